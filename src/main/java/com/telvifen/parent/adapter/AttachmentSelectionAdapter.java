/*
 * Shows thumbnails for a list of picked file paths: a fixed PDF icon for paths ending in .pdf, and
 * any other path decoded from disk as a bitmap.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

public class AttachmentSelectionAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater = null;
	ArrayList<String> attachmentPaths;

	public AttachmentSelectionAdapter(Context context, ArrayList<String> attachmentPaths) {
		this.context = context;
		this.attachmentPaths = attachmentPaths;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.attachmentPaths.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the path.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelectionHolder holder = new SelectionHolder();
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.listitem_attachment_selection, null);

		holder.thumbnail = (ImageView) rowView.findViewById(R.id.imageViewAttachment);

		// The suffix check is case-sensitive, so a name ending in .PDF goes to the bitmap branch.
		if (attachmentPaths.get(position).endsWith(".pdf")) {
			holder.thumbnail.setImageResource(R.drawable.ic_pdf);
		} else {
			// The file is decoded at full size on every bind. If it is not a decodable image,
			// decodeFile returns null and the view is left empty.
			Bitmap bitmap = BitmapFactory.decodeFile(attachmentPaths.get(position));
			holder.thumbnail.setImageBitmap(bitmap);
		}

		return rowView;
	}

	public class SelectionHolder {

		ImageView thumbnail;
	}
}
