/*
 * Shows which teachers are free on a chosen weekday. On creation it preselects today in the days
 * spinner, wires up the list adapter and requests that day's list; choosing another day in the
 * spinner sends a new request. loadFreeTeachers posts the session's database name and a one-based
 * day id to the server, maps each FreeTeachersInfo entry to a FreeTeacher, and switches between
 * the list and the no-record panel. The loading dialog and adapter must exist before the first
 * load, so onCreate creates both before its initial call.
 */
package com.solnebex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnebex.R;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.FreeTeacherAdapter;
import com.solnebex.api.ApiClient;
import com.solnebex.model.FreeTeacher;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.solnebex.core.ui.base.BaseActivity;
import com.solnebex.core.network.NetworkUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeTeachersActivity extends BaseActivity {

    @BindView(R.id.spinDays)
    Spinner mSpnDays;
    @BindView(R.id.recyclerFreeTeachers)
    RecyclerView mRecyclerTeachers;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    private FreeTeacherAdapter freeTeacherAdapter;
    /**
     * One-based day id sent to the server; it stays 0 if today's name is not found in the days
     * array.
     */
    private int selectedDay = 0;
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_teachers;
    }

    /**
     * Locale.ENGLISH keeps the full weekday name, such as "Tuesday", the same on every device
     * locale, so it can be matched against the days array entries, which are compared ignoring
     * case.
     */
    public String getCurrentDayName() {
        DateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void loadFreeTeachers(int mDayId) {
        // Offline, the request is skipped before the dialog is shown, and the previous list stays
        // on screen.
        if (!NetworkUtils.isConnected(FreeTeachersActivity.this)) {
            Toast.makeText(FreeTeachersActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        // The list is emptied before the request, so the previous day's entries are not shown
        // while loading or after a failed request.
        freeTeacherAdapter.clear();
        freeTeacherAdapter.notifyDataSetChanged();

        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionUtils.getDbName(this));
        params.addProperty("Id", mDayId);

        Call<JsonObject> call = ApiClient.getClient(this).getApi().getFreeTeachers(AppUtils.getAuthToken(this), params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(FreeTeachersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        JsonArray mJsonArray = response.body().get("FreeTeachersInfo").getAsJsonArray();

                        // An empty array counts as no record and shows the placeholder panel
                        // instead of the list.
                        if (mJsonArray != null && mJsonArray.size() > 0) {
                            ArrayList<FreeTeacher> freeTeachers = new ArrayList<>();
                            GsonBuilder gsonBuilder;
                            Gson mGson;
                            gsonBuilder = new GsonBuilder();
                            // The BooleanTypeAdapter registered for primitive boolean reads
                            // FreeTeacher's boolean fields in place of Gson's default handling,
                            // and lenient mode relaxes JSON syntax checks.
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            mGson = gsonBuilder.create();
                            for (int i = 0; i < mJsonArray.size(); i++) {
                                freeTeachers.add((FreeTeacher) mGson.fromJson(response.body().get("FreeTeachersInfo").getAsJsonArray().get(i).getAsJsonObject(), FreeTeacher.class));
                            }

                            freeTeacherAdapter.setItems(freeTeachers);

                            mLayoutNoRecord.setVisibility(View.GONE);
                            mRecyclerTeachers.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                            mRecyclerTeachers.setVisibility(View.GONE);
                        }
                    }
                }

                // The dialog is dismissed on every response path, including an unsuccessful
                // response or a Status other than Success.
                if(progressDialog!=null)
                    progressDialog.dismiss(FreeTeachersActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(FreeTeachersActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if(progressDialog!=null)
                    progressDialog.dismiss(FreeTeachersActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this, "Please wait...");

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Free Teachers");
        }

        mRecyclerTeachers.setHasFixedSize(true);

        String[] days_array = getResources().getStringArray(R.array.Days_array);

        // Preselect today; the spinner position is zero-based, the day id one-based
        for (int i = 0; i < days_array.length; i++) {
            if (days_array[i].equalsIgnoreCase(getCurrentDayName())) {
                mSpnDays.setSelection(i);
                // For example, if today's name is at position 2, the spinner shows it and
                // selectedDay becomes 3.
                selectedDay = i + 1;
                break;
            }
        }

        // The listener is attached after the preselection. Since selectedDay already equals
        // position + 1 for today, a callback for that position sends no second request, and only a
        // change of day reloads.
        mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (selectedDay != (i + 1)) {
                    selectedDay = (i + 1);
                    loadFreeTeachers(selectedDay);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        freeTeacherAdapter = new FreeTeacherAdapter(new FreeTeacherAdapter.OnTeacherClickListener() {
            @Override
            public void onTeacherClick(View v, FreeTeacher freeTeacher) {

            }

        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerTeachers.setLayoutManager(mLayoutManager);

        mRecyclerTeachers.setAdapter(freeTeacherAdapter);

        // Initial load for the preselected day. If today was not matched this asks for day 0, and
        // a spinner callback for position 0 would then load day 1.
        loadFreeTeachers(selectedDay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed together with the activity, which covers leaving the
        // screen while a request is still pending.
        if(progressDialog!=null)
            progressDialog.dismiss(this);
    }
}
