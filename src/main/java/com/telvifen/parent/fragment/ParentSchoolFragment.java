/*
 * Shows the "My School" screen as a MaterialViewPager. Page 0 holds the school detail, and each
 * later page holds one school information entry, all read from the cache. setupViews builds the
 * pager from cached data and, one second later, starts a single background sync if the network is
 * up. SchoolSyncTask posts the board id and the last sync date, stores the parsed reply in the
 * cache and rebuilds the pager if the fragment is resumed. The shouldLoad flag stops a second sync
 * from starting before the current one has handled its reply. Tapping the header logo opens the
 * current page's attachment, either in a document viewer or in the gallery pager.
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
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentSchoolFragment extends BaseFragment {

    MaterialViewPager materialPager;
    SchoolDetail schoolDetail;
    ArrayList<SchoolInformation> schoolList;
    /**
     * Set false in onPause and true in onResume; the sync task checks it before touching the
     * loader at start or rebuilding the pager with the result.
     */
    boolean isResumed = true;
    /**
     * Index-aligned with schoolList: entry i describes the attachment of page i + 1, so the logo
     * click handler reads it at page index minus 1.
     */
    ArrayList<Attachment> attachments = new ArrayList<>();

    TextView titleView, logoView;
    SpinKitView loader;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parent_school, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void setupViews() {
        // materialPager must already be assigned, since the logo view is looked up inside it and
        // setupPager configures it.
        logoView = (TextView) materialPager.findViewById(R.id.logo_white);
        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypeface();
        setupPager();
        // load once shortly after the views are set up
        Handler h = new Handler();
        // Runs after 1000 ms; shouldLoad is cleared before the task starts and set again only when
        // the reply has been handled, so a repeat call in between starts no second sync.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldLoad && networkMonitor.isConnected()) {
                    shouldLoad = false;
                    fetchSchoolData();
                }
            }
        }, 1000);
    }

    private void applyTypeface() {
        logoView.setTypeface(fonts.getBoldTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
    }

    private void setupPager() {
        titleView.setText(getString(R.string.menu_my_school));
        // Reads from the cache each time, so calling it again after a sync shows the newly saved
        // data.
        schoolDetail = cache.loadSchoolDetail();
        schoolList = cache.loadSchoolInformation();
        try {
            if (schoolList != null) {
                // Cleared before rebuilding, so refreshes do not append duplicates and the index
                // alignment with schoolList holds.
                attachments.clear();
                for (int i = 0; i < schoolList.size(); i++) {
                    String AttachmentName = schoolList.get(i).getAttachmentName();
                    // Example: "docs/2/a.pdf" gives "a.pdf" here. A name with no '/' is kept whole.
                    String len = AttachmentName == null ? null : AttachmentName.substring(AttachmentName.lastIndexOf('/') + 1,
                            AttachmentName.length());
                    if (len == null) {
                        len = "";
                    }
                    // A null attachment name becomes "", so every entry of schoolList still gets
                    // exactly one Attachment.
                    Attachment DAttachment = new Attachment(len, schoolList.get(i).getAttachmentType());
                    attachments.add(DAttachment);
                }
            }
            if (materialPager != null) {
                materialPager.getToolbar().setVisibility(View.GONE);
            }

            // The adapter, header and page listener are installed only when a school detail with a
            // non-empty name is cached.
            if (schoolDetail != null && !schoolDetail.getSchoolName().equals("")) {
                materialPager.getViewPager().setAdapter(new android.support.v4.app.FragmentStatePagerAdapter(getChildFragmentManager()) {
                    @Override
                    public android.support.v4.app.Fragment getItem(int position) {
                        android.support.v4.app.Fragment c = null;
                        // Page count is schoolList.size() + 1 and position is always below it, so
                        // the modulo leaves position unchanged. With 3 entries there are 4 pages:
                        // position 0 is the detail page, and position 2 shows schoolList.get(1).
                        switch (position % (schoolList.size() + 1)) {
                            case 0:
                                c = SchoolDetailFragment.newInstance(schoolDetail);
                                break;
                            default:
                                int posi = position - 1;
                                c = new SchoolInformationFragment2(schoolList.get(posi)).newInstance(schoolList.get(posi));
                                break;
                        }
                        return c;
                    }

                    @Override
                    public int getCount() {
                        return schoolList.size() + 1;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        int icount = schoolList.size() + 1;
                        String title = "";
                        switch (position % icount) {
                            case 0:
                                title = "My School";
                                break;
                            default:
                                // Same mapping as getItem: the title of page p > 0 is the title of
                                // schoolList entry p - 1.
                                title = schoolList.get(position % icount - 1).getTitle();
                                break;
                        }
                        return title;
                    }
                });
                materialPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
                    @Override
                    public com.github.florent37.materialviewpager.header.HeaderDesign getHeaderDesign(int position) {
                        com.github.florent37.materialviewpager.header.HeaderDesign m = null;
                        switch (position) {
                            case 0:
                                if ("com.telvifen.visionscienceschool.parent".equalsIgnoreCase("com.vue.telvifen"))
                                    m = com.github.florent37.materialviewpager.header.HeaderDesign.fromColorResAndUrl(R.color.colorPrimary, session.getSchoolLogo());
                                else
                                    m = com.github.florent37.materialviewpager.header.HeaderDesign.fromColorResAndDrawable(R.color.colorPrimary, getResources().getDrawable(R.drawable.ic_logo));
                                break;
                            default:
                                // Pages after the first show a header image loaded from that
                                // entry's attachment name used as a URL.
                                m = com.github.florent37.materialviewpager.header.HeaderDesign.fromColorResAndUrl(R.color.colorPrimary, schoolList.get(position - 1).getAttachmentName());
                                break;
                        }
                        return m;
                    }
                });
                // Keeps every page alive offscreen, so swiping never recreates a page's fragment.
                materialPager.getViewPager().setOffscreenPageLimit(materialPager.getViewPager().getAdapter().getCount());
                materialPager.getPagerTitleStrip().setViewPager(materialPager.getViewPager());

                materialPager.getPagerTitleStrip().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The header logo text follows the selected page, using "My School" for
                        // page 0 and the entry's title otherwise.
                        if (position == 0) {
                            logoView.setText("My School");
                        }
                        else {
                            logoView.setText(schoolList.get(position - 1).getTitle());
                        }
                        // Tab j of the first child layout is coloured white when j equals the
                        // selected page and light grey (242, 242, 242) otherwise.
                        for (int i = 0; i < materialPager.getPagerTitleStrip().getChildCount(); i++) {
                            LinearLayout titleLayout = (LinearLayout) materialPager.getPagerTitleStrip().getChildAt(0);
                            for (int j = 0; j < titleLayout.getChildCount(); j++) {
                                TextView title = (TextView) titleLayout.getChildAt(j);
                                if (j == position) {
                                    title.setTextColor(Color.WHITE);
                                }
                                else {
                                    title.setTextColor(Color.argb(255, 242, 242, 242));
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int position) {
                    }
                });
            }
            // Initial state for page 0; onPageSelected updates this text after each swipe.
            logoView.setText("My School");

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // First-time tab styling: 17sp bold text, wrap-content width, and page 0 marked white,
            // since no page selection has fired yet.
            for (int i = 0; i < materialPager.getPagerTitleStrip().getChildCount(); i++) {
                LinearLayout titleLayout = (LinearLayout) materialPager.getPagerTitleStrip().getChildAt(0);
                for (int j = 0; j < titleLayout.getChildCount(); j++) {
                    TextView title = (TextView) titleLayout.getChildAt(j);
                    title.setTextSize(17);
                    title.setTypeface(fonts.getBoldTypeface());
                    title.setLayoutParams(params);
                    // set text color based on index position
                    if (j == 0) {
                        title.setTextColor(Color.WHITE);
                    }
                    else {
                        title.setTextColor(Color.argb(255, 242, 242, 242));
                    }
                }
            }

            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Page 0 has no attachment, so a tap there does nothing; for page p the
                        // attachment is attachments.get(p - 1).
                        int val = materialPager.getViewPager().getCurrentItem();
                        Log.e("Val", "" + val);
                        if (val != 0) {
                            // These eight document types are opened in an external viewer; any
                            // other type is treated as an image and shown in the gallery pager.
                            if (attachments.get(val - 1).getFileType().equalsIgnoreCase("pdf") || attachments.get(val - 1).getFileType().equalsIgnoreCase("ppt") || attachments.get(val - 1).getFileType().equalsIgnoreCase("pptx") || attachments.get(val - 1).getFileType().equalsIgnoreCase("doc") || attachments.get(val - 1).getFileType().equalsIgnoreCase("docx") || attachments.get(val - 1).getFileType().equalsIgnoreCase("xls") || attachments.get(val - 1).getFileType().equalsIgnoreCase("xlsx") || attachments.get(val - 1).getFileType().equalsIgnoreCase("txt")) {

                                File sdCard = Environment.getExternalStorageDirectory().getAbsoluteFile();
                                // The file is expected under Parent/Gallery on external storage;
                                // if it is not there, the tap does nothing.
                                File dir = new File(sdCard.getAbsolutePath() + "/Parent/Gallery");

                                File file = new File(dir, attachments.get(val - 1).getFileName());
                                if (file.exists()) {
                                    Intent dd = new Intent(Intent.ACTION_VIEW);
                                    dd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    if (attachments.get(val - 1).getFileType().equalsIgnoreCase("pdf") || attachments.get(val - 1).getFileType().equalsIgnoreCase(".pdf")) {
                                        dd.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("ppt") || attachments.get(val - 1).getFileType().equalsIgnoreCase("pptx")) {
                                        dd.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("doc") || attachments.get(val - 1).getFileType().equalsIgnoreCase("docx")) {
                                        dd.setDataAndType(Uri.fromFile(file), "application/msword");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("xls") || attachments.get(val - 1).getFileType().equalsIgnoreCase("xlsx")) {
                                        dd.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
                                    } else if (attachments.get(val - 1).getFileType().equalsIgnoreCase("txt")) {
                                        dd.setDataAndType(Uri.fromFile(file), "text/plain");
                                    }
                                    context.startActivity(dd);
                                }
                            } else {
                                // The data is passed through static fields on GalleryActivity and
                                // must be set before the activity starts. The extra position
                                // indexes attachments, so it is the page index minus 1.
                                // The folder is the tapped entry's own, not the last entry's.
                                String tappedName = schoolList.get(val - 1).getAttachmentName();
                                GalleryActivity.imagePath = tappedName.substring(0, tappedName.lastIndexOf('/') + 1);
                                GalleryActivity.attachments = attachments;
                                Intent detailIntent = new Intent(context, DetailViewPagerActivity_.class);
                                detailIntent.putExtra("position", val - 1);
                                context.startActivity(detailIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * True when no sync is running; the delayed runnable checks it and clears it, and
     * handleResponse sets it again.
     */
    Boolean shouldLoad = true;

    private void fetchSchoolData() {
        if (networkMonitor.isConnected()) {
            // Rechecks connectivity, since the check in the delayed runnable may have been a
            // second earlier.
            new SchoolSyncTask().execute();
        }
    }

    private class SchoolSyncTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            // The loader is a view of the activity, shown only while this fragment is resumed.
            if (isResumed) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        protected String doInBackground(String... arg0) {
            String response = requestSchoolData(arg0);
            return response;
        }

        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected String requestSchoolData(String... strArg0) {
            // Sends the board id and the cached sync date for "SchoolDetail" as formatted post
            // parameters.
            String result = apiClient.post(ApiConstants.schoolInfoUrl, String.format(ApiConstants.schoolInfoParams, session.getBoardId(), cache.getSyncDate("SchoolDetail")));
            return result;
        }

        protected void handleResponse(String response) {
            try {
                // Hidden before parsing, so it is also hidden when the reply fails to parse.
                loader.setVisibility(View.GONE);
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("Success")) {
                    Gson parser = new Gson();
                    Type type = new TypeToken<Collection<SchoolInformation>>() {
                    }.getType();
                    // The reply carries JSON strings for current entries, deleted entries and the
                    // school detail, all parsed with Gson and then handed to the cache together
                    // with the new SyncDateTime.
                    ArrayList<SchoolInformation> si = parser.fromJson(obj.getString("ResultSchoolInformation"), type);
                    ArrayList<SchoolInformation> di = parser.fromJson(obj.getString("ResultDeleteSchoolInformation"), type);
                    SchoolDetail sd = parser.fromJson(obj.getString("ResultSchoolDetails"), SchoolDetail.class);

                    cache.saveSchoolInfo(sd, si, di, obj.getString("SyncDateTime"));

                    // The pager is rebuilt from the refreshed cache only while resumed; otherwise
                    // the new data appears the next time setupPager runs.
                    if (isResumed) {
                        setupPager();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // reset sync status
            shouldLoad = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, a sync that finishes saves its data but leaves the views untouched.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }
}
