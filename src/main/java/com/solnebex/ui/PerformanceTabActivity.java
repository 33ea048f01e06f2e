/*
 * Shows a subject's test results in a one-page tab pager, fetching them when the activity opens
 * and again after a child screen returns RESULT_OK. Intent extras set the ids, the title, the
 * starting results and activityFrom, which picks the class-level request ("TestAdmin" or
 * "teacherPerformance") or the per-student one; type "Term" switches either to its term endpoint.
 * A successful response keeps the result array as a string in resultsJson and installs a new
 * PerformancePagerAdapter, whose page is a TestSubjectDetailFragment built from that string.
 * Offline, the adapter is set at once with whatever results came in the intent.
 */
package com.solnebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnebex.Fragment.TestSubjectDetailFragment;
import com.solnebex.R;
import com.solnebex.api.ApiClient;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.solnebex.core.ui.base.BaseActivity;
import com.solnebex.core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceTabActivity extends BaseActivity {

    @BindView(R.id.chart)
    LineChart mChart;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * Only activityFrom gets an initial empty string; it stays empty when the extra is absent, so
     * its equalsIgnoreCase checks pick the per-student branch.
     */
    private String studentId, classId, subjectId, className, subjectName, activityFrom = "";
    /**
     * Starts as the intent's EXTRA_RESULTS and is replaced by each successful fetch; getItem reads
     * it when the page fragment is built.
     */
    private String resultsJson = "";
    private String type = "";
    /**
     * Created in onCreate; each load shows it, and the response, failure and onDestroy paths
     * dismiss it.
     */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return (R.layout.activity_test_tab);
    }

    /**
     * Any RESULT_OK reloads the results shown, including the one from AddTestActivity (request
     * 101), because requestCode is not checked. The first tab is touched before reloading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            tabLayout.getTabAt(0).select();
            // Without network nothing reloads and no message is shown here, unlike onCreate.
            if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this))
                if (activityFrom.equalsIgnoreCase("TestAdmin") || activityFrom.equalsIgnoreCase("teacherPerformance"))
                    loadClassResults();
                else
                    loadAllTests();
        }
    }

    @OnClick(R.id.imgBack)
    public void onClick(View view) {
        if (view.getId() == (R.id.imgBack)) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(PerformanceTabActivity.this, R.drawable.ic_up));
        }
        progressDialog = new LoadingDialog(PerformanceTabActivity.this, "Please wait...");
        // The chart is bound but always hidden; results appear only through the pager fragment.
        mChart.setVisibility(View.GONE);
        if (getIntent().getExtras() != null) {
            if (hasToolbar())
                getSupportActionBar().setTitle(getIntent().getExtras().getString("solnebex.intent.extra.SUBJECT"));
            // Overwritten only when the key exists, so the empty default survives otherwise.
            if (getIntent().getExtras().containsKey("extra_activity_from"))
                activityFrom = getIntent().getExtras().getString("extra_activity_from");
            studentId = getIntent().getExtras().getString("solnebex.intent.extra.STUDENT_ID");
            subjectId = getIntent().getExtras().getString("solnebex.intent.extra.SUBID");
            classId = getIntent().getExtras().getString("solnebex.intent.extra.CLASS_ID");
            className = getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME");
            subjectName = getIntent().getExtras().getString("solnebex.intent.extra.SUBJECT");
            // Kept as the pager's data if no fetch follows, as in the offline branches below.
            resultsJson = getIntent().getExtras().getString(AppUtils.EXTRA_RESULTS);
            if (getIntent().getExtras().containsKey("solnebex.intent.extra.TYPE"))
                type = getIntent().getExtras().getString("solnebex.intent.extra.TYPE");
        } else {
            if (hasToolbar())
                getSupportActionBar().setTitle("");
        }
        // Exactly one tab is added, so getTabCount gives 1 and every adapter has a single page.
        TabLayout.Tab performanceTab = tabLayout.newTab();
        performanceTab.setText("PERFORMANCE LIST");
        tabLayout.addTab(performanceTab);
        // The tab strip stays hidden; with one page it would offer no choice.
        tabLayout.setVisibility(View.GONE);
        // Same test as in onActivityResult, so a reload repeats the request made on opening.
        if (activityFrom.equalsIgnoreCase("TestAdmin") || activityFrom.equalsIgnoreCase("teacherPerformance")) {
            if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this))
                loadClassResults();
            else {
                // Offline, the page is built from the intent's results and a no-network toast is
                // shown.
                PerformancePagerAdapter pagerAdapter = new PerformancePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }

        } else {
            if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this))
                loadAllTests();
            else {
                PerformancePagerAdapter pagerAdapter = new PerformancePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        // With this listener and the tab listener below, swiping the pager selects the tab and
        // selecting a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Fetches one student's tests for the subject. The request carries the session's DbCon, Entity
     * and EntityId plus SubjectId and StudentId.
     */
    private void loadAllTests() {
        progressDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("DbCon", SessionUtils.getDbCon(PerformanceTabActivity.this));
        object.addProperty("SubjectId", subjectId);
        // User types 1 and 3 use the student id passed in the intent, others their own
        if (SessionUtils.getUserType(PerformanceTabActivity.this) == 1 || SessionUtils.getUserType(PerformanceTabActivity.this) == 3)
            object.addProperty("StudentId", studentId);
        else
            object.addProperty("StudentId", SessionUtils.getStudentId(PerformanceTabActivity.this));
        object.addProperty("Entity", SessionUtils.getEntity(PerformanceTabActivity.this));
        object.addProperty("EntityId", SessionUtils.getEntityId(PerformanceTabActivity.this));
        Call<JsonObject> call = null;
        // "Term" in any letter case selects the term endpoint; any other value, including the
        // empty default, selects the regular one.
        if (type.equalsIgnoreCase("Term"))
            call = ApiClient.getInstance(PerformanceTabActivity.this).getApiService().getTermStudentTests(AppUtils.getAuthToken(PerformanceTabActivity.this), object);
        else
            call = ApiClient.getInstance(PerformanceTabActivity.this).getApiService().getStudentTests(AppUtils.getAuthToken(PerformanceTabActivity.this), object);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response arriving after the activity is destroyed is dropped before it touches
                // views or the fragment manager; onDestroy has already dismissed the dialog.
                if (isDestroyed())
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared without case. Any other status shows the server's
                    // Message.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null ListOfAllTest leaves resultsJson and the current page as
                        // they were.
                        if (!response.body().get("ListOfAllTest").isJsonNull()) {
                            resultsJson = response.body().getAsJsonArray("ListOfAllTest").toString();
                            // A fresh adapter makes the pager ask getItem again, so the new page
                            // receives the updated resultsJson.
                            PerformancePagerAdapter pagerAdapter = new PerformancePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(pagerAdapter);

                        }
                    } else
                        Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                // Reached on every path past the destroyed check, whether the page was replaced or
                // an error toast shown.
                if (progressDialog != null)
                    progressDialog.dismiss(PerformanceTabActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or parsing failures show a generic not-responding message and leave the
                // current page as it is.
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismiss(PerformanceTabActivity.this);
            }

        });
    }


    /**
     * Fetches results for a whole class: the request sends ClassId and no StudentId, and the
     * response is read from ClassResults instead of ListOfAllTest.
     */
    private void loadClassResults() {
        progressDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("DbCon", SessionUtils.getDbCon(PerformanceTabActivity.this));
        object.addProperty("SubjectId", subjectId);
        object.addProperty("ClassId", classId);
        object.addProperty("Entity", SessionUtils.getEntity(PerformanceTabActivity.this));
        object.addProperty("EntityId", SessionUtils.getEntityId(PerformanceTabActivity.this));
        Call<JsonObject> call = null;
        if (type.equalsIgnoreCase("Term"))
            call = ApiClient.getInstance(PerformanceTabActivity.this).getApiService().getTermClassResults(AppUtils.getAuthToken(PerformanceTabActivity.this), object);
        else
            call = ApiClient.getInstance(PerformanceTabActivity.this).getApiService().getClassResults(AppUtils.getAuthToken(PerformanceTabActivity.this), object);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (isDestroyed())
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ClassResults").isJsonNull()) {
                            resultsJson = response.body().getAsJsonArray("ClassResults").toString();
                            PerformancePagerAdapter pagerAdapter = new PerformancePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(pagerAdapter);

                        }
                    } else
                        Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                if (progressDialog != null)
                    progressDialog.dismiss(PerformanceTabActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismiss(PerformanceTabActivity.this);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // "ParentPerformance" gets no menu item; otherwise user types 1 and 3 get one item with id
        // 1 and a plus icon.
        if (!TextUtils.isEmpty(activityFrom) && activityFrom.equalsIgnoreCase("ParentPerformance")) {

        } else if (SessionUtils.getUserType(PerformanceTabActivity.this) == 1 || SessionUtils.getUserType(PerformanceTabActivity.this) == 3) {
            MenuItem shareItem = menu.add(0, 1, 1, R.string.app_name);
            shareItem.setIcon(R.drawable.plus);
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, keeping the plus icon in the action bar.
            shareItem.setShowAsAction(2);
        }
        // Returning true shows the menu even when it has no items.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        if (progressDialog != null)
            progressDialog.dismiss(PerformanceTabActivity.this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes this activity instead of navigating to a parent.
                finish();
                return true;
            // Matches the id given to the plus item in onCreateOptionsMenu.
            case 1:
                Intent intent = new Intent(PerformanceTabActivity.this, AddTestActivity.class);
                intent.putExtra("solnebex.intent.extra.CLASS_ID", classId);
                intent.putExtra("solnebex.intent.extra.SUBID", subjectId);
                intent.putExtra("solnebex.intent.extra.SUBJECT", subjectName);
                intent.putExtra("solnebex.intent.extra.CLASS_NAME", className);
                // AddTestActivity gets the class and subject; its RESULT_OK reaches
                // onActivityResult, which ignores this request code.
                startActivityForResult(intent, 101);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * An inner class, so getItem reads the activity's current fields each time it builds the page.
     */
    public class PerformancePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Passed from tabLayout.getTabCount, which is always 1 here.
         */
        int tabCount;

        public PerformancePagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * Returning null saves no page states, so after recreation the page is built again by
         * getItem rather than restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            Fragment fragment = null;
            // Only position 0 has a fragment; any other position returns null, which a count of 1
            // never asks for.
            switch (position) {
                case 0:
                    fragment = new TestSubjectDetailFragment();
                    // The results string is copied in as it is when getItem runs, which is why
                    // each fetch installs a new adapter.
                    bundle.putString(AppUtils.EXTRA_RESULTS, resultsJson);
                    bundle.putString("solnebex.intent.extra.CLASS_ID", classId);
                    bundle.putString("solnebex.intent.extra.SUBID", subjectId);
                    bundle.putString("solnebex.intent.extra.SUBJECT", subjectName);
                    bundle.putString("solnebex.intent.extra.CLASS_NAME", className);
                    bundle.putString("extra_activity_from", activityFrom);
                    break;
                default:
                    return null;
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
