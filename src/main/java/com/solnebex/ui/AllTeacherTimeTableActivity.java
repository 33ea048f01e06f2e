/*
 * Shows a two-tab screen, TEACHER and STUDENT, for one class. Selecting a tab builds
 * AllTeacherTimeTableFragment or StudentListFragment with the class id as an argument and replaces
 * the contents of the pagerNew container. The ViewPager gets a TimeTableAdapter but is hidden, so
 * the visible content comes from these fragment transactions. The class name and id come from
 * intent extras, and the id is held in a static field that both paths read.
 */
package com.solnebex.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnebex.Fragment.AllTeacherTimeTableFragment;
import com.solnebex.Fragment.StudentListFragment;
import com.solnebex.R;
import com.solnebex.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.solnebex.core.ui.base.BaseActivity;

public class AllTeacherTimeTableActivity extends BaseActivity {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.txtClassName)
    TextView mTxtClass;

    /**
     * Static, so it outlives this activity and keeps the last id set from extras; -1 until extras
     * provide one.
     */
    public static int classId = -1;
    /**
     * Refilled by showTabFragment and read again by replaceFragment for the same fragment.
     */
    private Bundle fragmentArgs = new Bundle();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_homework;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(AppUtils.getDrawableCompat(this, R.drawable.ic_up));

        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("TEACHER"); // Set the text for the first Tab
        tabLayout.addTab(firstTab); // Add the tab to the TabLayout

        TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setText("STUDENT");
        tabLayout.addTab(secondTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Tab count is 2 here, so the adapter serves positions 0 and 1.
        final TimeTableAdapter adapter = new TimeTableAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // The pager is hidden and the pagerNew container shown, so tab content appears through
        // replaceFragment.
        viewPager.setVisibility(View.GONE);
        mPager.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Only selecting a different tab swaps content; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab.getPosition());
            }
        });

        // With extras present the class label is hidden and the title set from the class name;
        // getInt gives 0 if the id extra is absent.
        if (getIntent().getExtras() != null) {
            mTxtClass.setVisibility(View.GONE);
            getSupportActionBar().setTitle(getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
            classId = getIntent().getExtras().getInt("solnebex.intent.extra.CLASS_ID");
        }

        // The listener is attached after the tabs are added, so the first tab is shown explicitly
        // here.
        showTabFragment(0);

    }

    /**
     * Maps tab position to a new fragment carrying the class id; positions other than 0 and 1
     * leave the current content.
     */
    private void showTabFragment(int selectedTab) {

        Fragment fragment = null;
        fragmentArgs = new Bundle();

        switch (selectedTab) {
            case 0:
                fragment = new AllTeacherTimeTableFragment();
                break;

            case 1:
                fragment = new StudentListFragment();
                break;

            default:
                return;
        }
        fragmentArgs.putInt("solnebex.intent.extra.CLASS_ID", classId);
        fragment.setArguments(fragmentArgs);
        replaceFragment(fragment);

    }

    /**
     * Replaces whatever fragment is in pagerNew; the arguments come from fragmentArgs, which
     * showTabFragment has just filled.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pagerNew, fragment);
        fragment.setArguments(fragmentArgs);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit schedules the transaction, so the swap appears on a later main-thread pass.
        fragmentTransaction.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same two fragments as showTabFragment, keyed by pager position, each with the
     * static classId.
     */
    public class TimeTableAdapter extends FragmentPagerAdapter {
        int tabCount;

        public TimeTableAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    fragment = new AllTeacherTimeTableFragment();
                    break;

                case 1:
                    fragment = new StudentListFragment();
                    break;

                default:
                    // Positions beyond the tab count have no fragment.
                    return null;
            }
            args.putInt("solnebex.intent.extra.CLASS_ID", classId);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
