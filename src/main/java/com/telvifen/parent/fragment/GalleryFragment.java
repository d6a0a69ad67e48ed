/*
 * Shows the student's gallery photos in a sticky-header grid backed by the local cache and keeps
 * that cache in step with the server. initialize fills the grid from cache, then a second later
 * loadPhotosIfNeeded starts either a refresh, asking for changes since the stored sync date, or a
 * load-more for the next page. Scrolling to the bottom and pull-to-refresh start the same two
 * tasks, and the shared canLoad flag keeps them from overlapping. Tapping a photo opens the viewer
 * if it is already saved on external storage, and otherwise downloads and saves it.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvifen.parent.GalleryViewPagerActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.GalleryGridAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.GalleryPhoto;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends BaseFragment {
    View rootView;
    StickyGridHeadersGridView stickyGridHeadersGridViewGallery;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView textViewNoData,textViewPleaseWait,textViewPageTitle;
    LinearLayout bottomRefreshLayout;
    GalleryGridAdapter gridAdapter;
    /**
     * Cleared before any task starts and set back in each task's handleResponse, so at most one
     * refresh or load-more is in flight.
     */
    Boolean canLoad = true;
    ArrayList<GalleryPhoto> photos = new ArrayList<GalleryPhoto>();
    /**
     * Starts true so the first fill from initialize, which runs before onResume, is shown; the
     * tasks check it before touching the UI.
     */
    Boolean resumed=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_gallery,container,false);
        return rootView;
    }

    void initialize(){
        textViewPageTitle=(TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyFonts();
        setupGrid();
        // Fills from cache first, so loadPhotosIfNeeded can tell whether any photos are stored.
        refreshPhotos();
        // One second later, on the thread that created the Handler, the network load runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPhotosIfNeeded();
            }
        },1000);
    }

    private void applyFonts(){
        textViewNoData.setTypeface(fonts.getLightTypeface());
        textViewPleaseWait.setTypeface(fonts.getRegularTypeface());
        textViewPageTitle.setTypeface(fonts.getBoldTypeface());
    }
    private void setupGrid(){
        textViewPageTitle.setText(getString(R.string.menu_gallery));
        bottomRefreshLayout.setVisibility(View.GONE);
        // The adapter is built once over the photos list; refreshPhotos changes that list and
        // notifies the adapter.
        gridAdapter = new GalleryGridAdapter(getActivity(), photos);
        stickyGridHeadersGridViewGallery.setAdapter(gridAdapter);
        stickyGridHeadersGridViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Log.w("Path",photos.get(position).getAttachmentPath()+photos.get(position).getAttachment());
                final ImageView imageView = (ImageView)view.findViewById(R.id.imageViewGallery);
                final ImageView downloadView = (ImageView)view.findViewById(R.id.imageViewDownload);
                final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.progressBarGallery);
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                // The local copy is looked up by attachment name in Parent/Gallery under external
                // storage, the same place savePhotoToStorage writes.
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Parent/Gallery");
                File file = new File(myDir, photos.get(position).getAttachment());
                // Open the viewer for photos already saved locally, otherwise download first
                if (file.exists()) {
                    imageView.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                    // The viewer receives only the tapped position.
                    Intent intent = new Intent(context, GalleryViewPagerActivity_.class);
                    intent.putExtra("position",position);
                    startActivity(intent);
                } else {
                    // An unsaved photo is fetched from attachment path plus name as a bitmap;
                    // Integer.MIN_VALUE for both sizes asks Glide for the original size. This tap
                    // only downloads; a later tap on the saved file opens the viewer.
                    Glide.with(context).load(photos.get(position).getAttachmentPath() + photos.get(position).getAttachment()).asBitmap().into((new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                            // Saved before display, so the next tap finds the file.
                            savePhotoToStorage(resource, photos.get(position).getAttachment());
                            try {
                                imageView.setImageBitmap(resource);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            imageView.setVisibility(View.VISIBLE);
                            downloadView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDestroy() {
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // While loading, the spinner replaces the download icon; a failure
                            // swaps them back so the user can tap again.
                            progressBar.setVisibility(View.VISIBLE);
                            downloadView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            progressBar.setVisibility(View.GONE);
                            downloadView.setVisibility(View.VISIBLE);
                        }
                    }));
                }
            }
        });
        stickyGridHeadersGridViewGallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Bottom of the grid reached: fetch more photos
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // onScroll fires repeatedly at the bottom, so canLoad is cleared before
                    // starting to stop duplicate requests.
                    if (networkMonitor.isConnected() && canLoad && session.hasMorePages("GalleryPhoto")) {
                        canLoad = false;
                        new GalleryLoadMoreTask().execute();
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When no request can start, the spinner is stopped at once; otherwise it stays on
                // until GalleryRefreshTask's response is handled.
                if (networkMonitor.isConnected()) {
                    if (canLoad) {
                        canLoad = false;
                        new GalleryRefreshTask().execute();
                    } else
                        swipeRefreshLayout.setRefreshing(false);
                } else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Reloads photos in place from the store. With none stored, it shows the no-data text.
     */
    private void refreshPhotos(){
        photos.clear();
        photos.addAll(cache.getGalleryPhotos());
        gridAdapter.notifyDataSetChanged();
        if(photos.size()>0){
            textViewNoData.setVisibility(View.GONE);
        }
        else
            textViewNoData.setVisibility(View.VISIBLE);
    }
    /**
     * With photos stored, runs a refresh. With none, uses the load-more request if
     * session.hasMorePages("GalleryPhoto") holds, and a refresh otherwise.
     */
    private void loadPhotosIfNeeded(){
        // Runs only online and with no task active; each branch clears canLoad before starting its
        // task.
        if(networkMonitor.isConnected()&&canLoad){
            if(photos.size()>0){
                canLoad=false;
                new GalleryRefreshTask().execute();
            }
            else if(session.hasMorePages("GalleryPhoto")){
                canLoad=false;
                new GalleryLoadMoreTask().execute();
            }
            else{
                canLoad=false;
                new GalleryRefreshTask().execute();
            }
        }
    }
    private void savePhotoToStorage(Bitmap image,String fileName){
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Parent/Gallery");
        // Creates Parent/Gallery if it is absent.
        myDir.mkdirs();
        File file = new File(myDir, fileName);
        try {
            // The canonical file path must lie inside the folder, so a name such as ../x that
            // resolves outside it is not written; a path error also skips the save.
            if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator))
                return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // An existing file of that name is replaced.
        if (file.exists()) file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Stored as JPEG at quality 100 whatever the downloaded format.
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally even if compress or flush fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
    }
    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
    }
    /**
     * Requests gallery changes from the stored sync date and merges them into the cache.
     */
    private class GalleryRefreshTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestPhotos(params);
        }

        protected String requestPhotos(String... strings) {
            // The request carries cache.getSyncDate("GalleryPhoto"); the SyncDateTime from the
            // response is handed to the cache with the new data below.
            String response = apiClient.post(ApiConstants.galleriesUrl, String
                    .format(ApiConstants.galleriesUpParams, session.getBoardId(),
                            session.getParentId(), session.getStudentId(), cache.getSyncDate("GalleryPhoto"), apiClient.encode(session.getGuid())));
            return response;
        }

        protected void handleResponse(String response) {
            // While paused, the response is ignored, even a logout message, but the refresh
            // spinner is still stopped and canLoad is still reset.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            if(resumed){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson parser = new Gson();
                        TypeToken<Collection<GalleryPhoto>> collection = new TypeToken<Collection<GalleryPhoto>>() {
                        };
                        // Result holds photos to add and DeleteResult photos to remove; both go to
                        // the cache with the response's SyncDateTime.
                        ArrayList<GalleryPhoto> newPhotos= parser.fromJson(jsonObject.getString("Result"), collection.getType());
                        ArrayList<GalleryPhoto> deletePhotos= parser.fromJson(jsonObject.getString("DeleteResult"), collection.getType());
                        cache.saveGalleryPhotos(newPhotos,deletePhotos,jsonObject.getString("SyncDateTime"));
                        if(resumed)
                            refreshPhotos();
                    } else {
                        // Logout clears the session, opens the login activity and finishes this
                        // one, posted with no delay so it runs after this callback.
                        if (jsonObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);

                        } else if (jsonObject.getString("Message").equals("Access Denied")) {

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reset on every path, including a JSON error, so later scrolls and refreshes can
            // start a task.
            canLoad = true;
        }

        @Override
        protected void onPreExecute() {
            // The spinner is turned on only while resumed; it may already be on from the user's
            // pull.
            if (resumed) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }
    }
    /**
     * Fetches the next page of photos by the session's page index for GalleryPhoto.
     */
    private class GalleryLoadMoreTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestMorePhotos(params);
        }

        protected String requestMorePhotos(String... strings) {
            String response = apiClient.post(ApiConstants.galleriesSyncUrl, String
                    .format(ApiConstants.galleriesDownParams, session.getBoardId(),
                            session.getParentId(), session.getStudentId(), session.getPageIndex("GalleryPhoto"), apiClient.encode(session.getGuid())));
            return response;
        }

        protected void handleResponse(String response) {
            // Checked for null because onDestroyView in GalleryFragmentWithViews clears the view
            // fields while the task may still be running.
            if (bottomRefreshLayout != null)
                bottomRefreshLayout.setVisibility(View.GONE);
            if(resumed){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson parser = new Gson();
                        TypeToken<Collection<GalleryPhoto>> collection = new TypeToken<Collection<GalleryPhoto>>() {
                        };
                        ArrayList<GalleryPhoto> newPhotos = parser.fromJson(jsonObject.getString("Result"), collection.getType());
                        ArrayList<GalleryPhoto> deletePhotos= parser.fromJson(jsonObject.getString("DeleteResult"), collection.getType());
                        cache.saveGalleryPhotos(newPhotos,deletePhotos,jsonObject.getString("SyncDateTime"));
                        // The page advances only on success, so a failed request retries the same
                        // page.
                        session.nextPage("GalleryPhoto");
                        if(resumed)
                            refreshPhotos();
                        canLoad = true;
                    } else {
                        if (jsonObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);

                        } else if (jsonObject.getString("Message").equals("Not Found")) {
                            // Not Found is recorded with session.markLastPage; the scroll handler
                            // and loadPhotosIfNeeded check session.hasMorePages before starting
                            // another load-more.
                            session.markLastPage("GalleryPhoto");
                        } else if (jsonObject.getString("Message").equals("Access Denied")) {

                        }
                        canLoad = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Covers the paused and JSON-error paths, which skip the resets above.
            canLoad=true;
        }

        @Override
        protected void onPreExecute() {
            if (resumed) {
                // The bottom bar shows only while resumed; handleResponse hides it.
                bottomRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }
    }
}
