/*
 * Shows one student's test results in a list. onCreate binds the views, titles the toolbar from
 * the CLASS_NAME extra, attaches a TestResultAdapter to the RecyclerView and calls loadTests only
 * when a network is available. loadTests posts the session's DbCon, Entity and EntityId with the
 * STUDENT_ID extra to getStudentTests, then either fills the adapter or swaps in the no-record
 * view from the callback. The LoadingDialog is shared by onCreate, the callback and onDestroy, so
 * it is created before any request starts.
 */
package com.solnebex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnebex.R;
import com.solnebex.adapter.TestResultAdapter;
import com.solnebex.api.ApiClient;
import com.solnebex.core.network.NetworkUtils;
import com.solnebex.core.ui.base.BaseActivity;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One student's tests of every subject, opened from the student list and the search with the
 * student's id (STUDENT_ID) and name (CLASS_NAME, the title); the no-record view when there is none.
 */
public class PerformanceActivity extends BaseActivity {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    /**
     * Made visible, with the list hidden, only when a successful response carries no tests.
     */
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.headerbar)
    LinearLayout mLayout;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;

    /**
     * Created once in onCreate and filled from a successful response.
     */
    private TestResultAdapter adapter;
    /**
     * Shown by loadTests and dismissed on every callback path and again in onDestroy.
     */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields above can only be used after this call.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            // A missing CLASS_NAME extra gives a null title.
            getSupportActionBar().setTitle(getIntent().getStringExtra("solnebex.intent.extra.CLASS_NAME"));
        }
        adapter = new TestResultAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Must exist before loadTests runs, because that method shows it without a null check.
        progressDialog = new LoadingDialog(PerformanceActivity.this, "Please wait...");
        // With no network no request is made and nothing retries later, so the list stays empty
        // and only the toast appears.
        if (NetworkUtils.isNetworkAvailable(PerformanceActivity.this))
            loadTests();
        else
            Toast.makeText(PerformanceActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * getStudentTests as PerformanceTabActivity builds it, without SubjectId: the tests of every
     * subject.
     */
    private void loadTests() {
        progressDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("DbCon", SessionUtils.getDbCon(PerformanceActivity.this));
        // Without a STUDENT_ID extra, the id sent is 0.
        object.addProperty("StudentId", getIntent().getIntExtra("solnebex.intent.extra.STUDENT_ID", 0));
        object.addProperty("Entity", SessionUtils.getEntity(PerformanceActivity.this));
        object.addProperty("EntityId", SessionUtils.getEntityId(PerformanceActivity.this));
        // Retrofit delivers this callback on the main thread, so the adapter and views can be
        // changed directly inside it.
        ApiClient.getInstance(PerformanceActivity.this).getApiService().getStudentTests(AppUtils.getAuthToken(PerformanceActivity.this), object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The comparison ignores case, so "SUCCESS" also counts as success.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        JsonElement tests = response.body().get("ListOfAllTest");
                        // A missing, JSON-null or empty ListOfAllTest all lead to the no-record
                        // view; for example, [] has size 0 and hides the list.
                        if (tests != null && !tests.isJsonNull() && tests.getAsJsonArray().size() > 0)
                            adapter.setItems(tests.getAsJsonArray());
                        else {
                            mRecyclerView.setVisibility(View.GONE);
                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                            mTxtEmpty.setText(R.string.no_records);
                        }
                    } else
                        Toast.makeText(PerformanceActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(PerformanceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                // Runs after every branch above, including the two error toasts.
                if (progressDialog != null)
                    progressDialog.dismiss(PerformanceActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached on a network error or a body that cannot be read as JSON; the list is
                // left as it was.
                Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismiss(PerformanceActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Whether the dialog actually closes is decided by the showing and finishing checks in
        // LoadingDialog.dismiss(Context).
        if (progressDialog != null)
            progressDialog.dismiss(PerformanceActivity.this);
        super.onDestroy();
    }
}
