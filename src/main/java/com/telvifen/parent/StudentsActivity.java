/*
 * Fills the list from the local cache at once, then, when connected, refreshes it from the service
 * for the session's mobile number. Both tasks share the progress layout, and its visibility
 * doubles as the busy flag the row tap checks, so a tap while a request runs is ignored. A
 * successful device registration copies the tapped child's identifiers into the session before the
 * connection service and main screen start and this screen finishes.
 */
package com.telvifen.parent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvifen.listener.RecyclerItemClickListener;
import com.telvifen.parent.adapter.StudentRecyclerAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Student;
import com.telvifen.parent.xmpp.RoosterConnectionService;
import com.telvifen.visionscienceschool.parent.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lists the signed-in parent's children, from the cache and then from the service. Tapping one
 * registers the device for that parent, makes that child the session's and opens the main screen.
 */
public class StudentsActivity extends BaseActivity {

    TextView titleView;
    TextView subtitleView;
    RecyclerView studentList;
    LinearLayout progressLayout;

    /**
     * Backs the adapter and is only changed in place, followed by notifyDataSetChanged, so the
     * adapter keeps reading the same list object.
     */
    ArrayList<Student> students = new ArrayList<>();
    StudentRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students);

        titleView.setTypeface(fonts.getBoldTypeface());
        subtitleView.setTypeface(fonts.getRegularTypeface());

        students.addAll(cache.loadStudents());
        adapter = new StudentRecyclerAdapter(context, students);
        studentList.setLayoutManager(new LinearLayoutManager(context));
        studentList.setAdapter(adapter);
        studentList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position means the row has no adapter position. A visible progress
                // layout means a fetch or registration is still running, so a second tap starts
                // nothing.
                if (position >= 0 && progressLayout.getVisibility() != View.VISIBLE) {
                    new RegisterTask(students.get(position)).execute();
                }
            }
        }));

        // Offline, only the cached list is shown and no request is made.
        if (connectivity.isConnected()) {
            new StudentsTask().execute();
        } else {
            messages.showToast(getString(R.string.no_network));
        }
    }

    /** Fetches the children of the signed-in mobile number and caches them. */
    private class StudentsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; the reply is parsed on the main thread in
            // onPostExecute.
            return api.post(ApiConstants.loginDetailsBoardWiseUrl, String.format(ApiConstants.loginDetailsBoardWiseParams, session.getMobile()));
        }

        @Override
        protected void onPostExecute(String response) {
            progressLayout.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("Success")) {
                    // Gson builds the list from the Result string; for the declared Collection
                    // type it creates an ArrayList, which matches the assignment.
                    ArrayList<Student> result = new Gson().fromJson(json.getString("Result"), new TypeToken<Collection<Student>>() {
                    }.getType());
                    cache.saveStudents(result);
                    students.clear();
                    // The list is reloaded from the cache rather than taken from result, so the
                    // screen shows exactly what was stored.
                    students.addAll(cache.loadStudents());
                    adapter.notifyDataSetChanged();
                    // The subtitle is hidden only after a successful fetch.
                    subtitleView.setVisibility(View.GONE);
                } else {
                    messages.showToast(json.getString("Message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                messages.showToast(getString(R.string.no_network));
            }
        }
    }

    /** Registers this device for the child's parent, then signs the session in with that child. */
    private class RegisterTask extends AsyncTask<Void, Void, String> {
        /**
         * The tapped child, kept so its fields can be copied into the session once the reply
         * arrives.
         */
        private final Student student;

        RegisterTask(Student student) {
            this.student = student;
        }

        @Override
        protected void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Besides the fixed comma-separated list, the request carries the tapped child's
            // parent id and the session's registration id.
            return api.post(ApiConstants.deviceRegisterUrl, String.format(ApiConstants.deviceRegisterParams,
                    "1143,1144,1145,1146", student.getParentId(), session.getRegId()));
        }

        @Override
        protected void onPostExecute(String response) {
            progressLayout.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("Success")) {
                    // Every session value is set before setLogin(true) and before the service and
                    // main screen start.
                    session.setGuid(json.getString("GUId"));
                    session.setStudentId(student.getStudentId());
                    session.setParentId(student.getParentId());
                    session.setBoardId(student.getBoardId());
                    session.setBoardName(student.getBoardName());
                    session.setClassDivisionId(student.getClassDivisionId());
                    session.setSchoolLogo(student.getSchoolLogo());
                    session.setStudentPhoto(student.getStudentPhoto());
                    session.setLogin(true);
                    startService(new Intent(context, RoosterConnectionService.class));
                    startActivity(new Intent(context, MainActivity_.class));
                    // Finishing removes this screen, so going back from the main screen does not
                    // return to it.
                    finish();
                } else {
                    // On failure the session is unchanged and the progress layout is already
                    // hidden, so the user can tap a child again.
                    messages.showToast(json.getString("Message"));
                }
            } catch (JSONException e) {
                messages.showToast(getString(R.string.no_network));
            }
        }
    }
}
