/*
 * Shows attachments as swipeable slider pages, each with an image or a type icon, a download icon
 * and a spinner. Each page first looks for a local copy under Parent/Gallery on external storage:
 * local images are loaded from the file through Glide, missing images are fetched from baseUrl
 * plus the file name and saved there by saveBitmap, and pdf, Office and text files only show an
 * icon. A tap on a pdf, Office or text page opens the local copy through an ACTION_VIEW intent, or
 * downloads it on a background AsyncTask first. A tap on any other page hands the list and base
 * URL to GalleryActivity's static fields and starts DetailViewPagerActivity_ at that position; the
 * download icon forwards its taps to the image.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvifen.parent.DetailViewPagerActivity_;
import com.telvifen.parent.GalleryActivity;
import com.telvifen.parent.common.DialogHelper;
import com.telvifen.parent.model.Attachment;
import com.telvifen.visionscienceschool.parent.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    /**
     * Prefix for every remote fetch; the attachment's file name is appended with no separator
     * added.
     */
    String baseUrl = "";
    /**
     * Replaced in the constructor by the caller's list itself, which is also the list handed to
     * GalleryActivity on an image tap.
     */
    ArrayList<Attachment> attachments = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    DialogHelper notifier;

    /**
     * Unlike the full-screen adapter, the inflater is fetched once here and reused for every page.
     */
    public SliderAdapter(Context context, String baseUrl, ArrayList<Attachment> attachments) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.attachments = attachments;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifier = new DialogHelper(context);
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root itself; the cast requires that root to be a
        // RelativeLayout.
        return (view == (RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching, since the view is added to the container explicitly before
        // returning.
        View itemView = inflater.inflate(R.layout.listitem_slider, container,
                false);

        final ImageView imageView = (ImageView) itemView
                .findViewById(R.id.imageViewSlider);

        final ImageView imgDownload = (ImageView) itemView
                .findViewById(R.id.imageViewDownload);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarGallery);


        // Any exception while filling the page is only printed; the listeners are still attached
        // and the page is still added.
        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory + "/Parent/Gallery");

            // Same folder and name as the click handler and saveBitmap use, so a file saved or
            // downloaded earlier is found here.
            File downloadedFile = new File(folder, attachments.get(position).getFileName());

            // Already on disk: the spinner and the download icon are hidden and nothing is
            // fetched.
            if (downloadedFile.exists()) {
                progressBar.setVisibility(View.GONE);
                imgDownload.setVisibility(View.GONE);
                // Icons are centered without cropping; only the image branch switches to
                // CENTER_CROP.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                if (attachments.get(position).getFileType().equalsIgnoreCase("pdf")) {
                    imageView.setImageResource(R.drawable.ic_pdf);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("docx") || attachments.get(position).getFileType().equalsIgnoreCase("doc")) {
                    imageView.setImageResource(R.drawable.ic_document);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("xlsx") || attachments.get(position).getFileType().equalsIgnoreCase("xls")) {
                    imageView.setImageResource(R.drawable.ic_xls);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("pptx") || attachments.get(position).getFileType().equalsIgnoreCase("ppt")) {
                    imageView.setImageResource(R.drawable.ic_ppt);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("txtx") || attachments.get(position).getFileType().equalsIgnoreCase("txt")) {
                    imageView.setImageResource(R.drawable.ic_txt);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Loads the local file by path, so pages already on disk cause no network
                    // fetch and no save.
                    Glide
                            .with(context)
                            .load(downloadedFile.getAbsoluteFile().toString())
                            .into(imageView);
                }
            } else {
                // Not on disk: documents keep the download icon and wait for a tap.
                imgDownload.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                if (attachments.get(position).getFileType().equalsIgnoreCase("pdf")) {
                    imageView.setImageResource(R.drawable.ic_pdf);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("docx") || attachments.get(position).getFileType().equalsIgnoreCase("doc")) {
                    imageView.setImageResource(R.drawable.ic_document);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("xlsx") || attachments.get(position).getFileType().equalsIgnoreCase("xls")) {
                    imageView.setImageResource(R.drawable.ic_xls);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("pptx") || attachments.get(position).getFileType().equalsIgnoreCase("ppt")) {
                    imageView.setImageResource(R.drawable.ic_ppt);
                } else if (attachments.get(position).getFileType().equalsIgnoreCase("txtx") || attachments.get(position).getFileType().equalsIgnoreCase("txt")) {
                    imageView.setImageResource(R.drawable.ic_txt);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Images are fetched at once, so the download icon stays hidden unless
                    // loadImage reports a failure.
                    imgDownload.setVisibility(View.GONE);
                    // A tenth-size thumbnail and disk caching give a quick preview while loadImage
                    // fetches the full bitmap.
                    Glide
                            .with(context)
                            .load(baseUrl + attachments.get(position).getFileName())
                            .thumbnail(0.1f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    // Second request for the same URL; its target replaces the preview with the
                    // full bitmap and saves it, so the next visit takes the on-disk branch.
                    loadImage(position, imageView, imgDownload, progressBar);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //if file exists open it otherwise download the file.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only these eight types, compared ignoring case, are opened or downloaded here;
                // every other type, images included, goes to the detail screen.
                if (attachments.get(position).getFileType().equalsIgnoreCase("pdf")

                        || attachments.get(position).getFileType().equalsIgnoreCase("ppt")

                        || attachments.get(position).getFileType().equalsIgnoreCase("pptx")

                        || attachments.get(position).getFileType().equalsIgnoreCase("doc")

                        || attachments.get(position).getFileType().equalsIgnoreCase("docx")

                        || attachments.get(position).getFileType().equalsIgnoreCase("xls")

                        || attachments.get(position).getFileType().equalsIgnoreCase("xlsx")

                        || attachments.get(position).getFileType().equalsIgnoreCase("txt")) {

                    File parent = Environment.getExternalStorageDirectory().getAbsoluteFile();

                    File folder = new File(parent.getAbsolutePath() + "/Parent/Gallery");
                    // Rebuilt on each tap, so a file written after the page was built is found.
                    File downloadedFile = new File(folder, attachments.get(position).getFileName());

                    // Opens the local copy with a MIME type chosen by file type, e.g. "DOCX" gives
                    // application/msword.
                    if (downloadedFile.exists()) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        if (attachments.get(position).getFileType().equalsIgnoreCase("pdf") || attachments.get(position).getFileType().equalsIgnoreCase(".pdf")) {

                            intent.setDataAndType(Uri.fromFile(downloadedFile),
                                    "application/pdf");

                        } else if (attachments.get(position).getFileType().equalsIgnoreCase("ppt") || attachments.get(position).getFileType().equalsIgnoreCase("pptx")) {

                            intent.setDataAndType(Uri.fromFile(downloadedFile),
                                    "application/vnd.ms-powerpoint");
                        } else if (attachments.get(position).getFileType().equalsIgnoreCase("doc") || attachments.get(position).getFileType().equalsIgnoreCase("docx")) {
                            intent.setDataAndType(Uri.fromFile(downloadedFile),
                                    "application/msword");
                        } else if (attachments.get(position).getFileType().equalsIgnoreCase("xls") || attachments.get(position).getFileType().equalsIgnoreCase("xlsx")) {

                            intent.setDataAndType(Uri.fromFile(downloadedFile),
                                    "application/vnd.ms-excel");
                        } else if (attachments.get(position).getFileType().equalsIgnoreCase("txt")) {
                            intent.setDataAndType(Uri.fromFile(downloadedFile),
                                    "text/plain");
                        }

                        // startActivity throws ActivityNotFoundException when no app handles the
                        // intent, so this check shows a toast instead.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "No matching app found to open this kind of file.", Toast.LENGTH_LONG).show();

                        }
                    } else if (isInsideFolder(folder, downloadedFile)) {
                        // Reached only when the name resolves inside the gallery folder; the
                        // download icon is the view hidden during the download and shown again on
                        // failure.
                        downloadAndOpen(baseUrl + attachments.get(position).getFileName(), downloadedFile.getAbsolutePath().toString(), attachments.get(position).getFileType(), imgDownload, progressBar);
                    } else {
                        // A name resolving outside the folder, such as one with "../", gets the
                        // retry message and is never fetched.
                        notifier.showToast(context.getString(R.string.tryAgain));
                    }
                } else {
                    //redirect to detail viewpager activity.
                    GalleryActivity.imagePath = SliderAdapter.this.baseUrl;
                    // Together with the line above, the list and base URL go through static fields
                    // rather than the intent, set before startActivity so they hold this adapter's
                    // data when the new screen starts.
                    GalleryActivity.attachments = attachments;
                    Intent intent = new Intent(context, DetailViewPagerActivity_.class);
                    // Only the tapped page index travels in the intent, under the key "position".
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            }
        });

        // forward the download icon's click to the image
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon has no handler of its own; a tap on it runs the image's click logic.
                imageView.performClick();
            }
        });

        // The inflated root is both what the container holds and the key returned to the pager.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the root that instantiateItem returned for this page.
        container.removeView((RelativeLayout) object);
    }

    //Load and save bitmap via glide
    public void loadImage(final int position, final ImageView imageView, final ImageView downloadImageView, final ProgressBar progressBar) {


        // Integer.MIN_VALUE for both sizes asks Glide for the original size, so the saved bitmap
        // is full size; the callbacks swap spinner, download icon and image as the request moves
        // from started to ready or failed.
        Glide
                .with(context)
                .load(baseUrl + attachments.get(position).getFileName())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setVisibility(View.VISIBLE);
                        downloadImageView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Saved before display under the attachment's own name, always as JPEG
                        // whatever the extension.
                        saveBitmap(resource, attachments.get(position).getFileName());
                        try {
                            imageView.setImageBitmap(resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        progressBar.setVisibility(View.GONE);
                        // The download icon comes back, but tapping an image page still leads to
                        // the detail screen, since images skip the download branch.
                        downloadImageView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // The spinner replaces the download icon while the request runs.
                        progressBar.setVisibility(View.VISIBLE);
                        downloadImageView.setVisibility(View.GONE);

                    }
                });
    }

    // save bitmap to phone gallery folder.

    private void saveBitmap(Bitmap bitmap, String imageName) {

        // Writes the bitmap into the gallery folder, replacing any file of that name; on failure
        // the partly written file is deleted.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/Parent/Gallery");
        // Creates missing parents; a false return when the folder already exists is ignored.
        folder.mkdirs();
        File file = new File(folder, imageName);
        // Names that resolve outside the folder are dropped before anything is deleted or written.
        if (!isInsideFolder(folder, file)) return;
        if (file.exists()) file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is JPEG's highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            // The error path closes the stream itself, swallowing any close failure, then deletes
            // the file so the exists checks do not find a truncated JPEG.
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            file.delete();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments; e.g. folder /x/Parent/Gallery with
     * name "../a.jpg" gives /x/Parent/a.jpg, outside the prefix /x/Parent/Gallery/.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The appended separator keeps a sibling like /x/Parent/Gallery2 from matching and
            // rejects the folder itself.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // Unresolvable paths count as outside, so callers skip the write or download.
            return false;
        }
    }

    //download doc, pdf etc and open it.

    public void downloadAndOpen(final String urlStr, final String filePath, final String fileType, final ImageView imageView, final ProgressBar progressBar) {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so
        // views are only touched in the first two.
        new AsyncTask() {

            @Override
            protected String doInBackground(Object[] args) {
                // Returns a status, "ok" or empty, not a path.
                String path = download(urlStr, filePath);
                return path;
            }

            @Override
            protected void onPostExecute(Object obj) {
                String msg = (String) obj;
                openDownloaded(msg);


            }


            @Override
            protected void onPreExecute() {
                // Hides the download icon and shows the spinner before the worker starts.
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

            }

            // Reads the whole body into memory, then writes it to filePath; returns "ok" only if
            // every step completed and "" on any IO failure.
            protected String download(String urlStr, String filePath) {
                String status = "";
                try {
                    URL url = new URL(urlStr);
                    // download the file, read to its end: the server may send no Content-Length
                    DataInputStream input = new DataInputStream(url.openStream());
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    try {
                        // Reads 8 KB chunks to end of stream, e.g. 20000 bytes arrive as 8192,
                        // 8192 and 3616; the finally closes the input even if a read fails.
                        for (int n; (n = input.read(chunk)) != -1; ) bytes.write(chunk, 0, n);
                    } finally {
                        input.close();
                    }
                    byte[] buffer = bytes.toByteArray();
                    // save the file locally.
                    new File(filePath).getParentFile().mkdirs();
                    // The parent folder is created just above, since FileOutputStream throws
                    // FileNotFoundException when it is missing.
                    DataOutputStream output = new DataOutputStream(
                            new FileOutputStream(filePath));

                    try {
                        output.write(buffer);
                        output.flush();
                    } finally {
                        // Closed even if the write fails, so the file handle is released before
                        // the status is returned.
                        output.close();
                    }

                    // Set only after both streams closed without error.
                    status = "ok";

                } catch (FileNotFoundException fnfe) {
                    // Both failures give the empty status that openDownloaded treats as failure.
                    status = "";
                } catch (IOException ioe) {
                    status = "";
                }
                return status;
            }

            // Hides the spinner in every case, then opens the file if the status is "ok" and the
            // file exists.
            protected void openDownloaded(String path) {

                progressBar.setVisibility(View.GONE);
                if (path.equals("ok")) {

                    File file = new File(filePath);

                    // On "ok" with the file missing nothing more happens, and the hidden download
                    // icon stays hidden.
                    if (file.exists()) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // From the click handler only the eight document types reach here;
                        // comparisons ignore case, so "pdf" matches "PDF".
                        if (fileType.equalsIgnoreCase("PDF") || fileType.equalsIgnoreCase(".PDF")) {

                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/pdf");

                        } else if (fileType.equalsIgnoreCase("PPT")
                                || fileType.equalsIgnoreCase("PPTX")) {

                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.ms-powerpoint");

                        } else if (fileType.equalsIgnoreCase("DOC") || fileType.equalsIgnoreCase("DOCX")) {
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/msword");

                        } else if (fileType.equalsIgnoreCase("XLS") || fileType.equalsIgnoreCase("XLSX")) {

                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.ms-excel");

                        } else if (fileType.equalsIgnoreCase("TXT")) {
                            intent.setDataAndType(Uri.fromFile(file),
                                    "text/plain");
                        }

                        // Same guard as in the click handler.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "No matching app found to open this kind of file.", Toast.LENGTH_LONG).show();
                        }

                    }

                } else {
                    // Failure brings back the download icon so the user can tap to retry.
                    imageView.setVisibility(View.VISIBLE);
                    notifier.showToast(context.getString(R.string.tryAgain));
                }
            }
        }.execute(new String[0]);
    }


}
