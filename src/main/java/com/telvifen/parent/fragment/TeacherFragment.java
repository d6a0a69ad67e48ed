/*
 * Lists the student's teachers from the local database in a RecyclerView and keeps that copy
 * current with two background requests. A subclass binds the views and calls setupViews, which
 * shows the cached list and, a second later, starts one of the requests. RefreshTeacherTask asks
 * for changes since the stored sync date, while SyncTeacherTask fetches the next page and is also
 * started by scrolling to the end of the list. Both save the results and deletions through
 * cache.saveTeachers and reload the list from the cache. The syncAllowed flag keeps at most one
 * request started here in flight, and visible decides whether a response redraws the list.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.TeacherAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Teacher;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherFragment extends BaseFragment {

    View rootView;

    TextView pageTitle;
    RecyclerView recyclerView;
    /**
     * Created once in setupRecycler over the teachers list and never replaced afterwards.
     */
    TeacherAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    TextView noDataView;
    TextView pleaseWaitView;
    LinearLayout bottomRefreshLayout;

    /**
     * Replaced by showTeachers whenever the list is non-empty. The scroll listener reads this
     * field on each event, so it always queries the manager that is currently attached.
     */
    LinearLayoutManager layoutManager;
    /**
     * Written only by the scroll listener. lastVisibleItem holds the number of attached child
     * views, not a position.
     */
    int firstVisibleItem, totalItemCount, lastVisibleItem;

    /**
     * Never reassigned, because the adapter keeps a reference to this exact list.
     */
    List<Teacher> teachers=new ArrayList<>();
    /**
     * False from the moment a task is started until that task's handleResponse finishes. Both
     * tasks set it back to true on every path, including a JSON error.
     */
    Boolean syncAllowed=true;

    /**
     * True from onResume until onPause. A response that arrives while the fragment is paused still
     * updates the cache in RefreshTeacherTask but doesn't redraw the list, and SyncTeacherTask
     * drops it.
     */
    Boolean visible=true;

    public TeacherFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_teacher, container, false);
        return rootView;
    }

    /**
     * Runs after the subclass has bound the views. applyTypefaces needs pageTitle, and
     * setupRecycler must create the adapter before showTeachers calls notifyDataSetChanged on it.
     */
    void setupViews(){
        pageTitle=(TextView)getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView spinKitView=(SpinKitView)getActivity().findViewById(R.id.spinKitLoader);spinKitView.setVisibility(View.GONE);
        applyTypefaces();
        setupRecycler();
        showTeachers();
        // After 1000 ms, refreshTeachers runs on this thread's looper, after the cached list has
        // already been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTeachers();
            }
        },1000);
    }

    private void applyTypefaces() {
        this.noDataView.setTypeface(this.fonts.getLightTypeface());
        this.pleaseWaitView.setTypeface(this.fonts.getRegularTypeface());
        this.pageTitle.setTypeface(this.fonts.getBoldTypeface());
    }

    private void setupRecycler() {
        pageTitle.setText(getString(R.string.teacher));
        // Stays hidden until a SyncTeacherTask's onPreExecute shows it.
        this.bottomRefreshLayout.setVisibility(View.GONE);
        this.layoutManager=new LinearLayoutManager(getActivity());
        this.adapter = new TeacherAdapter(getActivity(),this.teachers);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Sync more teachers once the list is scrolled down to its end
                if (networkMonitor.isConnected() && dy > 0){
                    lastVisibleItem = layoutManager.getChildCount();
                    totalItemCount =layoutManager.getItemCount();
                    firstVisibleItem=layoutManager.findFirstVisibleItemPosition();
                    // Fires when firstVisibleItem + lastVisibleItem equals a non-zero
                    // totalItemCount, no task is running and session.hasMorePages("Teacher") holds. For
                    // example, 10 items with values 3 and 7 give 10, which triggers a sync.
                    if ((firstVisibleItem+lastVisibleItem== totalItemCount) && (totalItemCount != 0) && (syncAllowed) && session.hasMorePages("Teacher")){
                        // syncAllowed is cleared before execute, so further scroll events during
                        // the request fail the check and start nothing.
                        syncAllowed=false;
                        new TeacherFragment.SyncTeacherTask().execute();
                    }
                }
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When the device is offline or a task is already running, no task will stop the
                // spinner the pull gesture started, so it is stopped here at once.
                if(networkMonitor.isConnected()){
                    if (syncAllowed){
                        syncAllowed=false;new TeacherFragment.RefreshTeacherTask().execute();
                    }
                    else{
                        refreshLayout.setRefreshing(false);
                    }
                }else
                    refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showTeachers(){
        // Refills the same list object the adapter was built with, so adapter.notifyDataSetChanged() works on the new
        // data.
        this.teachers.clear();
        this.teachers.addAll(this.cache.getTeachers());
        if (this.teachers!=null){
            // With rows present, the empty message is hidden and a fresh LinearLayoutManager and
            // default item animator are attached before the redraw.
            if (this.teachers.size()>0){
                this.noDataView.setVisibility(View.GONE);
                this.recyclerView.setHasFixedSize(true);
                this.layoutManager=new LinearLayoutManager(getActivity());
                this.recyclerView.setLayoutManager(this.layoutManager);
                this.recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
                this.adapter.notifyDataSetChanged();
            }else{
                // With no cached rows the no-data text shows. The adapter is still notified, so
                // rows from an earlier load disappear.
                this.noDataView.setVisibility(View.VISIBLE);
                this.adapter.notifyDataSetChanged();
            }
        }else{
            this.noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTeachers(){
        // Offline, nothing is started and no message is shown. When a task is already running, the
        // user gets the alreadyRequested toast instead.
        if (networkMonitor.isConnected()){
            if (syncAllowed){
                // With cached teachers a refresh runs. With none, a sync runs only if
                // session.hasMorePages("Teacher") holds; otherwise a refresh runs.
                if (this.teachers.size()>0){
                    syncAllowed=false;new TeacherFragment.RefreshTeacherTask().execute();
                }else if (session.hasMorePages("Teacher")){
                    syncAllowed=false;new TeacherFragment.SyncTeacherTask().execute();
                }else {
                    syncAllowed=false;new TeacherFragment.RefreshTeacherTask().execute();
                }
            }else{
                messages.showToast(getString(R.string.alreadyRequested));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible=false;
    }

    /**
     * Sends subjectTeachersUpParams with cache.getSyncDate("Teacher"). Its handler always stops
     * the pull spinner and resets syncAllowed, whatever the response.
     */
    private class RefreshTeacherTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... uri) {
            return requestAllTeachers(uri);
        }
        @Override
        protected void onPostExecute(String responseBody) {
            // AsyncTask calls onPostExecute on the main thread, so handleResponse may touch views.
            handleResponse(responseBody);
        }
        protected String requestAllTeachers(String... uri){
            String responseBody="";
            String url=ApiConstants.subjectTeachersUrl;
            // The argument order must match the placeholders in subjectTeachersUpParams: board,
            // parent, student, class division, the last sync date for "Teacher", then the encoded
            // GUID.
            String params = String.format(ApiConstants.subjectTeachersUpParams,session.getBoardId(), session.getParentId(), session.getStudentId(), session.getClassDivisionId(),cache.getSyncDate("Teacher"),apiClient.encode(session.getGuid()));
            responseBody = apiClient.post(url, params);
            return responseBody;
        }

        protected void handleResponse(String s){
            JSONObject obj;
            try {
                // A body that is not a JSON object, such as an empty string, throws JSONException
                // here. The exception is caught below, and the spinner and the flag are still
                // reset.
                obj = new JSONObject(s);
                Boolean success = obj.getBoolean("Success");
                if (success){
                    com.google.gson.Gson parser=new com.google.gson.Gson();
                    Type listType = new com.google.gson.reflect.TypeToken<Collection<Teacher>>(){}.getType();
                    ArrayList<Teacher> list = parser.fromJson(obj.getString("Result"), listType);
                    // DeleteResult is parsed with the same Teacher list type. Both lists and
                    // SyncDateTime go to cache.saveTeachers together.
                    ArrayList<Teacher> deletedList = parser.fromJson(obj.getString("DeleteResult"), listType);
                    cache.saveTeachers(list,deletedList, obj.getString("SyncDateTime"));
                    // While the fragment is paused, the cache is updated but the list is not
                    // redrawn.
                    if (visible) showTeachers();
                }else{
                    if (obj.getString("Message").equals("Logout")){
                        final Handler handler = new Handler();
                        // Posting with zero delay runs the logout after this callback returns. The
                        // session is cleared before the login screen opens and this activity
                        // finishes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                session.logout();
                                Intent intent = new Intent(getActivity(), LoginActivity_.class);TeacherFragment.this.startActivity(intent);
                                getActivity().finish();
                            }
                        }, 0);
                    }
                    else if (obj.getString("Message").equals("Access Denied")){
                        //do nothing
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // refreshLayout can be null here because TeacherFragmentWithViews clears it in
            // onDestroyView, and the task may finish after that.
            if (refreshLayout!=null)  refreshLayout.setRefreshing(false);
            syncAllowed=true;
        }

        @Override
        protected void onPreExecute() {
            // The spinner is shown only when the fragment is visible; handleResponse stops it on
            // every path.
            if (visible)
                if (refreshLayout!=null) refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Differs from RefreshTeacherTask in several ways: it uses the sync URL and
     * session.getPageIndex("Teacher"), calls session.nextPage("Teacher") on success, and calls session.markLastPage("Teacher")
     * on "Not Found".
     */
    private class SyncTeacherTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... uri) {
            return requestTeachers(uri);
        }
        @Override
        protected void onPostExecute(String responseBody) {
            handleResponse(responseBody);
        }
        protected String requestTeachers(String... uri){
            String responseBody="";
            String url=ApiConstants.subjectTeachersSyncUrl;
            // Sends the page index instead of the sync date. The index advances only after a
            // successful page has been saved.
            String params = String.format(ApiConstants.subjectTeachersDownParams,session.getBoardId(), session.getParentId(), session.getStudentId(), session.getClassDivisionId(), session.getPageIndex("Teacher"),apiClient.encode(session.getGuid()));
            responseBody = apiClient.post(url, params);
            return responseBody;
        }
        protected void handleResponse(String s){
            JSONObject obj;
            bottomRefreshLayout.setVisibility(View.GONE);
            // When the fragment is not visible the response is dropped: nothing is saved and the
            // page index doesn't advance, so the same page is fetched next time. Only syncAllowed
            // is reset.
            if (visible) {
                try {
                    obj = new JSONObject(s);
                    Boolean success = obj.getBoolean("Success");
                    if (success){
                        com.google.gson.Gson parser=new com.google.gson.Gson();
                        Type listType = new com.google.gson.reflect.TypeToken<Collection<Teacher>>(){}.getType();
                        ArrayList<Teacher> list = parser.fromJson(obj.getString("Result"), listType);
                        ArrayList<Teacher> deletedList = parser.fromJson(obj.getString("DeleteResult"), listType);
                        cache.saveTeachers(list,deletedList, obj.getString("SyncDateTime"));
                        session.nextPage("Teacher");
                        if (visible) showTeachers();
                        syncAllowed=true;
                    }else{
                        if (obj.getString("Message").equals("Logout")){
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);TeacherFragment.this.startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        }
                        else if (obj.getString("Message").equals("Not Found")){
                            session.markLastPage("Teacher");
                        }
                        else if (obj.getString("Message").equals("Access Denied")){
                            //do nothing
                        }
                        syncAllowed=true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached on every path, including a parse error or a dropped response, so a later
            // scroll or refresh can start a new task.
            syncAllowed=true;
        }

        @Override
        protected void onPreExecute() {
            // The bottom indicator is shown only if visible at start. It is hidden again when the
            // response arrives.
            if (visible) bottomRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


}
