/*
 * Shows class notices in one container, offering either a form for creating a notice or a list of
 * earlier notices, depending on the session user role and the intent extras. onCreate sets the
 * toolbar title, builds either one hidden tab (role 1 without the teacher dashboard extra) or the
 * two tabs Create and Previous, fills the shared arguments Bundle from selected intent extras and
 * places the chosen fragment through addFragment. Each later tab selection goes through
 * showTabFragment, which rebuilds the arguments and swaps the fragment in the same container,
 * while the ViewPager stays hidden. The pager adapter repeats the same per-position choice, and
 * back presses go first to any fragment that implements BackHandler.
 */
package com.solnebex.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnebex.Fragment.NewNoticeFragment;
import com.solnebex.Fragment.PreviousNoticeFragment;
import com.solnebex.R;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.SessionUtils;
import com.google.android.material.tabs.TabLayout;

import com.solnebex.core.base.ui.BackHandler;
import com.solnebex.core.ui.base.BaseActivity;

public class NoticeTabActivity extends BaseActivity {
    /**
     * Adapter for viewPager; onResume replaces it with a new instance when a refresh has been
     * flagged.
     */
    private NoticeTabPagerAdapter pagerAdapter;
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    /**
     * Shared by onCreate, showTabFragment and addFragment: addFragment sets this Bundle on each
     * fragment it places, so it must hold that fragment's arguments before the call.
     */
    Bundle arguments = new Bundle();
    /**
     * Holds extra_activity_from only when it equals AdminTeacher or AdminTeacherNotice, ignoring
     * case; any other value leaves it empty, which skips copying the teacher ids below.
     */
    private String activityFrom = "";

    /**
     * Layout used as the content view.
     *
     * @return returns the layout id in integer.
     */
    @Override
    protected int getLayoutId() {

        // The layout must contain the pagerNew, tab_layout and pager ids, or binding the fields
        // fails.
        return R.layout.activity_tab_homework;
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before the tab setup below, which reads tabLayout, mPager and
        // viewPager.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            // The up arrow is turned into a back press by onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            // This title is replaced straight away by the Announcements title below.
            getSupportActionBar().setTitle("Messages");

        }
        // With a CLASS_NAME extra of, say, 7A the title reads Announcements - 7A; without it, only
        // the translated word is shown.
        if (getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_NAME"))
            getSupportActionBar().setTitle("Announcements" + " - " + getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
        else {

            getSupportActionBar().setTitle(AppUtils.translate("Announcements"));

        }
        // role 1 without the teacher dashboard flag only sees the previous notices
        if (SessionUtils.getUserRole(this) == 1 && !getIntent().getExtras().containsKey("solnebex.intent.extra.IS_TEACHER_DASHBORAD")) {
            // One blank tab with a transparent indicator, then the whole strip is hidden, so this
            // role sees only the previous-notices list; getTabCount is then 1.
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);

        } else {
            // Position 0 is Create and position 1 is Previous; showTabFragment and getItem map
            // these to NewNoticeFragment and PreviousNoticeFragment.
            tabLayout.addTab(tabLayout.newTab().setText("Create"));
            tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        }
        tabLayout.setTabTextColors(Color.BLACK, Color.BLACK);
        // Only the two admin-teacher sources are kept; with the extra absent or holding another
        // value, activityFrom stays empty.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_activity_from") && (getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacher")||getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacherNotice"))) {
            activityFrom = getIntent().getExtras().getString("extra_activity_from");
        }
        Fragment fragment;


        // Uses the same role test as the tab setup, so the first fragment matches what is on
        // screen: previous notices in the single-tab case, the create form of tab 0 otherwise.
        if (SessionUtils.getUserRole(this) == 1 && !getIntent().getExtras().containsKey("solnebex.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                // Class ids are copied only when present, so the fragment gets no key rather than
                // a default.
                if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                    arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_ID")) {
                    arguments.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.CLASS_ID", -1));
                }
                arguments.putString("solnebex.intent.extra.CLASS_NAME", getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                // The admin flag is always true on this path.
                arguments.putBoolean("solnebex.intent.extra.is_admin", true);
                // For an admin-teacher source the teacher ids are passed on; AdminTeacherNotice
                // also sets extra_activity_from, but as a boolean true instead of the string.
                if (!TextUtils.isEmpty(activityFrom)) {
                    if(activityFrom.equalsIgnoreCase  ("AdminTeacherNotice")){
                        arguments.putBoolean  ("extra_activity_from", true);
                    }
                    arguments.putString("solnebex.intent.extra.TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.TEACHER_ID"));
                    arguments.putString("solnebex.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.USer_TEACHER_ID"));
                }
                // addFragment sets this same field Bundle on the fragment again.
                fragment.setArguments(arguments);

            }

        } else {
            fragment = new NewNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                    arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_ID")) {
                    arguments.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.CLASS_ID", -1));
                }
                // Only the create form receives the subject id and the AppUtils boolean extra,
                // each when present.
                if (getIntent().getExtras().containsKey("solnebex.intent.extra.SUBID")) {
                    arguments.putString("solnebex.intent.extra.SUBID", getIntent().getExtras().getString("solnebex.intent.extra.SUBID"));
                }
                if (getIntent().getExtras().containsKey(AppUtils.BOOLEAN_EXTRA_KEY)) {
                    arguments.putBoolean(AppUtils.BOOLEAN_EXTRA_KEY, getIntent().getBooleanExtra(AppUtils.BOOLEAN_EXTRA_KEY, false));
                }
                fragment.setArguments(arguments);

            }

        }
        // addFragment reads the arguments field, which at this point holds the values just filled
        // in.
        addFragment(fragment);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Fragments live in mPager, so the ViewPager is hidden and its adapter is not what the
        // user sees.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        // The listener is set after the tabs are added, so selecting the first added tab does not
        // call showTabFragment a second time; reselecting the current tab leaves the fragment as
        // it is.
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
    }

    /**
     * Builds the fragment for a selected tab and swaps it in through addFragment. In the
     * single-tab role-1 case the position is ignored and the previous-notices list is rebuilt with
     * the same extras as in onCreate; otherwise 0 gives the create form and 1 the list.
     */
    private void showTabFragment(int position) {
        Fragment fragment = null;
        // A new Bundle on each selection keeps keys from the previous tab, such as SUBID, away
        // from the new fragment.
        arguments = new Bundle();
        if (SessionUtils.getUserRole(this) == 1 && !getIntent().getExtras().containsKey("solnebex.intent.extra.IS_TEACHER_DASHBORAD")) {
             fragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                    arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_ID")) {
                    arguments.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.CLASS_ID", -1));
                }
                arguments.putString("solnebex.intent.extra.CLASS_NAME", getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                arguments.putBoolean("solnebex.intent.extra.is_admin", true);
                if (!TextUtils.isEmpty(activityFrom)) {
                    if(activityFrom.equalsIgnoreCase  ("AdminTeacherNotice")){
                        arguments.putBoolean  ("extra_activity_from", true);
                    }
                    arguments.putString("solnebex.intent.extra.TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.TEACHER_ID"));
                    arguments.putString("solnebex.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.USer_TEACHER_ID"));
                }
                fragment.setArguments(arguments);
            }
        }else {
            switch (position) {
                case 0:
                    fragment = new NewNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                            arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                        arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                        if (getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_ID")) {
                            arguments.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.CLASS_ID", -1));
                        }
                        if (getIntent().getExtras().containsKey("solnebex.intent.extra.SUBID")) {
                            arguments.putString("solnebex.intent.extra.SUBID", getIntent().getExtras().getString("solnebex.intent.extra.SUBID"));
                        }
                        if (getIntent().getExtras().containsKey(AppUtils.BOOLEAN_EXTRA_KEY)) {
                            arguments.putBoolean(AppUtils.BOOLEAN_EXTRA_KEY, getIntent().getBooleanExtra(AppUtils.BOOLEAN_EXTRA_KEY, false));
                        }
                        fragment.setArguments(arguments);
                    }
                    break;
                case 1:
                    fragment = new PreviousNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                            arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                        arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                        // The Previous tab sends APPROVAL_STATUS true and, unlike the role-1 path,
                        // no class id, class name or admin flag.
                        arguments.putBoolean("solnebex.intent.extra.APPROVAL_STATUS", true);
                        fragment.setArguments(arguments);
                    }

                    break;
                default:
                    // An unknown position returns before addFragment, so the current fragment
                    // stays in place.
                    return;

            }
        }
        // fragment is non-null here, because the only path that leaves it unset returns above.
        addFragment(fragment);

    }

    /**
     * Pager adapter that gives the same fragments per position as showTabFragment, but fills a
     * local Bundle on each call, so the activity's arguments field is left untouched; tabCount
     * comes from the caller, and onResume passes the tab count, 1 or 2.
     */
    public class NoticeTabPagerAdapter extends  FragmentPagerAdapter {

        int tabCount;

        //constructor
        public NoticeTabPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.tabCount = count;
        }

        /**
         * Return the Fragment associated with a specified position.
         *
         * @param position position of the tab
         */

        @Override
        public Fragment getItem(int position) {

            // getCount limits the positions to tabCount, so with two tabs only 0 and 1 are
            // requested.
            Fragment fragment = null;
            Bundle arguments = new Bundle();

            if (SessionUtils.getUserRole(NoticeTabActivity.this) == 1 && !getIntent().getExtras().containsKey("solnebex.intent.extra.IS_TEACHER_DASHBORAD")) {
                fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                        arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                    arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                    if (getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_ID")) {
                        arguments.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.CLASS_ID", -1));
                    }
                    arguments.putString("solnebex.intent.extra.CLASS_NAME", getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                    arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                    arguments.putBoolean("solnebex.intent.extra.is_admin", true);
                    if (!TextUtils.isEmpty(activityFrom)) {
                        if(activityFrom.equalsIgnoreCase  ("AdminTeacherNotice")){
                            arguments.putBoolean  ("extra_activity_from", true);
                        }
                        arguments.putString("solnebex.intent.extra.TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.TEACHER_ID"));
                        arguments.putString("solnebex.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.USer_TEACHER_ID"));
                    }
                    fragment.setArguments(arguments);

                }

            } else {
                switch (position) {
                    case 0:
                        fragment = new NewNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                                arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                            arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                            if (getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_ID")) {
                                arguments.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.CLASS_ID", -1));
                            }
                            if (getIntent().getExtras().containsKey("solnebex.intent.extra.SUBID")) {
                                arguments.putString("solnebex.intent.extra.SUBID", getIntent().getExtras().getString("solnebex.intent.extra.SUBID"));
                            }
                            if (getIntent().getExtras().containsKey(AppUtils.BOOLEAN_EXTRA_KEY)) {
                                arguments.putBoolean(AppUtils.BOOLEAN_EXTRA_KEY, getIntent().getBooleanExtra(AppUtils.BOOLEAN_EXTRA_KEY, false));
                            }
                            fragment.setArguments(arguments);

                        }
                        break;
                    case 1:
                        fragment = new PreviousNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_CLASS_ID"))
                                arguments.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", -1));
                            arguments.putBoolean("solnebex.intent.extra.DATE", getIntent().getBooleanExtra("solnebex.intent.extra.DATE", false));
                            arguments.putBoolean("solnebex.intent.extra.APPROVAL_STATUS", true);
                            fragment.setArguments(arguments);
                        }

                        break;
                    default:
                        break;
                }
                // Both returns hand back the same fragment; this one only ends the two-tab branch
                // early.
                return fragment;
            }

            return fragment;
        }


        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {

            return tabCount;
        }
    }
    /**
     * Replaces whatever fragment is in pagerNew, then sets the arguments field on the new one,
     * overriding any Bundle the caller set. That order still works because commit only schedules
     * the transaction, so the arguments are in place before the fragment attaches.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pagerNew, fragment);
        fragment.setArguments(arguments);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

    }

    /**
     * Treats the toolbar's up button as a back press.
     *
     * @param item The menu item that was selected.
     * @return true when the up button was handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar up arrow, handled like the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the pager adapter when {@link ViewDetailsActivity} flagged a refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        // ViewDetailsActivity uses a static flag to ask for a refresh: the adapter is rebuilt with
        // the current tab count and the pager jumps to position 1, the Previous tab.
        if (pagerAdapter != null && ViewDetailsActivity.refreshNeeded) {
            pagerAdapter = new NoticeTabPagerAdapter(
                    getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(1);
            // Clearing the flag keeps later resumes from rebuilding the adapter again.
            ViewDetailsActivity.refreshNeeded = false;
        }

    }
    @Override
    public void onBackPressed() {
        boolean handled = false;
        // Each BackHandler fragment is asked in FragmentManager order, and the first one that
        // returns true ends the loop; if none does, the activity's own back handling runs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackHandler) {
                handled = ((BackHandler)fragment).handleBackPressed();
                if (handled) {
                    break;
                }
            }
        }

        if (!handled) {
            super.onBackPressed();
        }
    }

}
