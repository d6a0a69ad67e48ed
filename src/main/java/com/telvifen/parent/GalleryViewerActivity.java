/*
 * Full-screen pager over the gallery photos held in the cache, opening at the index passed as the
 * "position" extra, which defaults to 0.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telvifen.parent.adapter.GalleryPagerAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.GalleryPhoto;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

public class GalleryViewerActivity extends BaseActivity {
    ViewPager photoPager;

    ImageView closeImage;

    ArrayList<GalleryPhoto> photos = new ArrayList<>();
    GalleryPagerAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewpager);
        // The shared static ApiConstants.debugMode is set false both on open and in goBack.
        ApiConstants.debugMode = false;

        photos = cache.getGalleryPhotos();
        int currentPosition = getIntent().getIntExtra("position", 0);

        // With no cached photos no adapter is attached, so the pager stays empty and the position
        // extra is ignored.
        if(photos.size() > 0) {
            photoAdapter = new GalleryPagerAdapter(context, photos);
            photoPager.setAdapter(photoAdapter);
            photoPager.setCurrentItem(currentPosition);
        }
    }

    void goBack() {
        ApiConstants.debugMode = false;
        finish();
    }

}
