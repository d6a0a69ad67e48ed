/*
 * Builds the side navigation drawer: a list of menu rows filtered by the names stored in
 * ParentDatabaseHelper, plus a header image that shows the school logo. The host activity must
 * implement NavigationItemListener, and once its layout exists it must call setUp with its
 * DrawerLayout and Toolbar. Until then drawerLayout and drawerToggle are null: isDrawerOpen
 * returns false, while openDrawer and onConfigurationChanged need setUp to have run. Row clicks
 * and the first selection made in onCreateView both go through selectItem, which closes the
 * drawer, forwards the position to the host and highlights the row. The logo is read from a file
 * on external storage when that file exists; otherwise it is fetched with Glide and written to
 * that file.
 */
package com.telvifen.parent;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.model.NavigationItem;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment implements NavigationItemListener {

    /**
     * Bundle key for the selected row. onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String SELECTED_NAVIGATION_DRAWER_POSITION = "selected_navigation_drawer_position";
    /**
     * Key in the default SharedPreferences. The toggle's onDrawerOpened callback sets it to true, and
     * nothing here resets it.
     */
    private static final String NAVIGATION_DRAWER_LEARNED = "navigation_drawer_learned";
    /**
     * Mirrors the NAVIGATION_DRAWER_LEARNED preference. It is read in onCreate and set once in
     * onDrawerOpened, and while it is false setUp may open the drawer on start.
     */
    private boolean userLearnedDrawer;
    /**
     * The drawer view that setUp looks up. It stays null until setUp runs, so every open, close
     * and state check depends on setUp.
     */
    private View drawerContainer;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RecyclerView drawerList;
    /**
     * The host activity, set in onAttach and cleared in onDetach. selectItem forwards positions
     * only while this is non-null.
     */
    private NavigationItemListener callbacks;
    /**
     * An index into the filtered list from buildNavigationItems, not into a fixed menu. Row 0 is
     * whichever permitted item comes first.
     */
    private int selectedPosition = 0;
    /**
     * True only when onCreate received a saved bundle. It stops setUp from opening the drawer
     * again after recreation.
     */
    private boolean fromSavedState;

    ParentDatabaseHelper menuPermissions;
    ArrayList<String> menuNames;
    NavigationDrawerAdapter adapter;
    PreferenceStore settings;
    ImageView imageViewProfile, imageViewCover;
    RelativeLayout layoutImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(NAVIGATION_DRAWER_LEARNED, false);

        // On recreation, restore the row and set fromSavedState so setUp skips its openDrawer
        // call.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(SELECTED_NAVIGATION_DRAWER_POSITION);
            fromSavedState = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Both helpers are created on each view creation, so every onCreateView reads the current
        // menu permissions and settings.
        menuPermissions = new ParentDatabaseHelper(getActivity());
        settings = new PreferenceStore(getActivity());
        menuNames = new ArrayList<>();

        menuNames = menuPermissions.loadSideMenuNames();

        layoutImage = (RelativeLayout) view.findViewById(R.id.layoutImage);
        imageViewCover = (ImageView) view.findViewById(R.id.imageViewCover);
        imageViewProfile = (ImageView) view.findViewById(R.id.imageViewProfile);

        drawerList = (RecyclerView) view.findViewById(R.id.drawerList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        drawerList.setLayoutManager(llm);
        drawerList.setHasFixedSize(true);

        List<NavigationItem> data = buildNavigationItems();

        adapter = new NavigationDrawerAdapter(getActivity(), data);
        adapter.setOnItemClickListener(this);
        drawerList.setAdapter(adapter);

        // onAttach runs before onCreateView, so this call already tells the host which row is
        // active: the restored row after recreation, otherwise row 0.
        selectItem(selectedPosition);

        layoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        try {
            // Only this application id shows the school logo, cached on external storage
            if ("com.telvifen.visionscienceschool.parent".equalsIgnoreCase("com.vue.telvifen")) {
                // The file name is the part of the logo setting from its last slash onward, slash
                // included. For example, a/b/logo.png gives .../Parent/SchoolLogo/logo.png, the
                // same name saveLogoFile writes.
                String logoLocation = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Parent/SchoolLogo" + settings.getSchoolLogo().substring(settings.getSchoolLogo().lastIndexOf("/"));

                File pic = new File(logoLocation);
                if (pic.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(pic.getAbsolutePath());
                    imageViewProfile.setImageBitmap(myBitmap);

                } else {
                    // When there is no cached file, Glide shows the logo directly, and loadLogo
                    // fetches it again as a bitmap so it can be saved for a later view creation.
                    Glide.with(getActivity()).load(settings.getSchoolLogo()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewProfile);
                    loadLogo(imageViewProfile);
                }

            } else {
                imageViewProfile.setImageResource(R.drawable.ic_logo);
            }
        }catch(Exception exception){
            // Any failure in this block is only logged, and the view is still returned. A null
            // logo setting, or one with no slash so that substring gets -1, ends up here.
            exception.printStackTrace();
        }

        return view;
    }

    public boolean isDrawerOpen() {
        // Before setUp, drawerLayout is null, so this reports the drawer as closed instead of
        // throwing.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
    }

    @Override
    public void onItemClick(int position) {
        selectItem(position);
    }

    /**
     * Rereads the permitted names on every call. Row order comes from the order of the checks
     * below, not from the stored list, and a name stored twice still gives one row. For example,
     * stored names [About, Student] give Student at position 0 and About at 1.
     */
    public List<NavigationItem> buildNavigationItems() {
        menuNames = menuPermissions.loadSideMenuNames();

        List<NavigationItem> navigationItems = new ArrayList<>();

        if (menuNames.indexOf("Notification") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_notification), "Notification", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_notification), 0));
        }

        if (menuNames.indexOf("Student") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_student), "Student", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_student), 0));
        }

        if (menuNames.indexOf("Calender") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_calender), "Calendar", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_calender), 0));
        }

        if (menuNames.indexOf("Gallery") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_gallery), "Gallery", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_gallery), 0));
        }

        if (menuNames.indexOf("Event") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_event), "Event", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_event), 0));
        }

        if (menuNames.indexOf("Holidays") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_holidays), "Holidays", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_holiday), 0));
        }

        if (menuNames.indexOf("Others") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_other), "Others", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_other), 0));
        }

        if (menuNames.indexOf("My Box") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_my_box), "My Box", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_my_box), 0));
        }

        if (menuNames.indexOf("Aptitude") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_aptitude), "Aptitude", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_aptitude), 0));
        }
        if (menuNames.indexOf("My School") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_my_school), "My School", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_myschool), 0));
        }

        if (menuNames.indexOf("Profile") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_profile), "Profile", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_profile), 0));
        }

        if (menuNames.indexOf("Language") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_language), "Language", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_language), 0));
        }

        if (menuNames.indexOf("About") != -1) {
            navigationItems.add(new NavigationItem(getString(R.string.menu_about), "About", ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_about), 0));
        }

        return navigationItems;
    }

    /**
     * fragmentId is the id of the view in the activity that holds this drawer. That view is what
     * openDrawer, closeDrawer and isDrawerOpen act on.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The container is looked up among the activity's views, so this needs the activity's
        // layout to be set and the fragment to be attached.
        drawerContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // The toggle links the toolbar's drawer icon to the drawer. Its two string resources are
        // the accessibility descriptions for the open and close actions.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, toolbar,  R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                if (selectedPosition != 11) {
                }

                // Drawer events can arrive after the fragment has been detached, when getActivity
                // returns null. This check stops the call below in that case.
                if(!NavigationDrawerFragment.this.isAdded())
                    return;
                // Invalidating the menu makes the host rebuild its options menu, so the menu can
                // reflect the new drawer state.
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if(!NavigationDrawerFragment.this.isAdded())
                    return;

                // The first time this callback runs, persist the flag. Later launches then skip
                // the openDrawer call in setUp.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    PreferenceManager.getDefaultSharedPreferences(NavigationDrawerFragment.this.getActivity())
                            .edit()
                            .putBoolean(NAVIGATION_DRAWER_LEARNED, true)
                            .apply();
                }
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }
        };

        if (!userLearnedDrawer && !fromSavedState) {
            this.drawerLayout.openDrawer(drawerContainer);
        }
        // Posted, so drawerToggle.syncState() runs in a later message on the view's thread instead of
        // inside setUp.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Without this registration, the toggle's open and close callbacks above and its icon
        // animation would never run.
        this.drawerLayout.setDrawerListener(drawerToggle);

    }


    /**
     * The order is: store the position, close the drawer once setUp has run, notify the host,
     * then update the adapter highlight. The cast holds because both places that create the
     * adapter use NavigationDrawerAdapter.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerContainer);
        }
        if (callbacks != null) {
            callbacks.onItemClick(position);
        }
        ((NavigationDrawerAdapter) drawerList.getAdapter()).setSelectedPosition(position);
    }

    /**
     * Unlike isDrawerOpen, this has no null check, so it may only be called after setUp.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(drawerContainer);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement NavigationItemListener, the cast fails and attaching
            // the fragment throws with the message below.
            callbacks = (NavigationItemListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops calling back into an activity that is going away.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_NAVIGATION_DRAWER_POSITION, selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle exists only after setUp, so setUp must run before any configuration change
        // reaches the fragment.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Rebuilds the list from the current database names by repeating the adapter setup of
     * onCreateView with a new adapter. selectedPosition is left as it is, is not passed to the new
     * adapter, and the host is not notified.
     */
    public void refreshDrawerList() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        drawerList.setLayoutManager(llm);
        drawerList.setHasFixedSize(true);

        List<NavigationItem> data = buildNavigationItems();

        adapter = new NavigationDrawerAdapter(getActivity(), data);
        adapter.setOnItemClickListener(this);
        drawerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void loadLogo(final ImageView imageView) {
        Glide.with(getActivity())
                .load(settings.getSchoolLogo())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                        imageView.setVisibility(View.VISIBLE);
                        // The file is saved under the same name that onCreateView looks for, so
                        // the next view creation reads the file and does not download the logo.
                        saveLogoFile(bitmap, settings.getSchoolLogo().substring(settings.getSchoolLogo().lastIndexOf("/")));
                        try {
                            imageView.setImageBitmap(bitmap);
                        }catch(Exception exception){
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                    }

                    // A failed load is ignored. No file is written, so the next onCreateView tries
                    // the download again.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
    }

    private void saveLogoFile(Bitmap finalBitmap, String logoName){
        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root + "/Parent/SchoolLogo");
        // mkdirs creates any missing parent folders and does nothing if they already exist. Its
        // result is not checked, so a failure surfaces as an exception when the stream is opened.
        myDir.mkdirs();
        File file = new File(myDir, logoName);
        // An old file with the same name is removed first, so the new logo replaces it.
        if (file.exists ()) file.delete ();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the file handle is released even when compress
            // or flush throws.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
