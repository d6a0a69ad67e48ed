package com.telvifen.parent.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.telvifen.visionscienceschool.parent.R;

/**
 * Short messages as toasts, and the "please wait" progress dialog.
 */
public class DialogHelper {

    private final Context context;
    private Toast toast;
    private ProgressDialog progress;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /** Shows the message, replacing one that is still on screen. */
    public void showToast(String message) {
        cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Takes away the message on screen, if any. */
    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(context);
            progress.setMessage(context.getString(R.string.pleaseWait));
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
