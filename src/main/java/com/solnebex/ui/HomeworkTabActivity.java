/*
 * Hosts the homework screens in a tab bar whose fragments are swapped into a plain container
 * rather than paged. On create it reads the teacher id and class name from the launching intent
 * and builds either one hidden tab (user type 1) or CREATE and PREVIOUS tabs. It then shows the
 * first fragment directly, and later tab selections rebuild a fragment and its arguments through
 * showFragmentForTab. Fragment arguments pass through the shared fragmentArgs field, which
 * showFragment attaches to whatever fragment it shows. Back presses go first to fragments
 * implementing BackHandler.
 */
package com.solnebex.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnebex.Fragment.NewHomeworkFragment;
import com.solnebex.Fragment.PreviousWorkFragment;
import com.solnebex.R;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.SessionUtils;
import com.google.android.material.tabs.TabLayout;

import com.solnebex.core.base.ui.BackHandler;
import com.solnebex.core.ui.base.BaseActivity;

public class HomeworkTabActivity extends BaseActivity {
    /**
     * Shared argument bundle that callers replace or fill before calling showFragment, because
     * showFragment sets this bundle on the fragment it shows.
     */
    Bundle fragmentArgs = new Bundle();
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    /**
     * Adapter for the paged variant; onResume rebuilds the pager only when this is non-null.
     */
    HomeworkPagerAdapter pagerAdapter;
    /**
     * Teacher id from the launching intent, or null when that extra is absent; it is copied into
     * the arguments of the admin PreviousWorkFragment.
     */
    private String teacherId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_homework;
    }


    /**
     * Replaces whatever is in the pagerNew container with the given fragment and commits
     * asynchronously. It sets fragmentArgs on the fragment after the replace call, so it overrides
     * any bundle the caller set directly; the callers here always pass fragmentArgs itself, so the
     * result is the same.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pagerNew, fragment);
        fragment.setArguments(fragmentArgs);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Let a fragment consume the back press before the activity handles it.
        boolean backHandled = false;
        // Visits fragments in the manager's list order; the first BackHandler that returns true
        // stops the loop, and a false result lets later handlers try.
        Iterable<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment f : fragments) {
            if (f instanceof BackHandler) {
                backHandled = ((BackHandler) f).handleBackPressed();
                if (backHandled) {
                    break;
                }
            }
        }

        // Only when no fragment consumed the press does the default back behaviour run.
        if (!backHandled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds tabLayout, viewPager and mPager, which the tab setup below uses, so it must come
        // first.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(HomeworkTabActivity.this, R.drawable.ic_up));
        }
        if (getIntent().hasExtra("solnebex.intent.extra.TEACHER_ID"))
            teacherId = getIntent().getExtras().getString("solnebex.intent.extra.TEACHER_ID");
        // With a CLASS_NAME of "Maths" the title reads "Work - Maths"; otherwise the translated
        // "Work" is used.
        if (getIntent().hasExtra("solnebex.intent.extra.CLASS_NAME"))
            getSupportActionBar().setTitle("Work - " + getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
        else
            getSupportActionBar().setTitle(AppUtils.translate("Work"));

        Fragment fragment;
        // User type 1 gets a single blank tab with a transparent indicator that is hidden
        // entirely, so only the previous-work view is reachable. Other users get CREATE at
        // position 0 and PREVIOUS at position 1.
        if (SessionUtils.getUserType(this) == 1) {
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("CREATE"));
            tabLayout.addTab(tabLayout.newTab().setText("PREVIOUS"));
        }

        // The first fragment is chosen by user type, not by tab, and its arguments go into a fresh
        // fragmentArgs; if the intent has no extras, the fragment is shown with an empty bundle.
        if (SessionUtils.getUserType(this) == 1) {
            fragmentArgs = new Bundle();
            fragment = new PreviousWorkFragment();
            if (getIntent().getExtras() != null) {
                // A missing class id becomes -1, and the admin flag is always true for this user
                // type.
                fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putString("solnebex.intent.extra.TEACHER_ID", teacherId);
                fragmentArgs.putString("solnebex.intent.extra.CLASS_NAME", getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("solnebex.intent.extra.is_admin", true);
                fragment.setArguments(fragmentArgs);
            }
        } else {
            fragmentArgs = new Bundle();
            fragment = new NewHomeworkFragment();
            if (getIntent().getExtras() != null) {
                fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                // DATE defaults to true when the extra is absent.
                fragmentArgs.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", true));
                fragment.setArguments(fragmentArgs);

            }
        }

        // Shown explicitly because the tab listener is registered only below, after the tabs were
        // added, so the automatic selection of the first tab does not reach showFragmentForTab.
        showFragment(fragment);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Fragments live in the pagerNew container, and the ViewPager stays hidden in this flow.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragmentForTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting a tab does nothing, so the current fragment and its state are kept.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Rebuilds the fragment for a tab position. For user type 1 the position is ignored and an
     * admin PreviousWorkFragment is shown. Otherwise position 0 gives NewHomeworkFragment with the
     * class id and DATE, position 1 gives PreviousWorkFragment with only the class id, and any
     * other position shows nothing.
     */
    private void showFragmentForTab(int position) {
        Fragment fragment;
        fragmentArgs = new Bundle();
        if (SessionUtils.getUserType(HomeworkTabActivity.this) == 1) {
            fragment = new PreviousWorkFragment();
            fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
            fragmentArgs.putString("solnebex.intent.extra.TEACHER_ID", teacherId);
            fragmentArgs.putString("solnebex.intent.extra.CLASS_NAME", getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
            fragmentArgs.putBoolean("solnebex.intent.extra.is_admin", true);
            fragment.setArguments(fragmentArgs);
            showFragment(fragment);
            return;
        }
        switch (position) {
            case 0:
                fragment = new NewHomeworkFragment();
                // Each case starts a new bundle, so keys from an earlier tab, such as DATE, do not
                // carry into the next fragment.
                fragmentArgs = new Bundle();
                fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", true));
                break;
            case 1:
                fragment = new PreviousWorkFragment();
                fragmentArgs = new Bundle();
                fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                break;
            default:
                return;
        }
        fragment.setArguments(fragmentArgs);
        showFragment(fragment);
    }


    /**
     * Supplies the same fragments as showFragmentForTab to the ViewPager, one per page, with
     * tabCount fixed at construction.
     */
    public class HomeworkPagerAdapter extends FragmentPagerAdapter {

        int tabCount;

        public HomeworkPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            // Puts values into the activity's shared fragmentArgs rather than a new bundle, so the
            // fragments returned here hold the same bundle along with keys added by earlier calls.
            if (SessionUtils.getUserType(HomeworkTabActivity.this) == 1) {
                fragment = new PreviousWorkFragment();
                fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putString("solnebex.intent.extra.TEACHER_ID", teacherId);
                fragmentArgs.putString("solnebex.intent.extra.CLASS_NAME", getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("solnebex.intent.extra.is_admin", true);
                fragment.setArguments(fragmentArgs);
                return fragment;
            }
            switch (i) {
                case 0:
                    fragment = new NewHomeworkFragment();
                    fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                    fragmentArgs.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", true));
                    break;
                case 1:
                    fragment = new PreviousWorkFragment();
                    fragmentArgs.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                    break;
                default:
                    // Positions beyond 1 yield null.
                    return null;
            }
            fragment.setArguments(fragmentArgs);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so that fragments implementing
        // BackHandler can consume it first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter == null)
            return;
        // Rebuild the pager when the details screen asked for a refresh.
        if (ViewDetailsActivity.refreshNeeded) {
            // A new adapter creates new fragments, one per current tab, and page 1 (PREVIOUS for
            // users not of type 1) is selected. The static flag is then cleared so the rebuild
            // happens once per request.
            pagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(1);
            ViewDetailsActivity.refreshNeeded = false;
        }
    }
}
