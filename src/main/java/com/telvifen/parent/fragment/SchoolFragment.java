/*
 * Shows a school's details and information pages in a MaterialViewPager. setupPager first renders
 * whatever the cache holds, then after one second, if loading is allowed and the network is up,
 * starts SyncTask. SyncTask posts to the school-info API, stores the parsed detail, information
 * list and deletions in the cache, and rebuilds the screen through loadSchoolData. Page 0 is the
 * school detail and page i shows schoolInformations entry i-1; attachments is kept in the same
 * order, so tapping the title opens the shown page's attachment. loadAllowed keeps a second sync
 * from starting while one is pending, and resumed gates view work done from the task's callbacks.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.DetailViewPagerActivity_;
import com.telvifen.parent.GalleryActivity;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.SchoolDetail;
import com.telvifen.parent.model.SchoolInformation;
import com.telvifen.visionscienceschool.parent.R;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolFragment extends BaseFragment {
    View rootView;
    MaterialViewPager materialViewPager;
    TextView titleView;
    SchoolDetail schoolDetail;
    /**
     * Cached information entries; pager page i (i >= 1) shows entry i-1, so this order must match
     * attachments.
     */
    ArrayList<SchoolInformation> schoolInformations;
    /**
     * One Attachment per schoolInformations entry, in the same order, rebuilt on each
     * loadSchoolData; the same list is also handed to GalleryActivity.
     */
    ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Folder part of the last non-null attachment path seen in loadSchoolData; used as the gallery
     * image folder when the tapped entry has no attachment name.
     */
    String basePath = "";
    SpinKitView loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_school, container, false);
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnResult = true;
        switch (item.getItemId()) {
            // The home button closes the host activity.
            case android.R.id.home:
                getActivity().finish();
                returnResult = true;
                break;

            default:
                returnResult = super.onOptionsItemSelected(item);
                break;
        }
        return returnResult;

    }

    /**
     * Needs materialViewPager set before the call, since the title view is looked up inside it;
     * the injector subclass calls this from onViewChanged.
     */
    void setupPager() {
        titleView = (TextView) materialViewPager.findViewById(R.id.logo_white);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypeface();

        // Cached data is rendered first so the screen fills before any network result arrives.
        try {
            loadSchoolData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After one second a sync starts only if loadAllowed is set; clearing it here and setting
        // it again in handleSyncResponse keeps a repeated setupPager in that window from starting
        // a second task.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (loadAllowed && networkMonitor.isConnected()) {
                    loadAllowed = false;
                    syncSchoolData();
                }
            }
        }, 1000);
    }

    private void applyTypeface() {
        titleView.setTypeface(fonts.getBoldTypeface());
    }


    /**
     * Reads detail and information list from the cache, rebuilds attachments and, when a school
     * name is present, installs the adapter and listeners; it runs again after each successful
     * sync, replacing them.
     */
    private void loadSchoolData() {

        schoolDetail = cache.loadSchoolDetail();
        schoolInformations = cache.loadSchoolInformation();
        try {
            if (schoolInformations != null) {
                attachments.clear();
                for (int i = 0; i < schoolInformations.size(); i++) {

                    String temp = schoolInformations.get(i).getAttachmentName();
                    // For "a/b/c.jpg", lastIndexOf('/') is 3, so fileName is "c.jpg" and basePath
                    // becomes "a/b/"; a name with no slash gives index -1, so fileName is the
                    // whole name and basePath is "".
                    String fileName = temp == null ? null : temp.substring(temp.lastIndexOf('/') + 1, temp.length());
                    // A null name becomes "" rather than being skipped, so attachments stays
                    // aligned with schoolInformations.
                    if (fileName == null) {
                        fileName = "";

                    } else {
                        basePath = temp.substring(0, temp.lastIndexOf('/') + 1);
                    }
                    Attachment attachment = new Attachment(fileName, schoolInformations.get(i).getAttachmentType());
                    attachments.add(attachment);
                }
            }
            if (materialViewPager != null) {
                materialViewPager.getToolbar().setVisibility(View.GONE);
            }
            // Pager content is set only when the cached detail has a non-empty name; the title
            // text and tab styling further down run either way.
            if (schoolDetail != null && !schoolDetail.getSchoolName().equals("")) {
                materialViewPager.getViewPager().setAdapter(new android.support.v4.app.FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {


                    //Notice the use of modulo operation
                    @Override
                    public android.support.v4.app.Fragment getItem(int position) {
                        android.support.v4.app.Fragment fragment;
                        // getCount is size + 1 and pager positions stay below the count, so the
                        // modulo leaves the position unchanged: with 3 entries, position 0 is the
                        // detail and positions 1 to 3 show entries 0 to 2.
                        switch (position % (schoolInformations.size() + 1)) {
                            case 0:
                                fragment = SchoolDetailFragment.newInstance(schoolDetail);
                                break;
                            default:
                                SchoolInformationFragment2 fragment2 = new SchoolInformationFragment2(schoolInformations.get(position - 1));
                                fragment = fragment2.newInstance(schoolInformations.get(position - 1));
                                break;
                        }
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        // One detail page plus one page per information entry.
                        return schoolInformations.size() + 1;
                    }

                    //Called when tabs are created
                    @Override
                    public CharSequence getPageTitle(int position) {

                        String title;
                        int limit = (schoolInformations.size() + 1);
                        switch (position % (limit)) {
                            case 0:
                                title = "My School";
                                break;
                            default:
                                title = schoolInformations.get((position % limit) - 1).getTitle();
                                break;
                        }
                        return title;
                    }
                });


                //Code to change the banner picture(s) on viewpager scrolled
                materialViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {

                    @Override
                    public HeaderDesign getHeaderDesign(int position) {
                        HeaderDesign headerDesign;
                        // Page 0 uses the bundled logo on the header; other pages load the header
                        // image from the entry's attachment name as a URL.
                        switch (position) {
                            case 0:
                                headerDesign = HeaderDesign.fromColorResAndDrawable(R.color.colorPrimary, getResources().getDrawable(R.drawable.ic_logo));
                                break;
                            default:
                                headerDesign = HeaderDesign.fromColorResAndUrl(R.color.colorPrimary, schoolInformations.get(position - 1).getAttachmentName());
                                break;
                        }

                        return headerDesign;
                    }


                });

           // Setting the offscreen limit to the page count keeps every page alive once it has been
           // created.
           materialViewPager.getViewPager().setOffscreenPageLimit(materialViewPager.getViewPager().getAdapter().getCount());

                materialViewPager.getPagerTitleStrip().setViewPager(materialViewPager.getViewPager());
           materialViewPager.getPagerTitleStrip().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // The toolbar title follows the selected page: the fixed label for the
                        // detail page, otherwise the entry's title.
                        if (position == 0) {
                            titleView.setText("My School");

                        } else {
                            titleView.setText(schoolInformations.get((position) - 1).getTitle());

                        }
                        // The tab row is taken as the strip's first child, whose TextViews are
                        // indexed like page positions; the selected tab turns pure white and the
                        // others light grey.
                        for (int i = 0; i < materialViewPager.getPagerTitleStrip().getChildCount(); i++) {
                            LinearLayout l = (android.widget.LinearLayout) materialViewPager.getPagerTitleStrip().getChildAt(0);
                            for (int v = 0; v < l.getChildCount(); v++) {
                                TextView textView = (TextView) l.getChildAt(v);
                                if (v == position) {

                                    textView.setTextColor(Color.argb(255, 255, 255, 255));
                                } else {
                                    textView.setTextColor(Color.argb(255, 242, 242, 242));
                                }
                            }
                        }


                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
            // Initial tab styling: each tab gets size 17, the bold font and full height, with tab
            // 0 styled as selected to match the title set here.
            titleView.setText("My School");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < materialViewPager.getPagerTitleStrip().getChildCount(); i++) {
                LinearLayout l = (android.widget.LinearLayout) materialViewPager.getPagerTitleStrip().getChildAt(0);
                for (int v = 0; v < l.getChildCount(); v++) {
                    TextView textView = (TextView) l.getChildAt(v);
                    textView.setTextSize(17);
                    textView.setTypeface(fonts.getBoldTypeface());
                    textView.setLayoutParams(layoutParams);

                    if (v == 0) {

                        textView.setTextColor(Color.argb(255, 255, 255, 255));
                    } else {
                        textView.setTextColor(Color.argb(255, 242, 242, 242));
                    }
                }
            }


            // Tapping the title opens the attachment of the page being shown; page 0 has none, so
            // nothing happens there.
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        int val = materialViewPager.getViewPager().getCurrentItem();
                        Log.e("Val", "" + val);
                        // Index val - 1 picks the attachment for the shown page, since attachments
                        // parallels schoolInformations.
                        if (val != 0) {

                            // Documents open in an external viewer, other attachments in the gallery
                            if (attachments.get(val - 1).getFileType().equalsIgnoreCase("pdf")
                                    || attachments.get(val - 1).getFileType().equalsIgnoreCase("ppt")
                                    || attachments.get(val - 1).getFileType().equalsIgnoreCase("pptx")
                                    || attachments.get(val - 1).getFileType().equalsIgnoreCase("doc")
                                    || attachments.get(val - 1).getFileType().equalsIgnoreCase("docx")
                                    || attachments.get(val - 1).getFileType().equalsIgnoreCase("xls")
                                    || attachments.get(val - 1).getFileType().equalsIgnoreCase("xlsx")
                                    || attachments.get(val - 1).getFileType().equalsIgnoreCase("txt")
                                    ) {

                                // Documents are looked up by file name under Parent/Gallery on
                                // external storage; if the file is not there, the tap does
                                // nothing.
                                File root = Environment.getExternalStorageDirectory();
                                File dir = root.getAbsoluteFile();

                                File files = new File(dir.getAbsolutePath() + "/" + "Parent" + "/" + "Gallery");
                                File file = new File(files, attachments.get(val - 1).getFileName());

                                if (file.exists()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // pptx, docx and xlsx share the MIME type of their older
                                    // format; ".pdf" with a dot is also accepted here, though the
                                    // outer check only lets "pdf" through.
                                    if (attachments.get(val - 1).getFileType().equalsIgnoreCase("pdf") || attachments.get(val - 1).getFileType().equalsIgnoreCase(".pdf")) {
                                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("ppt") || attachments.get(val - 1).getFileType().equalsIgnoreCase("pptx")) {
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("doc") || attachments.get(val - 1).getFileType().equalsIgnoreCase("docx")) {
                                        intent.setDataAndType(Uri.fromFile(file), "application/msword");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("xls") || attachments.get(val - 1).getFileType().equalsIgnoreCase("xlsx")) {
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("txt")) {
                                        intent.setDataAndType(Uri.fromFile(file), "text/plain");
                                    }
                                    context.startActivity(intent);
                                }

                            } else {
                                String tappedName = schoolInformations.get(val - 1).getAttachmentName();
                                // The gallery's image folder comes from the tapped entry's own
                                // path, falling back to basePath when that entry has no attachment
                                // name.
                                GalleryActivity.imagePath = tappedName == null ? basePath : tappedName.substring(0, tappedName.lastIndexOf('/') + 1);
                                // GalleryActivity reads this shared static list, and the detail
                                // viewer starts at the tapped entry's index.
                                GalleryActivity.attachments = attachments;
                                Intent intent = new Intent(context, DetailViewPagerActivity_.class).putExtra("position", (val - 1));
                                context.startActivity(intent);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
        }

    }

    private void syncSchoolData() {
        // Connectivity is checked again because it may have changed since the delayed check.
        if (networkMonitor.isConnected())
            new SyncTask().execute();
    }


    /**
     * Runs the API post off the main thread and applies the response back on it.
     */
    private class SyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            return fetchSchoolData(params);
        }

        @Override
        protected void onPostExecute(String result) {

            handleSyncResponse(result);

        }

        protected String fetchSchoolData(String... params) {
            // Only the first id in this list is sent with the request.
            String students = "1143,1144,1145,1146";
            String[] studentsp = students.split(",");

            // The request carries that id and the cache's sync date stored under "SchoolDetail".
            return apiClient.post(ApiConstants.schoolInfoUrl,
                    String.format(ApiConstants.schoolInfoParams, studentsp[0], cache.getSyncDate("SchoolDetail")));

        }

        protected void handleSyncResponse(String result) {
            // The loader is always hidden. The response is parsed and saved only while resumed,
            // so the other views are not touched otherwise.
            loader.setVisibility(View.GONE);
            // A paused fragment drops the response entirely, leaving cache and views as they were.
            if (resumed) {
                try {
                    // The response must be an object with a boolean Success; a missing key throws
                    // JSONException, caught below, before saveSchoolInfo, so the cache stays
                    // unchanged.
                    JSONObject jsonResponse = new JSONObject(result);
                    if (jsonResponse.getBoolean("Success")) {
                        Gson parser = new Gson();
                        Type listType = new TypeToken<Collection<SchoolInformation>>() {
                        }.getType();

                        // These locals shadow the fields; the fields are refreshed only when
                        // loadSchoolData reads the cache back.
                        ArrayList<SchoolInformation> schoolInformations = parser.fromJson(jsonResponse
                                .getString("ResultSchoolInformation"), listType);

                        ArrayList<SchoolInformation> deleteSchoolInformations = parser.fromJson(jsonResponse
                                .getString("ResultDeleteSchoolInformation"), listType);
                        SchoolDetail schoolDetail = parser.fromJson(jsonResponse
                                .getString("ResultSchoolDetails"), SchoolDetail.class);


                        // Detail, entries, deletions and the server's SyncDateTime are passed to
                        // the cache in one call.
                        cache.saveSchoolInfo(schoolDetail, schoolInformations, deleteSchoolInformations,
                                jsonResponse.getString("SyncDateTime"));
                        if (resumed) {
                            loadSchoolData();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Set again after every handled response, successful or not, so a later setupPager may
            // sync again.
            loadAllowed = true;


        }

        @Override
        protected void onPreExecute() {
            // The loader is shown only while resumed; handleSyncResponse hides it in every case.
            if (resumed)
                loader.setVisibility(View.VISIBLE);
        }

    }

    /**
     * resumed is set by onResume() and cleared by onPause() below. It guards the view updates made from
     * SyncTask callbacks, except hiding the loader.
     */
    Boolean loadAllowed = true;
    /**
     * Both flags start true, so the first setupPager may sync and show the loader even before
     * onResume has run.
     */
    Boolean resumed = true;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

}
