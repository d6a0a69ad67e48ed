package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for ImageChooserManager of kbeanie's image-chooser-library
 * (com.kbeanie:image-chooser-library), which no Maven registry serves. It starts the gallery or
 * the camera for a picture (choose), and turns the result handed back to submit into a file in the
 * app's storage for the listener. Thumbnails are not made.
 */
public class ImageChooserManager {

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    /** Where the camera writes the picture; null for a gallery pick. */
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.fragment = null;
        this.type = type;
    }

    public ImageChooserManager(Fragment fragment, int type, boolean shouldCreateThumbnails) {
        this.activity = null;
        this.fragment = fragment;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the picker with the chooser type as request code. Returns the file the camera writes
     * to (keep it for reinitialize if the screen may be rebuilt meanwhile), or null for a pick.
     */
    public String choose() {
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            filePathOriginal = null;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startForResult(intent);
        } else if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir != null ? dir : getContext().getFilesDir(),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            filePathOriginal = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            try {
                startForResult(intent);
            } catch (RuntimeException e) {
                // From Android 7 a file:// Uri may not leave the app (FileUriExposedException):
                // the camera then hands back a small picture in "data", which submit saves.
                startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            }
        } else {
            throw new IllegalArgumentException("Unknown chooser type " + type);
        }
        return filePathOriginal;
    }

    /** Gives a rebuilt manager back the camera file path that choose() returned. */
    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    /** Hands a picker result (from onActivityResult) to the listener; other request codes are ignored. */
    public void submit(int requestCode, Intent data) {
        if (requestCode != type) {
            return;
        }
        try {
            File file;
            if (type == ChooserType.REQUEST_PICK_PICTURE) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    listener.onError("No picture was chosen");
                    return;
                }
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                        getContext().getContentResolver().getType(uri));
                File dir = new File(getContext().getFilesDir(), "imagechooser");
                dir.mkdirs();
                file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg"));
                copy(getContext().getContentResolver().openInputStream(uri), file);
            } else {
                file = filePathOriginal == null ? null : new File(filePathOriginal);
                Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
                if (file != null && file.length() == 0 && thumbnail instanceof Bitmap) {
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                }
                if (file == null || file.length() == 0) {
                    listener.onError("No picture was taken");
                    return;
                }
            }
            listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
        } catch (IOException | SecurityException e) {
            listener.onError("Could not read the picture: " + e.getMessage());
        }
    }

    private Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    private void startForResult(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        if (in == null) {
            throw new IOException("no content");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
