/*
 * Shows a full-screen gallery of attachments that can be swiped through, opened at the page given
 * by the "position" extra. The caller must fill the static image folder and attachment list before
 * starting it; with an empty list no adapter is set. The debugMode flag in ApiConstants is cleared
 * when the screen is created and again when the back button leaves it.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telvifen.parent.adapter.FullScreenGalleryAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Attachment;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gallery_viewpager)
public class GalleryActivity extends BaseActivity {

    @ViewById
    ViewPager pager;
    @ViewById
    ImageView loader;
    FullScreenGalleryAdapter adapterHolder;
    /**
     * These are static, so they outlive this screen and hold the last gallery until a caller
     * overwrites them.
     */
    public static String imagePath = "";
    public static ArrayList<Attachment> attachments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewpager);
        ApiConstants.debugMode = false;
        // Defaults to the first page when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);

        if (attachments.size() > 0) {
            adapterHolder = new FullScreenGalleryAdapter(context, imagePath, attachments);
            pager.setAdapter(adapterHolder);
            pager.setCurrentItem(position);
        }


    }

    @Click
    void backButton() {
        ApiConstants.debugMode = false;
        GalleryActivity.this.finish();
    }
}
