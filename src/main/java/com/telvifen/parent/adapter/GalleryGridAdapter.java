package com.telvifen.parent.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.GalleryPhoto;
import com.telvifen.visionscienceschool.parent.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Grid adapter for the gallery photos under one sticky header per album. Photos of one album
 * share a GalleryId and must sit next to each other, as getGalleryPhotos returns them. A photo
 * already saved under Parent/Gallery is shown from the file; any other shows the download icon
 * until GalleryFragment downloads it on a tap.
 */
public class GalleryGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Activity activity;
    private List<GalleryPhoto> photos;
    FontManager fonts;
    SimpleDateFormat dateFormat, displayDateFormat;

    public GalleryGridAdapter(Activity activity, List<GalleryPhoto> photos) {
        this.activity = activity;
        this.photos = photos;
        fonts = new FontManager(activity);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GalleryItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.listitem_gallery, parent, false);
            holder = new GalleryItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (GalleryItemHolder) view.getTag();
        }

        // The same folder GalleryFragment saves downloads to and checks before opening the viewer.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Parent/Gallery", photos.get(position).getAttachment());
        holder.progressBar.setVisibility(View.GONE);
        if (file.exists()) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.downloadView.setVisibility(View.GONE);
            Glide.with(activity).load(file).centerCrop().into(holder.imageView);
        } else {
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.downloadView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class GalleryItemHolder {
        ImageView imageView, downloadView;
        ProgressBar progressBar;
        public GalleryItemHolder(View v) {
            imageView = (ImageView) v.findViewById(R.id.imageViewGallery);
            downloadView = (ImageView) v.findViewById(R.id.imageViewDownload);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarGallery);
        }
    }

    // Photos are grouped under a header by their album
    @Override
    public long getHeaderId(int position) {
        return photos.get(position).getGalleryId();
    }

    /**
     * The header shows the album description and its date as "dd MMM yyyy"; a date that does not
     * parse is shown as it came.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        GalleryHeaderHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.listitem_gallery_header, parent, false);
            holder = new GalleryHeaderHolder(view);
            view.setTag(holder);
        } else {
            holder = (GalleryHeaderHolder) view.getTag();
        }
        GalleryPhoto photo = photos.get(position);
        holder.headerText.setText(photo.getDescription());
        String date = photo.getGalleryDate();
        try {
            date = displayDateFormat.format(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.dateText.setText(date);
        holder.headerText.setTypeface(fonts.getBoldTypeface());
        holder.dateText.setTypeface(fonts.getLightTypeface());
        return view;
    }

    private class GalleryHeaderHolder {
        TextView headerText, dateText;
        public GalleryHeaderHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.textViewHeader);
            dateText = (TextView) view.findViewById(R.id.textViewDate);
        }
    }
}
