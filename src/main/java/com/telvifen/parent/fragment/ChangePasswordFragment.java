/*
 * Shows a form for entering and confirming a new password, along with a floating menu that swaps
 * this screen for other profile screens. A subclass assigns the view fields and then calls
 * initViews, which styles the views, fills the header and sets the logo. A submit click reads both
 * fields, checks connectivity and validates the pair through formValidator, then runs
 * PasswordChangeTask. That task posts the change off the main thread and handles the JSON reply
 * back on it. On success the fields are cleared and, one second later, the dashboard replaces this
 * screen; on failure the progress button is reverted.
 */
package com.telvifen.parent.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.io.FileOutputStream;

import me.zhanghai.android.materialedittext.MaterialEditText;
import me.zhanghai.android.materialedittext.MaterialTextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for setting a new password. It never binds its own view fields;
 * TeacherChangePasswordFragment assigns them in onViewChanged and then calls initViews. fonts,
 * session, networkMonitor, formValidator, messages and apiClient are inherited from BaseFragment.
 */
public class ChangePasswordFragment extends BaseFragment {

    View rootView;
    /**
     * The view fields from here down to menuFab stay null until the subclass assigns them in
     * onViewChanged, and its onDestroyView sets them back to null.
     */
    ImageView logoImage;
    LinearLayout signinLayout;
    MaterialTextInputLayout passwordLayout;
    MaterialTextInputLayout confirmPasswordLayout;
    MaterialEditText passwordEdit;
    MaterialEditText confirmPasswordEdit;
    TextView schoolNameText;
    TextView schoolInfoText;
    TextView admissionRequestText;
    TextView forgotPasswordText;
    AppCompatButton signinButton;
    CircularProgressButton signinProgressButton;
    /**
     * Trimmed copies of the two inputs, taken on each submit; the background task reads these
     * fields, not the views, so they must be set before execute.
     */
    String password;
    String confirmPassword;
    TextView studentProfileText;
    TextView changePasswordText;
    TextView editChildProfileText;
    TextView editParentProfileText;
    TextView editSelfTransportText;
    LinearLayout backgroundLayout;
    LinearLayout studentProfileLayout;
    LinearLayout changePasswordLayout;
    LinearLayout editChildProfileLayout;
    LinearLayout editParentProfileLayout;
    LinearLayout editSelfTransportLayout;
    FloatingActionButton menuFab;
    /**
     * Whether the floating menu is shown: toggleFabMenu flips it, and each open* method resets it
     * to false without hiding the views, since the whole screen is replaced.
     */
    Boolean menuOpen = false;
    TextView titleText;
    String appPackageName="com.vue.telvifen";
    /**
     * The hosting activity, captured in onCreateView and used as Glide's context.
     */
    Context context;
    /**
     * Cleared in onPause and set in onResume; handleResponse ignores replies that arrive while it
     * is false.
     */
    Boolean isResumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        context = getActivity();
        return rootView;
    }

    /**
     * Must run after the view fields are assigned, because applyTypefaces calls a method on each
     * of them. The title and loader are looked up in the activity's layout, not this fragment's
     * view, and the loader is hidden on entry.
     */
    void initViews() {
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

        SpinKitView spinKitLoader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        spinKitLoader.setVisibility(View.GONE);

        applyTypefaces();
        setupHeader();
        setupOptionalViews();
    }

    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        passwordLayout.setTypeface(fonts.getRegularTypeface());
        confirmPasswordLayout.setTypeface(fonts.getRegularTypeface());
        schoolNameText.setTypeface(fonts.getBoldTypeface());
        passwordEdit.setTypeface(fonts.getRegularTypeface());
        confirmPasswordEdit.setTypeface(fonts.getRegularTypeface());
        signinButton.setTypeface(fonts.getRegularTypeface());
        schoolInfoText.setTypeface(fonts.getBoldTypeface());
        admissionRequestText.setTypeface(fonts.getBoldTypeface());
        forgotPasswordText.setTypeface(fonts.getBoldTypeface());
        signinProgressButton.setTypeface(fonts.getBoldTypeface());
        studentProfileText.setTypeface(fonts.getBoldTypeface());
        changePasswordText.setTypeface(fonts.getBoldTypeface());
        editChildProfileText.setTypeface(fonts.getBoldTypeface());
        editParentProfileText.setTypeface(fonts.getBoldTypeface());
        editSelfTransportText.setTypeface(fonts.getBoldTypeface());
    }

    /**
     * Sets the page title, and sets the board name only when the session has one; otherwise
     * schoolNameText keeps its layout text.
     */
    private void setupHeader() {
        titleText.setText(getString(R.string.changePassword));
        if (session.hasBoardName()) {
            Log.e("board name", "-" + session.getBoardName());
            schoolNameText.setText(session.getBoardName());
        }
        // Any exception from the logo steps is printed and leaves the logo view unchanged, for
        // example substring(-1) on a logo URL with no '/'.
        try
        {
            // This compares two fixed literals that differ, so as written the else branch runs and
            // the bundled ic_logo is shown.
            if("com.telvifen.visionscienceschool.parent".equalsIgnoreCase("com.vue.telvifen")) {
                // The cache file name is the logo URL's tail from its last '/', slash included: a
                // logo at a/b/logo.png maps to Parent/SchoolLogo/logo.png under external storage,
                // the same path saveLogo writes.
                File logoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Parent/SchoolLogo"+session.getSchoolLogo().substring(session.getSchoolLogo().lastIndexOf("/")));

                // A logo saved by an earlier loadLogo call is decoded from disk instead of being
                // fetched again.
                if(logoFile.exists())
                {
                    Bitmap logoImg = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    logoImage.setImageBitmap(logoImg);
                }
                else
                {
                    // Shows the remote logo right away, with a 10% thumbnail first; loadLogo then
                    // fetches it again as a full-size bitmap so it can be written to the cache
                    // path checked above.
                    Glide.with(context).load(session.getSchoolLogo()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoImage);
                    loadLogo(logoImage);
                }
            }
            else
            {
                logoImage.setImageResource(R.drawable.ic_logo);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupOptionalViews() {
    }

    /**
     * Flips menuOpen and shows or hides the dim background and the menu entries together,
     * switching the fab icon between its option and close images.
     */
    void toggleFabMenu() {
        if (menuOpen) {

            menuOpen = false;
            backgroundLayout.setVisibility(View.GONE);
            studentProfileLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
            editChildProfileLayout.setVisibility(View.GONE);
            editParentProfileLayout.setVisibility(View.GONE);
            editSelfTransportLayout.setVisibility(View.GONE);
            menuFab.setImageResource(R.drawable.ic_fab_option);
        } else {

            menuOpen = true;
            backgroundLayout.setVisibility(View.VISIBLE);
            // Both outcomes hide the change-password entry, so it stays hidden whenever the menu
            // opens on this screen.
            if("com.telvifen.visionscienceschool.parent".equals(appPackageName)){
                changePasswordLayout.setVisibility(View.GONE);
            }
            else {
                changePasswordLayout.setVisibility(View.GONE);
            }
            studentProfileLayout.setVisibility(View.VISIBLE);

            editChildProfileLayout.setVisibility(View.VISIBLE);
            editParentProfileLayout.setVisibility(View.VISIBLE);
            editSelfTransportLayout.setVisibility(View.VISIBLE);
            menuFab.setImageResource(R.drawable.ic_fab_close);
        }
    }

    /**
     * Each open* method clears menuOpen and replaces the container's content with another screen,
     * adding the transaction to the back stack so Back returns here. The methods differ only in
     * which fragment they create.
     */
    void openStudentProfile() {
        menuOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        DashboardFragment dashboardFragment = new DashboardFragment();
        if (dashboardFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, dashboardFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    void openChangePassword() {
        menuOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        TeacherChangePasswordFragment teacherChangePasswordFragment = new TeacherChangePasswordFragment();
        if (teacherChangePasswordFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, teacherChangePasswordFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    void openEditChildProfile() {
        menuOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        EditStudentProfileFragment_ attendanceFragment = new EditStudentProfileFragment_();
        if (attendanceFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, attendanceFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    void openEditParentProfile() {
        menuOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        EditParentProfileFragment_ admissionEnquiryFragment = new EditParentProfileFragment_();
        if (admissionEnquiryFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, admissionEnquiryFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    void openEditSelfTransport() {
        menuOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        VehicleDetailsFragment noticeFragment = new VehicleDetailsFragment();
        if (noticeFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, noticeFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * When the device is offline nothing happens: no request, no message and no animation.
     * Otherwise the button starts spinning before validation and is reverted if validation fails.
     */
    void submitPassword() {
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (networkMonitor.isConnected()) {

            signinProgressButton.startAnimation();

            // validatePasswordChange returns the string "true" for a valid pair; otherwise it
            // returns a message, which is shown as a toast.
            String getResponse = formValidator.validatePasswordChange(password, confirmPassword);
            if (getResponse.equals("true")) {

                // PasswordChangeTask validates the stored pair again before it posts.
                new PasswordChangeTask().execute();
            } else {
                signinProgressButton.revertAnimation();
                messages.showToast(getResponse);
            }
        }
    }

    /**
     * Same flow as submitPassword, but bound to the progress button's own click rather than to
     * signinButton.
     */
    void submitPasswordWithProgress() {
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (networkMonitor.isConnected()) {

            signinProgressButton.startAnimation();


            signinProgressButton.startAnimation();

            String getResponse = formValidator.validatePasswordChange(password, confirmPassword);
            if (getResponse.equals("true")) {

                new PasswordChangeTask().execute();
            } else {
                signinProgressButton.revertAnimation();
                messages.showToast(getResponse);
            }
        }
    }

    /**
     * Posts the password change on a background thread and hands the raw response to
     * handleResponse on the main thread. execute is called with no arguments; the request is built
     * from the fragment's fields and the session.
     */
    private class PasswordChangeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return sendPasswordChange(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Validates again. If the pair fails, "" is returned, and new JSONObject("") then throws
         * in handleResponse, which reverts the button. The body is changePasswordParams filled
         * with board id, parent id and password, in that order.
         */
        protected String sendPasswordChange(String... param) {
            String response = "";

            if (formValidator.validatePasswordChange(password, confirmPassword).equalsIgnoreCase("true")) {
                // apiClient.post runs here on the background thread, and its result becomes
                // onPostExecute's argument.
                response = apiClient.post(ApiConstants.changePasswordUrl, String.format(ApiConstants.changePasswordParams, session.getBoardId(), session.getParentId(), ChangePasswordFragment.this.password));
            }

            return response;
        }

        /**
         * Expects a JSON object with a boolean Success and a string Message. A reply that is not
         * JSON, or that lacks either key, raises JSONException, which reverts the button with no
         * toast.
         */
        protected void handleResponse(String response) {
            // Replies that arrive while the fragment is paused are dropped; the button keeps
            // spinning and the fields keep their text.
            if (isResumed) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {

                        // Ends the spinner with the primary color and a check icon.
                        signinProgressButton.doneLoadingAnimation(ContextCompat.getColor(getActivity(), R.color.colorPrimary), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));

                        passwordEdit.setText("");
                        confirmPasswordEdit.setText("");
                        messages.showToast(jsonObject.getString("Message"));
                        // The dashboard replaces this screen 1000 ms later. If the fragment has
                        // been detached by then, getActivity() is null and nothing happens.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                DashboardFragment dashboardFragment = new DashboardFragment();
                                if (dashboardFragment != null) {
                                    transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
                                    transaction.replace(R.id.container, dashboardFragment, "MainActivity").addToBackStack("MainActivity");
                                    transaction.commit();
                                }
                            }
                        }, 1000);
                    } else {
                        // When Success is false, the server's Message is shown and the fields are
                        // kept, so the user can retry.
                        messages.showToast(jsonObject.getString("Message"));
                        signinProgressButton.revertAnimation();
                    }
                } catch (JSONException e) {
                    signinProgressButton.revertAnimation();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Fetches the session's logo URL as a full-size bitmap. When it arrives, the view is made
     * visible, the bitmap is saved through saveLogo and then shown. A failed load leaves the view
     * as it was.
     */
    public void loadLogo(final ImageView imageView) {
        Glide.with(context).load(session.getSchoolLogo()).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                imageView.setVisibility(View.VISIBLE);
                // Saved under the URL's tail from its last '/', which matches the path setupHeader
                // checks.
                saveLogo(bitmap,session.getSchoolLogo().substring(session.getSchoolLogo().lastIndexOf("/")));
                try {
                    imageView.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
            }
        });
    }

    /**
     * Writes the bitmap as a PNG into Parent/SchoolLogo under external storage, creating the
     * folders if needed and replacing any file with the same name. Write errors are printed and
     * otherwise ignored.
     */
    private void saveLogo(Bitmap finalBitmap,String imgName) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Parent/SchoolLogo");
        myDir.mkdirs();
        File file = new File(myDir, imgName);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
