/*
 * Pages through gallery photos full-screen, one image and a collapsible description per page.
 * instantiateItem first looks for a copy of the attachment in the Parent/Gallery folder on
 * external storage. If there is none, loadImage fetches it with Glide from attachment path plus
 * attachment name, and saveBitmap writes it into that folder for next time. Both the read and the
 * write pass through isInside, so only file names whose canonical path lies within that folder are
 * used. A failed or missing load leaves a download icon that calls loadImage again.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.common.TouchImageView;
import com.telvifen.parent.model.GalleryPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {
    Context context;
    /**
     * The constructor replaces this list, so the empty one is used only until construction
     * finishes.
     */
    ArrayList<GalleryPhoto> photos = new ArrayList<>();
    private LayoutInflater inflater;
    FontManager fontManager;

    public GalleryPagerAdapter(Context context, ArrayList<GalleryPhoto> photos) {
        this.context = context;
        this.photos = photos;
        fontManager = new FontManager(context);
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root view returned by instantiateItem, so identity
        // comparison is enough; the cast requires the layout's root to be a RelativeLayout, as
        // destroyItem does too.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(com.telvifen.visionscienceschool.parent.R.layout.listitem_gallery_fullscreen, container, false);

        final TextView descriptionView = (TextView) view.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDescription);
        final TouchImageView imageView = (TouchImageView) view.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewGallery);
        final ImageView downloadView = (ImageView) view.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewDownload);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(com.telvifen.visionscienceschool.parent.R.id.progressBarGallery);
        final ScrollView scrollView = (ScrollView) view.findViewById(com.telvifen.visionscienceschool.parent.R.id.scrollView);

        descriptionView.setText(photos.get(position).getDescription());
        descriptionView.setTypeface(fontManager.getRegularTypeface());

        // Tints the indeterminate spinner with the primary color using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, com.telvifen.visionscienceschool.parent.R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // One-element array so the anonymous click listener can flip the flag, since captured
        // locals must be effectively final.
        final boolean[] expanded = {false};
        descriptionView.setSingleLine(true);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        // Only the height changes, on the scroll view's own layout params, whatever its parent.
        final ViewGroup.LayoutParams scrollViewParams = scrollView.getLayoutParams();
        // Collapsed state: the scroll view wraps the single ellipsized line.
        scrollViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(scrollViewParams);

        // Tapping the description toggles between a single line and the expanded text
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expanded[0]){
                    descriptionView.setSingleLine(true);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                    scrollViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    scrollView.setLayoutParams(scrollViewParams);
                    expanded[0] = false;
                }
                else{
                    descriptionView.setSingleLine(false);
                    expanded[0] = true;
                    // Expanded text gets a fixed box of 300 pixels (layout params are in pixels)
                    // that scrolls when the text is longer.
                    scrollViewParams.height = 300;
                    scrollView.setLayoutParams(scrollViewParams);
                }
            }
        });

        // Any exception while looking for the stored copy is only logged, and the page is still
        // added without an image.
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/Parent/Gallery");
            // The attachment name becomes the file name inside the gallery folder.
            File path = new File(myDir, photos.get(position).getAttachment());

            // Use the cached copy when it was downloaded before
            if(isInside(myDir, path) && path.exists()){
                progressBar.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
                imageView.setImageURI(Uri.fromFile(path));
            }
            else{
                // No usable stored copy, so the image is fetched over the network.
                loadImage(position, imageView, downloadView, progressBar);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImage(position, imageView, downloadView, progressBar);
            }
        });

        ((ViewPager) container).addView(view);
        // Returned as the page key that isViewFromObject and destroyItem compare and cast.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    public void loadImage(final int position, final ImageView imageView, final ImageView downloadView, final ProgressBar progressBar){
        // The URL is the attachment path with the attachment name appended directly, so the path
        // must end with its own separator.
        Glide.with(context)
                .load(photos.get(position).getAttachmentPath()+photos.get(position).getAttachment())
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation transition) {
                        // On success the image is shown and the spinner and download icon are
                        // hidden. The bitmap is saved before display, so the next instantiateItem
                        // for this photo reads it from storage.
                        imageView.setVisibility(View.VISIBLE);
                        downloadView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        saveBitmap(bitmap, photos.get(position).getAttachment());
                        try {
                            imageView.setImageBitmap(bitmap);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the spinner is hidden and the download icon is shown so the
                        // user can retry.
                        progressBar.setVisibility(View.GONE);
                        downloadView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // While loading, only the spinner is visible.
                        progressBar.setVisibility(View.VISIBLE);
                        downloadView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the gallery folder, creating the folder
     * first. A name that resolves outside the folder is skipped. An existing file is deleted
     * before writing, and on any error the stream is closed and the partial file deleted.
     */
    private void saveBitmap(Bitmap bitmap, String attachment) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Parent/Gallery");
        myDir.mkdirs();
        File file = new File(myDir, attachment);
        if (!isInside(myDir, file)) return;
        if (file.exists()) file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Cleared after a successful close so the catch block does not close the stream a
            // second time.
            out = null;
        } catch (Exception e) {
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
     * Compares canonical paths, which resolve ".." and links. For dir /sd/Parent/Gallery, "a.jpg"
     * gives /sd/Parent/Gallery/a.jpg and passes, while "../a.jpg" gives /sd/Parent/a.jpg and
     * fails.
     */
    private static boolean isInside(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as /sd/Parent/Gallery2 from matching as
            // a prefix.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If a canonical path cannot be resolved, the file counts as outside, so callers
            // neither read nor write it.
            return false;
        }
    }
}
