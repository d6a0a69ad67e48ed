/*
 * Runs an about-style screen whose controls log out, clear a folder on external storage and open a
 * website. setupViews finds the page title in the host activity, hides the activity's loader, then
 * applies fonts, reads the device registration id from the session and shows the app version; it
 * uses the view fields without null checks, so they must already point at views. requestLogout
 * reads the cached students and starts LogoutTask, which posts the device-register request on a
 * worker thread and handles the reply on the UI thread. On success the task stores the returned
 * GUId and, one second later, restarts MainActivity_ when at most one student is cached.
 * isResumed, set by onResume and onPause, decides whether a request is sent and whether a reply is
 * handled.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.MainActivity_;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Student;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as fonts, session, networkMonitor, cache and apiClient are not declared
 * here and come from BaseFragment.
 */
public class LogoutFragment extends BaseFragment {
    ImageView iconView;
    TextView titleText, versionText, appNameText;
    CircularProgressButton logoutButton, clearCacheButton;
    /**
     * Stays empty until bindText runs. It is then sent as the third request parameter.
     */
    String deviceId = "";
    /**
     * Starts as true, so a logout asked for before the first onResume is still sent.
     */
    Boolean isResumed = true;
    View rootView;
    /**
     * The activity is kept from onCreateView and later serves as the context for the MainActivity_
     * intent.
     */
    Context context5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        context5 = getActivity();
        return rootView;
    }

    void setupViews() {
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        final SpinKitView loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        // The loader belongs to the host activity and may be left showing by other screens. This
        // screen does not use it.
        loader.setVisibility(View.GONE);

        applyTypefaces();
        bindText();
        showVersion();
    }

    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        versionText.setTypeface(fonts.getBoldTypeface());
        appNameText.setTypeface(fonts.getRegularTypeface());
        logoutButton.setTypeface(fonts.getBoldTypeface());
        clearCacheButton.setTypeface(fonts.getBoldTypeface());

    }

    private void bindText() {
        titleText.setText(getString(R.string.menu_about));
        // bindText must run before requestLogout, or the initial empty id is sent.
        deviceId =session.getRegId();
    }

    private void showVersion() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // Shows the localized label followed by versionName. If the package lookup fails, the
            // text view keeps its previous text.
            versionText.setText(getString(R.string.version) + " " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while offline. With no students, the button is hidden and no request is sent.
     * Only the first student's parent id is sent.
     */
    void requestLogout() {
        // If the fragment is paused, the button is still hidden but no request goes out, so it
        // stays hidden.
        if (networkMonitor.isConnected()) {
            logoutButton.setVisibility(View.GONE);
            logoutButton.startAnimation();

            ArrayList<Student> students = cache.loadStudents();
            if (students.size() > 0) {
                Student selectedStudent = students.get(0);
                if (isResumed)
                    new LogoutTask().execute(new String[]{"1143,1144,1145,1146", selectedStudent.getParentId()});
            }

        }

    }

    /**
     * The Handler is tied to the looper of the thread that calls this method, so the deletion runs
     * on that thread after a one-second delay. If the folder is missing, or deletion throws, the
     * button still ends with the done animation.
     */
    void clearCache() {
        clearCacheButton.startAnimation();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {

                    File f = new File(Environment.getExternalStorageDirectory() + "/Parent");
                    if (f.exists()) {
                        if (f.listFiles() == null) {
                            Log.e("return", "return");
                            // Folder cannot be listed: leave the button as it is
                            return;
                        } else {
                            deleteRecursive(f);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (clearCacheButton != null) {
                    clearCacheButton.doneLoadingAnimation(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));
                }
            }
        }, 1000);

    }

    /**
     * Deletes depth-first. After removing its children, a directory is listed again and deleted
     * only if it is now empty, so a child that fails to delete keeps its parent directories in
     * place.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            if (fileOrDirectory.list().length == 0) {
                fileOrDirectory.delete();
                System.out.println("Directory is deleted : " + fileOrDirectory.getAbsolutePath());
            } else {
                String files[] = fileOrDirectory.list();
                for (String temp : files) {
                    File fileDelete = new File(fileOrDirectory, temp);
                    deleteRecursive(fileDelete);
                }
                if (fileOrDirectory.list().length == 0) {
                    fileOrDirectory.delete();
                    System.out.println("Directory is deleted : " + fileOrDirectory.getAbsolutePath());
                }
            }

        } else {
            fileOrDirectory.delete();
            System.out.println("File is deleted : " + fileOrDirectory.getAbsolutePath());
        }
    }

    void openWebsite() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConstants.websiteUrl));
        startActivity(browserIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Allows new logout requests and the handling of replies again.
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // While paused, requestLogout sends nothing and handleResponse ignores replies.
        isResumed = false;
    }

    /**
     * A raw AsyncTask: doInBackground runs on a worker thread and onPostExecute runs on the UI
     * thread with its result.
     */
    private class LogoutTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute received a String[]. Because a String[] is an Object[], that array becomes
            // params itself, which is why the cast succeeds.
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleResponse((String) result);
        }


        /**
         * Runs on the worker thread and returns the response body that handleResponse parses.
         */
        protected String sendRequest(String... args) {

            // args[0] is the fixed id list, args[1] the parent id, and deviceId is third. This
            // order must match the placeholders in deviceRegisterParams.
            return apiClient.post(ApiConstants.deviceRegisterUrl,
                    String.format(ApiConstants.deviceRegisterParams, args[0], args[1],deviceId));
        }

        /**
         * Responses that arrive while paused are dropped. Success false, no reply, malformed JSON
         * or a missing key give the button back, shown again, for another try.
         */
        protected void handleResponse(String response) {
            if (isResumed) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("Success")) {

                        // On success the button stays hidden, because requestLogout hid it. Only
                        // the done animation is started.
                        logoutButton.doneLoadingAnimation(ContextCompat.getColor(getActivity(),
                                R.color.colorPrimaryDark), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));

                        // The GUId is stored at once, before the delay, so it is saved even when
                        // the delayed step starts nothing.
                        session.setGuid(
                                responseObject.getString("GUId"));
                        // The one-second delay gives the done animation time to play before any
                        // navigation happens.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // With more than one student nothing follows. With one or none,
                                // MainActivity_ is started and this activity finishes, unless the
                                // fragment has left its activity meanwhile.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Reads the students again at this moment rather than reusing the
                                // list that requestLogout loaded.
                                if(cache.loadStudents().size() > 1)
                                {
                                    if (isResumed)
                                    {
                                    }

                                }else {
                                    Intent intent = new Intent(context5, MainActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }



                            }
                        }, 1000);


                    } else {
                        logoutButton.revertAnimation();
                        logoutButton.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    logoutButton.revertAnimation();
                    logoutButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
