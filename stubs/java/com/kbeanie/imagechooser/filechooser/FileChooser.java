package com.kbeanie.imagechooser.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for FileChooser of kbeanie's image-chooser-library (com.kbeanie:image-chooser-library),
 * which no Maven registry serves. The library's screen browses the storage for a file; this one
 * opens the system picker (ACTION_GET_CONTENT), limited to the types of the extensions in the
 * "filterFileExtension" extra (e.g. ".pdf"), copies the picked file into the app's files dir and
 * finishes with RESULT_OK and the copy's path in the "fileSelected" extra. It shows no UI of its
 * own.
 */
public class FileChooser extends Activity {

    private static final int PICK_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the picker is already open
        }
        ArrayList<String> mimeTypes = new ArrayList<String>();
        ArrayList<String> extensions = getIntent().getStringArrayListExtra("filterFileExtension");
        if (extensions != null) {
            for (String extension : extensions) {
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension.replace(".", "").toLowerCase());
                if (mimeType != null) {
                    mimeTypes.add(mimeType);
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
        if (mimeTypes.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File dir = new File(getFilesDir(), "filechooser");
            dir.mkdirs();
            File file = new File(dir, displayName(uri));
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra("fileSelected", file.getAbsolutePath()));
        } catch (IOException | SecurityException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The picked file's own name, given an extension from its type when it has none. */
    private String displayName(Uri uri) {
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null || name.length() == 0) {
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
        }
        name = new File(name).getName(); // no directories from the provider
        if (name.indexOf('.') < 0) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            name = name + "." + (ext != null ? ext : "bin");
        }
        return System.currentTimeMillis() + "_" + name;
    }
}
