/*
 * Hosts the main screen: a toolbar, a navigation drawer, a collapsible set of five cards holding a
 * student list, and a container where menu and notification fragments are swapped in. onCreate may
 * open a fragment chosen by the "notiClick" extra, then wires the views, registers two local
 * broadcast receivers and, when online, starts a background fetch. Each fetch result is written to
 * the shared cache, and the profile sync can also switch the selected student or log out. The
 * session holds the selected student; a row tap, a sync result or a refresh broadcast each update
 * state and then redraw the profile photo and the drawer. Profile photos are saved as JPEG files
 * under external storage and read from there before any download.
 */
package com.telvifen.parent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvifen.listener.RecyclerItemClickListener;
import com.telvifen.parent.adapter.StudentAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.fragment.AnnotatedCalendarFragment;
import com.telvifen.parent.fragment.AssignmentFragment;
import com.telvifen.parent.fragment.BaseFragment;
import com.telvifen.parent.fragment.DashboardFragment;
import com.telvifen.parent.fragment.EventFragmentBinder;
import com.telvifen.parent.fragment.FeesTabsFragment;
import com.telvifen.parent.fragment.GalleryFragmentWithViews;
import com.telvifen.parent.fragment.HolidayFragmentBinding;
import com.telvifen.parent.fragment.InjectedConsentFragment;
import com.telvifen.parent.fragment.InjectedNotificationFragment;
import com.telvifen.parent.fragment.LocaleUpdater;
import com.telvifen.parent.fragment.MySchoolFragment;
import com.telvifen.parent.fragment.MyBoxFragment_;
import com.telvifen.parent.fragment.SettingsFragment;
import com.telvifen.parent.fragment.StudentFragmentWithViews;
import com.telvifen.parent.fragment.StudentMenuFragment;
import com.telvifen.parent.model.NavigationItem;
import com.telvifen.parent.model.Student;
import com.telvifen.visionscienceschool.parent.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationItemListener {

    /**
     * Five cards are shown and hidden together, except that cardFifth also depends on whether the
     * selected student is the first one in the list.
     */
    CardView cardTop;
    CardView cardSecond;
    CardView cardThird;
    CardView cardFourth;
    CardView cardFifth;
    TextView       titleText;
    RecyclerView studentList;
    FragmentManager fragmentManager;
    StudentAdapter studentAdapter;
    /**
     * Backing list of studentAdapter. refreshReceiver clears and refills this same object, so the
     * adapter keeps seeing it.
     */
    ArrayList<Student> students;
    ImageView headerImage;
    CircleImageView profileImage;
    CircleImageView drawerProfileImage;
    TextView     offlineText;
    private Toolbar toolbar;
    private NavigationDrawerFragment drawerFragment;
    Bundle extras;
    LocaleUpdater localeUpdater;
    /**
     * Compared in onCreate to choose which of the two fetch tasks runs.
     */
    String packageName = "com.vue.telvifen";
    /**
     * Set true only when the "My School" entry opens MySchoolFragment, and reset by every other
     * fragment-opening path. The language dialog reads it to choose between re-attaching the top
     * fragment and relabelling the title directly.
     */
    private boolean isMySchool = false;
    List<NavigationItem> menuItems;
    /**
     * Holds the "notiClick" extra, or an empty string when there is none. In this class it is read
     * only within onCreate.
     */
    String notificationAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // An exception while reading extras or opening the notification fragment is printed and
        // swallowed, so the rest of the setup still runs.
        try {
            extras = getIntent().getExtras();
            notificationAction = "";
            if (extras != null) {
                if(extras.containsKey("notiClick")) {
                    notificationAction = extras.getString("notiClick");
                    Log.e(" not null", "bun - " + extras.getString("notiClick"));
                    Log.e(" notiClick", "bun - " + extras.getString("notiClick"));

                    BaseFragment fragment;
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Any action string other than the three named ones falls to the notification
                    // list. For example, "Assignment" opens AssignmentFragment, and "Other" opens
                    // InjectedNotificationFragment.
                    switch (notificationAction) {
                        case "Consent":
                            isMySchool = false;
                            fragment = new InjectedConsentFragment();
                            break;
                        case "Assignment":
                            isMySchool = false;
                            fragment = new AssignmentFragment();
                            break;
                        case "PendingFees":
                            isMySchool = false;
                            fragment = new FeesTabsFragment();
                            break;
                        default:
                            isMySchool = false;
                            fragment = new InjectedNotificationFragment();
                            break;
                    }
                    if (fragment != null) {
                        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
                        // The tag and back-stack name "SubMenu" are what onKeyDown looks up to
                        // decide whether Back pops this screen.
                        fragmentTransaction.replace(R.id.container, fragment, "SubMenu").addToBackStack("SubMenu");
                        fragmentTransaction.commit();
                    }
                }else{
                    notificationAction = "";
                }
            }else {
                notificationAction = "";
                Log.e("null", "bun");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // From API 24 the configuration holds a list of locales, and its first entry becomes the
        // JVM default. Older versions read the single locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
        } else {
            Locale.setDefault(getResources().getConfiguration().locale);
        }

        localeUpdater = new LocaleUpdater();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Both calls read view fields such as titleText, offlineText and studentList. setupViews
        // also assigns fragmentManager and students, which the row listener below relies on.
        applyTypefaces();
        setupViews();
        // Both receivers are unregistered in onDestroy. They listen only for local broadcasts with
        // the actions "networkChange" and "refreshProfiles".
        LocalBroadcastManager.getInstance(this).registerReceiver(networkChangeReceiver, new IntentFilter("networkChange"));
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("refreshProfiles"));
        // Tapping a row makes that student current. The session receives the student's six ids and
        // URLs, profileImage's click listener is fired, the top fragment is re-attached so it
        // reloads, and then the photo and the drawer are refreshed.
        studentList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                studentAdapter.notifyDataSetChanged();
                // position indexes the same list the adapter draws, so the row index and the list
                // index match.
                Student student = students.get(position);
                session.setStudentId(student.getStudentId());
                session.setBoardId(student.getBoardId());
                session.setClassDivisionId(student.getClassDivisionId());
                session.setParentId(student.getParentId());
                session.setSchoolLogo(student.getSchoolLogo());
                session.setStudentPhoto(student.getStudentPhoto());

                // Fired before popToMainFragment and loadProfileImage, so whatever profileImage's
                // click listener does runs before the session change is redrawn.
                profileImage.performClick();
                popToMainFragment();
                loadProfileImage();
                drawerFragment.refreshDrawerList();
            }
        }));
        // With no connection, nothing is fetched and the cached list from setupViews stays.
        // ProfileSyncTask runs only when packageName equals the compared string; otherwise
        // StudentsFetchTask loads the board-wise list.
        if (connectivity.isConnected()) {
            if ("com.telvifen.visionscienceschool.parent".equals(packageName)) {
                new ProfileSyncTask().execute();
            } else {
                new StudentsFetchTask().execute();
            }
        }
    }

    /**
     * If the first card is visible, all five are hidden. Otherwise four are shown, and the fifth
     * is shown only when the session's student is the first cached student. For example, with
     * students [A, B] and B selected, the fifth card stays hidden.
     */
    void toggleCards() {
        if (cardTop.getVisibility() == View.VISIBLE) {

            cardTop.setVisibility(View.GONE);
            cardSecond.setVisibility(View.GONE);
            cardThird.setVisibility(View.GONE);
            cardFourth.setVisibility(View.GONE);
            cardFifth.setVisibility(View.GONE);
        } else {
            cardTop.setVisibility(View.VISIBLE);
            cardSecond.setVisibility(View.VISIBLE);
            cardThird.setVisibility(View.VISIBLE);
            cardFourth.setVisibility(View.VISIBLE);
            // An empty student list also keeps the fifth card hidden, which avoids indexing
            // students.get(0).
            if (students.size() > 0) {
                if (session.getStudentId().equals(students.get(0).getStudentId())) {
                    cardFifth.setVisibility(View.VISIBLE);
                } else {
                    cardFifth.setVisibility(View.GONE);
                }
            } else {
                cardFifth.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same visibility rule as toggleCards: all five are hidden when the first is
     * visible, and otherwise the fifth card is shown only for the first student.
     */
    void toggleCardsVisibility() {

        if (cardTop.getVisibility() == View.VISIBLE) {

            cardTop.setVisibility(View.GONE);
            cardSecond.setVisibility(View.GONE);
            cardThird.setVisibility(View.GONE);
            cardFourth.setVisibility(View.GONE);
            cardFifth.setVisibility(View.GONE);
        } else {
            cardTop.setVisibility(View.VISIBLE);
            cardSecond.setVisibility(View.VISIBLE);
            cardThird.setVisibility(View.VISIBLE);
            cardFourth.setVisibility(View.VISIBLE);
            if (students.size() > 0) {
                if (session.getStudentId().equals(students.get(0).getStudentId())) {
                    cardFifth.setVisibility(View.VISIBLE);
                } else {
                    cardFifth.setVisibility(View.GONE);
                }
            } else {
                cardFifth.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        String languageCode = session.getLanguage();
        // isResumed gates both fetch callbacks. A result that arrives after onStop is dropped
        // instead of touching the session, the cache and the views.
        isResumed = true;
        // A null or empty stored code keeps whatever locale is already in place.
        if (languageCode != null && languageCode.length() > 0) {
            localeUpdater.updateLocale(languageCode, MainActivity.this);
        }

        // The card panel always comes back collapsed after the screen resumes.
        if (cardTop.getVisibility() == View.VISIBLE) {
            cardTop.setVisibility(View.GONE);
            cardSecond.setVisibility(View.GONE);
            cardThird.setVisibility(View.GONE);
            cardFourth.setVisibility(View.GONE);
            cardFifth.setVisibility(View.GONE);
        }

        // Re-checks the connection on resume, because a change while the screen was in the
        // background would otherwise not show on the banner.
        if (connectivity.isConnected()) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, fetch results are ignored until onResume sets the flag again.
        isResumed = false;
        if (cardTop.getVisibility() == View.VISIBLE) {
            cardTop.setVisibility(View.GONE);
            cardSecond.setVisibility(View.GONE);
            cardThird.setVisibility(View.GONE);
            cardFourth.setVisibility(View.GONE);
            cardFifth.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the two receivers registered in onCreate before the base teardown runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press collapses the card panel, not only Back.
        if (cardTop.getVisibility() == View.VISIBLE) {
            cardTop.setVisibility(View.GONE);
            cardSecond.setVisibility(View.GONE);
            cardThird.setVisibility(View.GONE);
            cardFourth.setVisibility(View.GONE);
            cardFifth.setVisibility(View.GONE);
        }
        // On Back, the first tag found among "SubMenu", "StudentProfileFragment" and
        // "DetailProfile" decides the action. If that fragment is visible, the back stack is
        // popped. If it is hidden, or no tagged fragment exists, the key goes to onBackPressed,
        // which opens the drawer or asks to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Fragment homeFragment = fragmentManager.findFragmentByTag("MainActivity");
            Fragment submenuFragment = fragmentManager.findFragmentByTag("SubMenu");
            Fragment studentProfileFragment = fragmentManager.findFragmentByTag("StudentProfileFragment");
            Fragment profileFragment = fragmentManager.findFragmentByTag("DetailProfile");

            if (submenuFragment != null) {
                if (!submenuFragment.isVisible()) {
                    onBackPressed();
                } else {
                    fragmentManager.popBackStack();
                    fragmentManager.beginTransaction().commit();
                }
            } else if (studentProfileFragment != null) {
                if (!studentProfileFragment.isVisible()) {
                    onBackPressed();
                } else {
                    fragmentManager.popBackStack();
                    fragmentManager.beginTransaction().commit();
                }
            } else if (profileFragment != null) {
                if (!profileFragment.isVisible()) {
                    onBackPressed();
                } else {
                    fragmentManager.popBackStack();
                    fragmentManager.beginTransaction().commit();
                }
            } else if (homeFragment != null) {
                onBackPressed();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    /**
     * Both labels use the regular typeface from the shared fonts helper.
     */
    private void applyTypefaces() {
        titleText.setTypeface(fonts.getRegularTypeface());
        offlineText.setTypeface(fonts.getRegularTypeface());
    }

    /**
     * Sets the title, hides the header image on every API level, attaches the drawer to the
     * toolbar and binds the cached students to the list. fragmentManager is assigned here, so
     * anything that uses it must run after this method.
     */
    private void setupViews() {
        titleText.setText(getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerImage.setVisibility(View.GONE);
        } else {
            headerImage.setVisibility(View.GONE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_full_open_on_phone);
        // The drawer fragment comes from the layout. setUp is called on it directly, so the layout
        // must contain R.id.fragment_drawer.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawerFragment.setUp(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);
        fragmentManager = getSupportFragmentManager();
        students = cache.loadStudents();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        studentList.setLayoutManager(mLayoutManager);
        studentList.setItemAnimator(new DefaultItemAnimator());
        studentAdapter = new StudentAdapter(context, students);
        studentList.setAdapter(studentAdapter);
        // The photo is drawn as soon as the views exist, using the student already stored in the
        // session.
        loadProfileImage();
    }

    /**
     * Rebuilds the drawer's item list on every click and maps the tapped item's text to a
     * fragment. That fragment replaces the container under the tag and back-stack name
     * "MainActivity". "Aptitude", "Language" and unknown texts leave the fragment null, so no
     * transaction is committed; "Language" opens the language dialog instead.
     */
    @Override
    public void onItemClick(int position) {
        BaseFragment baseFragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        menuItems = ((NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).buildNavigationItems();
        if (menuItems.size() > 0) {
            // Matching is on the item text, so each case fires only when buildNavigationItems
            // returns exactly that string.
            switch (menuItems.get(position).getText()) {
                case "Student":
                    isMySchool = false;
                    baseFragment = new StudentFragmentWithViews();
                    break;
                case "Event":
                    isMySchool = false;
                    baseFragment = new EventFragmentBinder();
                    break;
                case "Notification":
                    isMySchool = false;
                    baseFragment = new InjectedNotificationFragment();
                    break;
                case "Gallery":
                    isMySchool = false;
                    baseFragment = new GalleryFragmentWithViews();
                    break;
                case "Calendar":
                    isMySchool = false;
                    baseFragment = new AnnotatedCalendarFragment();
                    break;
                case "My Box":
                    isMySchool = false;
                    baseFragment = new MyBoxFragment_();
                    break;
                case "Others":
                    isMySchool = false;
                    baseFragment = new StudentMenuFragment();
                    break;
                case "Holidays":
                    isMySchool = false;
                    baseFragment = new HolidayFragmentBinding();
                    break;
                case "Aptitude":
                    isMySchool = false;
                    baseFragment = null;
                    break;
                case "Profile":
                    isMySchool = false;
                    baseFragment = new DashboardFragment();
                    break;
                case "About":
                    isMySchool = false;
                    baseFragment = new SettingsFragment();
                    break;
                case "Language":
                    showLanguageDialog();
                    baseFragment = null;
                    break;
                // Choosing My School while it is already the current section first removes the
                // fragment tagged "MainActivity", and then a fresh MySchoolFragment replaces the
                // container.
                case "My School":
                    if (isMySchool) {
                        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("MainActivity");
                        if (homeFragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(homeFragment).commit();
                        }
                    }
                    isMySchool = true;
                    baseFragment = new MySchoolFragment();
                    break;
                default:
                    baseFragment = null;
                    break;
            }
            // The transaction begun at the top of the method is committed only when a fragment was
            // chosen; otherwise it is left unused.
            if (baseFragment != null) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
                fragmentTransaction.replace(R.id.container, baseFragment, "MainActivity").addToBackStack("MainActivity");
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * This method does not pop fragments. With the drawer closed it opens the drawer. With the
     * drawer open it shows a non-cancelable dialog, where Yes finishes the activity and No just
     * dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        if (drawerFragment.isDrawerOpen()) {
            new AlertDialog.Builder(this, R.style.AppThemeDialog).setCancelable(false).setTitle(getString(R.string.app_name)).setMessage("Are you sure you want to exit?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            drawerFragment.openDrawer();
        }
    }

    /**
     * Re-creates the view of the top back-stack fragment by detaching and re-attaching it, found
     * through the entry's name. This depends on each entry name matching its fragment tag, as with
     * "SubMenu" and "MainActivity" in this class. With an empty stack, or no fragment under that
     * tag, nothing happens.
     */
    public void popToMainFragment() {
        Log.w("Count", "backStackEntryCount " + fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() != 0) {
            // The top entry is at count minus one; for example, three entries put it at index 2.
            String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            Fragment baseFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (baseFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.detach(baseFragment);
                fragmentTransaction.attach(baseFragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Runs fetchStudents off the main thread and passes the raw response to onStudentsLoaded on
     * the main thread.
     */
    private class StudentsFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return fetchStudents(params);
        }

        @Override
        protected void onPostExecute(String results) {
            onStudentsLoaded(results);
        }
    }

    /**
     * Posts the session's mobile number, formatted into the board-wise request template. The
     * varargs params are not used.
     */
    protected String fetchStudents(String... params) {
        return api.post(ApiConstants.loginDetailsBoardWiseUrl, String.format(ApiConstants.loginDetailsBoardWiseParams, session.getMobile()));
    }

    /**
     * Starts true so a result can be handled before the first onResume. onStop sets it false.
     */
    Boolean isResumed = true;

    /**
     * Expects a JSON object with a boolean "Success" and, when it is true, a "Result" string
     * holding an array of students, which replaces the cached list. This path does not refresh the
     * UI; the cache is read again on the next setupViews or refreshReceiver run.
     */
    protected void onStudentsLoaded(String response) {
        if (isResumed) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("Success");
                if (success) {
                    Gson parser = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type so Gson
                    // builds Student objects. For a Collection target Gson creates an ArrayList,
                    // which the cast relies on.
                    Type collectionType = new TypeToken<Collection<Student>>() {
                    }.getType();
                    ArrayList<Student> students = (ArrayList<Student>) parser.fromJson(jsonObject.getString("Result"), collectionType);
                    cache.saveStudents(students);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as StudentsFetchTask, but it calls the login-details request and the reconciling
     * callback.
     */
    private class ProfileSyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return fetchProfile(params);
        }

        @Override
        protected void onPostExecute(String results) {
            onProfileLoaded(results);
        }
    }

    /**
     * Sends the session's GR number, mobile number and password, formatted into the login-details
     * template.
     */
    protected String fetchProfile(String... params) {
        return api.post(ApiConstants.loginDetailsUrl, String.format(ApiConstants.loginDetailsParams,
                session.getGrNo(), session.getMobile(), session.getPassword()));
    }

    /**
     * Caches the returned students and then reconciles the session. If the selected student is in
     * the list but now has a different board id, the user is logged out and sent to login. If the
     * student is absent, the first returned student becomes current. The drawer is then rebuilt.
     */
    protected void onProfileLoaded(String response) {
        if (isResumed) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("Success");
                if (success) {
                    Gson parser = new Gson();
                    Type collectionType = new TypeToken<Collection<Student>>() {
                    }.getType();
                    ArrayList<Student> students = (ArrayList<Student>) parser.fromJson(jsonObject.getString("Result"), collectionType);
                    cache.saveStudents(students);

                    // true once the selected student is found in the synced list
                    Boolean isCurrent = false;
                    // Setting i to the size ends the loop right after a board mismatch, so only
                    // one logout is posted.
                    for (int i = 0; i < students.size(); i++) {
                        if (session.getStudentId().equals(students.get(i).getStudentId())) {
                            isCurrent = true;
                            if (!session.getBoardId().equals(students.get(i).getBoardId())) {
                                i = students.size();
                                // With zero delay, the logout runs on a later pass of the main
                                // loop, after this callback and the drawer refresh have finished.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        session.logout();
                                        Intent intent = new Intent(context, LoginActivity_.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 0);
                            }
                        }
                    }
                    // For example, with a returned list [A, B] and C selected, A's ids and URLs
                    // are written to the session. An empty list leaves the session as it was.
                    if (!isCurrent && students.size() > 0) {
                        Student student = students.get(0);
                        session.setStudentId(student.getStudentId());
                        session.setBoardId(student.getBoardId());
                        session.setClassDivisionId(student.getClassDivisionId());
                        session.setParentId(student.getParentId());
                        session.setSchoolLogo(student.getSchoolLogo());
                        session.setStudentPhoto(student.getStudentPhoto());
                    }
                    drawerFragment.refreshDrawerList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the offline banner exactly when the connectivity helper reports no connection at the
     * time the broadcast arrives.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivity.isConnected()) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Redraws the photo and the drawer, then refills students in place from the cache. Because the
     * adapter holds the same list object, notifyDataSetChanged shows the new rows.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadProfileImage();
            if (drawerFragment != null) {
                drawerFragment.refreshDrawerList();
                Log.e("hi", "ji");
            }
            students.clear();
            students.addAll(cache.loadStudents());
            studentAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Works from the session photo URL. An empty value, or one ending in "/", has no file name, so
     * both images show the default icon. Otherwise the file name is looked up under Parent/Profile
     * in external storage. If found, it is decoded into both images. If not, Glide draws into the
     * drawer image and loadImageInto downloads, saves and shows the bitmap.
     */
    public void loadProfileImage() {
        if (!session.getStudentPhoto().equals("") && !session.getStudentPhoto().endsWith("/")) {
            try {
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + "/Parent/Profile");
                // The substring from lastIndexOf keeps the leading slash. For example,
                // "a/b/42.jpg" gives "/42.jpg", which is resolved inside the Parent/Profile
                // folder.
                file = new File(file, session.getStudentPhoto().substring(session.getStudentPhoto().lastIndexOf("/")));
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsoluteFile().toString());
                    profileImage.setImageBitmap(bitmap);
                    drawerProfileImage.setImageBitmap(bitmap);
                } else {
                    // This request only fills drawerProfileImage, with ic_user as placeholder and
                    // on error. profileImage is updated once loadImageInto's bitmap arrives.
                    Glide.with(context).load(session.getStudentPhoto()).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(drawerProfileImage);
                    loadImageInto(drawerProfileImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            profileImage.setImageResource(R.drawable.ic_user);
            drawerProfileImage.setImageResource(R.drawable.ic_user);
        }
    }

    /**
     * Shows a radio dialog preset to the session language. Picking an option stores its code,
     * dismisses the dialog and applies the locale. Outside My School the top fragment is
     * re-attached so it redraws with the new strings; in My School the title and offline text are
     * relabelled directly. The drawer is rebuilt last in both cases.
     */
    void showLanguageDialog() {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dialog_language);
        dialog.setCancelable(true);
        TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroupLanguage);
        RadioButton radioButtonEnglish = (RadioButton) dialog.findViewById(R.id.radioButtonEnglish);
        RadioButton radioButtonHindi = (RadioButton) dialog.findViewById(R.id.radioButtonHindi);
        RadioButton radioButtonGujarati = (RadioButton) dialog.findViewById(R.id.radioButtonGujarati);

        title.setTypeface(fonts.getBoldTypeface());
        radioButtonEnglish.setTypeface(fonts.getRegularTypeface());
        radioButtonHindi.setTypeface(fonts.getRegularTypeface());
        radioButtonGujarati.setTypeface(fonts.getRegularTypeface());

        // A stored code other than "en", "hi" or "gu" leaves every button unchecked. Any pick then
        // still fires the listener.
        if (session.getLanguage().equals("en")) {
            radioButtonEnglish.setChecked(true);
        } else if (session.getLanguage().equals("hi")) {
            radioButtonHindi.setChecked(true);
        } else if (session.getLanguage().equals("gu")) {
            radioButtonGujarati.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonEnglish) {
                    session.setLanguage("en");
                } else if (checkedId == R.id.radioButtonHindi) {
                    session.setLanguage("hi");
                } else if (checkedId == R.id.radioButtonGujarati) {
                    session.setLanguage("gu");
                }
                dialog.dismiss();
                // The locale must be applied before the views are redrawn below, so that their
                // getString calls resolve in the new language.
                applyLocale();

                if (!isMySchool) {
                    popToMainFragment();
                } else {
                    titleText.setText(getString(R.string.menu_my_school));
                    offlineText.setText(getString(R.string.no_network));
                }
                drawerFragment.refreshDrawerList();
            }
        });
        dialog.show();
    }

    /**
     * Builds a Locale from the stored code, makes it the JVM default and writes it into the
     * resource configuration, so later getString calls resolve the matching strings.
     */
    void applyLocale() {
        String languageCode = session.getLanguage();
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Downloads the session photo as a bitmap. Integer.MIN_VALUE for both dimensions asks this
     * Glide version's target for the original size. When the bitmap is ready it is saved under the
     * file name loadProfileImage looks for, then shown in the given view and in profileImage. Load
     * failures are ignored, so the earlier placeholder or error icon stays.
     */
    public void loadImageInto(final ImageView imageView) {
        Glide.with(context).load(session.getStudentPhoto()).asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setVisibility(View.VISIBLE);
                // Saving before display means the next loadProfileImage finds the file and skips
                // the network.
                saveProfileBitmap(bitmap, session.getStudentPhoto().substring(session.getStudentPhoto().lastIndexOf("/")));
                try {
                    imageView.setImageBitmap(bitmap);
                    profileImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
            }
        });
    }

    /**
     * Creates the Parent/Profile folder when needed, deletes any existing file of the same name,
     * and writes the bitmap as a JPEG at quality 100. Any write exception is printed and not
     * passed on to the caller.
     */
    private void saveProfileBitmap(Bitmap bitmap, String fileName) {
        String path = Environment.getExternalStorageDirectory().toString();
        FileOutputStream fOut = null;
        File file = new File(path + "/Parent/Profile");
        file.mkdirs();
        file = new File(file, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
