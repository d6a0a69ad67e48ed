/*
 * Binds attachment thumbnails for an adapter view. It prefers a copy already saved under
 * Parent/Gallery on external storage, and otherwise loads the image from baseUrl plus the
 * attachment's file path. For a remote image, getView also calls loadThumbnail, which downloads
 * the full bitmap and passes it to saveBitmap, so the next bind of that row finds the file
 * locally. Tapping a row either opens a saved document in an external app or hands the whole list
 * to the image pager through static fields on GalleryActivity.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvifen.parent.DetailViewPagerActivity_;
import com.telvifen.parent.GalleryActivity;
import com.telvifen.parent.model.Attachment;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {

	Context context;
	String baseUrl;
	LayoutInflater inflater = null;
	/**
	 * Kept by reference and also handed to GalleryActivity on click, so both see the same list.
	 */
	ArrayList<Attachment> attachments;

	public AttachmentAdapter(Context context, String baseUrl, ArrayList<Attachment> attachments) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.attachments = attachments;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.attachments.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the Attachment, so a caller that wants the item
		// must index attachments.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so this holder is never
		// reused or stored as a tag.
		final AttachmentHolder holder = new AttachmentHolder();
		final View rowView = inflater.inflate(R.layout.listitem_attachment_detail, null);

		holder.thumbnail = (ImageView) rowView.findViewById(R.id.imageViewAttachment);
		holder.downloadIcon = (ImageView) rowView.findViewById(R.id.imageViewDownload);

		try {

			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/Parent/Gallery");
			// The local name is the path segment after the last slash, so a file path of
			// uploads/notes/photo.jpg is looked up as Parent/Gallery/photo.jpg. A path without a
			// slash is used whole, since lastIndexOf returns -1 and the substring starts at 0.
			File file = new File(myDir, attachments.get(position).getFilePath().substring(attachments.get(position).getFilePath().lastIndexOf("/") + 1));
			if (file.exists()) {

				holder.downloadIcon.setVisibility(View.GONE);
				Glide.with(context)
						.load(file.getAbsoluteFile().toString())
						.into(holder.thumbnail);

			} else {

				// The download icon is hidden in both branches; only loadThumbnail's callback
				// changes visibility afterwards.
				holder.downloadIcon.setVisibility(View.GONE);
				// Glide first shows a preview at a tenth of the size while the full image loads,
				// and keeps both the source and the resized result in its disk cache.
				Glide.with(context)
						.load(baseUrl + attachments.get(position).getFilePath())
						.thumbnail(0.1f)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.thumbnail);
				// Starts a second, separate request for the same URL as a bitmap, so it can be
				// written to the gallery folder.
				loadThumbnail(position, holder.thumbnail, holder.downloadIcon);

			}
		} catch (Exception e) {
			// Any failure while building the path or starting the loads is only logged, and the
			// row is still returned with its click listener.
			e.printStackTrace();
		}

		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Documents open in an external viewer, everything else in the image pager
				if (attachments.get(position).getFileType().equalsIgnoreCase("pdf") ||
						attachments.get(position).getFileType().equalsIgnoreCase("ppt") ||
						attachments.get(position).getFileType().equalsIgnoreCase("pptx") ||
						attachments.get(position).getFileType().equalsIgnoreCase("doc") ||
						attachments.get(position).getFileType().equalsIgnoreCase("docx") ||
						attachments.get(position).getFileType().equalsIgnoreCase("xls") ||
						attachments.get(position).getFileType().equalsIgnoreCase("xlsx") ||
						attachments.get(position).getFileType().equalsIgnoreCase("txt")) {
					// Rebuilds the same gallery path that getView checks. A document opens only
					// once a local copy exists; tapping a document with no saved copy does
					// nothing.
					File path = Environment.getExternalStorageDirectory().getAbsoluteFile();
					File dir = new File(path.getAbsolutePath() + "/Parent/Gallery");

					File file = new File(dir, attachments.get(position).getFilePath().substring(attachments.get(position).getFilePath().lastIndexOf("/") + 1));
					if (file.exists()) {

						Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
						pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The MIME type follows the extension pairs: ppt and pptx share one
						// PowerPoint type, doc and docx one Word type, and xls and xlsx one Excel
						// type.
						if (attachments.get(position).getFileType().equalsIgnoreCase("pdf")
								|| attachments.get(position).getFileType().equalsIgnoreCase(".pdf")) {
							pdfIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
						} else if (attachments.get(position).getFileType().equalsIgnoreCase("ppt")
								|| attachments.get(position).getFileType().equalsIgnoreCase("pptx")) {
							pdfIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
						} else if (attachments.get(position).getFileType().equalsIgnoreCase("doc")
								|| attachments.get(position).getFileType().equalsIgnoreCase("docx")) {
							pdfIntent.setDataAndType(Uri.fromFile(file), "application/msword");
						} else if (attachments.get(position).getFileType().equalsIgnoreCase("xls")
								|| attachments.get(position).getFileType().equalsIgnoreCase("xlsx")) {
							pdfIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
						} else if (attachments.get(position).getFileType().equalsIgnoreCase("txt")) {
							pdfIntent.setDataAndType(Uri.fromFile(file), "text/plain");
						}

						// resolveActivity returns null when no installed app handles the type, so
						// a toast is shown instead of letting startActivity throw.
						if (pdfIntent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(pdfIntent);
						} else {
							Toast.makeText(context, "No matching app found to open this kind of file.", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// The pager reads the base URL and the full list from these static fields, so
					// they must be set before startActivity; only the tapped index travels in the
					// intent.
					GalleryActivity.imagePath = baseUrl;
					GalleryActivity.attachments = attachments;

					Intent intent = new Intent(context, DetailViewPagerActivity_.class);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}

			}
		});
		return rowView;
	}

	/**
	 * Parameters arrive in the order (downloadIcon, thumbnail), while getView passes the row's
	 * thumbnail view first. On success, the row's download-icon view is therefore the one hidden,
	 * and the row's thumbnail view receives the bitmap.
	 */
	public void loadThumbnail(final int position, final ImageView downloadIcon, final ImageView thumbnail) {

		// Loads the full-size bitmap, stores it in the gallery folder and shows it
		Glide.with(context)
				.load(baseUrl + attachments.get(position).getFilePath())
				.asBitmap()
				.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
					@Override
					public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {

						thumbnail.setVisibility(View.GONE);
						downloadIcon.setVisibility(View.VISIBLE);

						// With a slash, the saved name keeps its leading slash, such as
						// /photo.jpg. File(parent, child) turns an absolute child into a relative
						// one, so the file still lands inside the gallery folder.
						if (attachments.get(position).getFilePath().contains("/")) {
							saveBitmap(bitmap, attachments.get(position).getFilePath().substring(attachments.get(position).getFilePath().lastIndexOf("/")));
						} else {
							saveBitmap(bitmap, attachments.get(position).getFilePath());
						}

						try {
							downloadIcon.setImageBitmap(bitmap);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// A failed download is ignored: nothing is saved and the row keeps whatever
					// getView started loading.
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {

					}

					@Override
					public void onLoadStarted(Drawable placeholder) {

					}
				});
	}

	/**
	 * Creates the gallery folder if needed and deletes any file of the same name before writing.
	 * It always compresses to JPEG at quality 100, whatever extension the name has. Write errors
	 * are only logged.
	 */
	private void saveBitmap(Bitmap bitmap, String imagePath) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Parent/Gallery");
		myDir.mkdirs();
		File file = new File (myDir, imagePath);
		if (file.exists ())
			file.delete ();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain pair of view references, built fresh on each getView call and never attached to the
	 * row.
	 */
	public class AttachmentHolder {

		ImageView thumbnail;
		ImageView downloadIcon;
	}
}
