package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Stand-in for CropImage of Android-Image-Cropper 2.x
 * (com.theartofdev.edmodo:android-image-cropper), which no Maven registry serves. The library
 * opens a screen where the user crops a picture and returns the cropped file. Here the screen is
 * CropImageActivity, which returns the picture uncropped, as a copy in the app's cache.
 */
public final class CropImage {

    /** Request code the crop screen is started with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code of the crop screen when the picture could not be read. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE";
    static final String EXTRA_RESULT = "com.theartofdev.edmodo.cropper.RESULT";
    static final String EXTRA_ERROR = "com.theartofdev.edmodo.cropper.ERROR";

    private CropImage() {
    }

    /** Starts building a crop of the picture at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Reads the crop screen's result from its result Intent, or null if there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    /** Starts the crop screen for one picture. */
    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Starts the crop screen; the result comes to the activity's onActivityResult. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** Starts the crop screen; the result comes to the fragment's onActivityResult. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            // As an extra, not as data: a file:// data Uri may not be passed on from Android 7.
            return new Intent(context, CropImageActivity.class).putExtra(EXTRA_SOURCE, source);
        }
    }

    /** The outcome of the crop screen. */
    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The (uncropped) picture as a file:// Uri, or null on error. */
        public Uri getUri() {
            return uri;
        }

        /** Why the picture could not be read, or null. */
        public Exception getError() {
            return error;
        }
    }
}
