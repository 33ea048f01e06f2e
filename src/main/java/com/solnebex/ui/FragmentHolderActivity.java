/*
 * Hosts one of many fragments in the contentFrame container, choosing it by the frag_tag intent
 * extra. onCreate sets up the toolbar and compares the tag, ignoring case, against a chain of
 * known names. For a match it reuses a fragment the fragment manager already holds under that tag
 * or creates a new one, sets the action bar title, builds the fragment's arguments from the intent
 * extras and commits a replace transaction. Back presses, including the toolbar up arrow routed
 * through onOptionsItemSelected, go first to hosted fragments that implement BackHandler and only
 * then to the activity's default back behaviour.
 */
package com.solnebex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.solnebex.Fragment.AdminContactFragment;
import com.solnebex.Fragment.AllTeacherTimeTableFragment;
import com.solnebex.Fragment.AttendanceReportFragment;
import com.solnebex.Fragment.CreateDiaryFragment;
import com.solnebex.Fragment.HomeworkNoticeFragment;
import com.solnebex.Fragment.NewHomeworkFragment;
import com.solnebex.Fragment.NewNoticeFragment;
import com.solnebex.Fragment.NewNoticeFragmentCoordinator;
import com.solnebex.Fragment.NewWarningCardFragment;
import com.solnebex.Fragment.PreviousNoticeFragment;
import com.solnebex.Fragment.PreviousWarningCardFragment;
import com.solnebex.Fragment.PreviousWorkFragment;
import com.solnebex.Fragment.StudentAttendanceCalendarFargment;
import com.solnebex.Fragment.StudentLeaveSummaryFragment;
import com.solnebex.Fragment.TeacherLeaveSummaryFragment;
import com.solnebex.R;
import com.solnebex.utils.AppUtils;

import com.solnebex.core.base.ui.BackHandler;
import com.solnebex.core.ui.base.BaseActivity;

public class FragmentHolderActivity extends BaseActivity {
    /**
     * The returned layout must contain R.id.contentFrame, the container that every replace call in
     * onCreate swaps fragments into.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    public void onBackPressed() {
        // The first fragment that consumes the back press stops the default handling
        boolean handled = false;
        // Fragments are asked in the order getFragments returns them, and those that do not
        // implement BackHandler are skipped. Each handler's answer overwrites handled, so only a
        // true answer ends the loop early.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BackHandler) {
                handled = ((BackHandler) f).handleBackPressed();
                if (handled) {
                    break;
                }
            }
        }
        // When no fragment claims the press, the inherited back handling runs: it pops the
        // fragment back stack if it has entries and otherwise finishes the activity.
        if (!handled) {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The up arrow is set up only when the base class reports a toolbar; onOptionsItemSelected
        // maps its android.R.id.home click to onBackPressed.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this,R.drawable.ic_up));
        }

        androidx.fragment.app.Fragment fragment;
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        // bundle is used only by the first two branches; the other branches build bundle1 or pass
        // the whole intent extras as arguments.
        Bundle bundle = new Bundle();
        Bundle bundle1;

        // Without any extras no fragment is added, so contentFrame stays empty.
        if (getIntent().getExtras() != null) {
            // The tag picks the screen; parentId is read up front but only the
            // PreviousNoticeFragment branch uses it.
            String fragment_tag = getIntent().getExtras().getString("solnebex.intent.extra.frag_tag");
            String parentId = getIntent().getExtras().getString("solnebex.intent.extra.PARENT_ID");

            fragmentManager = getSupportFragmentManager();
            // Each branch follows one pattern: look up a fragment already registered under the
            // requested tag, as after a configuration change when the manager has restored it, or
            // else create one, then set the title and arguments and replace into contentFrame.
            // Branches that end in return commit on their own; the rest fall through to the shared
            // commit at the end.
            if (fragment_tag.equalsIgnoreCase("AttendanceReport")) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new AttendanceReportFragment();

                // With a name extra the title is the prefix plus that name, so a name X gives
                // "Attendance - X"; without one a translated fixed label is used.
                if(getIntent().getExtras().containsKey("solnebex.intent.extra.name")){
                    getSupportActionBar().setTitle("Attendance - "+getIntent().getExtras().getString("solnebex.intent.extra.name"));
                }
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Attendance"));

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "AttendanceReport");
                // Bundle.getInt yields 0 when STUDENT_ID is absent, so the fragment then gets 0
                // rather than a missing key; extra_activity_from is copied as it is, possibly
                // null.
                bundle.putInt("solnebex.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("solnebex.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);
            } else if (fragment_tag.equalsIgnoreCase(PreviousWorkFragment.TAG)) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new PreviousWorkFragment();

                if(getIntent().getExtras().containsKey("solnebex.intent.extra.name")){
                    getSupportActionBar().setTitle("Homework - "+getIntent().getExtras().getString("solnebex.intent.extra.name"));
                }
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Homework"));

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, PreviousWorkFragment.TAG);
                bundle.putInt("solnebex.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("solnebex.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);

            }else if (fragment_tag.equalsIgnoreCase("PreviousNoticeFragment")) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                bundle1 = new Bundle();

                if (fragment == null)
                    fragment = new PreviousNoticeFragment();

                if(getIntent().getExtras().containsKey("solnebex.intent.extra.name")){
                    getSupportActionBar().setTitle("Notice - "+getIntent().getExtras().getString("solnebex.intent.extra.name"));
                }
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Notice"));

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "PreviousNoticeFragment");

                bundle1.putString("solnebex.intent.extra.PARENT_ID", parentId);
                fragment.setArguments(bundle1);
                // 0 is FragmentTransaction.TRANSIT_NONE, so the fragment appears without a
                // transition animation.
                fragmentTransaction.setTransition(0);
                fragmentTransaction.commit();
                return;

            }else if(fragment_tag.equalsIgnoreCase(AllTeacherTimeTableFragment.TAG)){
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                bundle1 = new Bundle();

                if (fragment == null)
                    fragment = new AllTeacherTimeTableFragment();

                getSupportActionBar().setTitle(AppUtils.translate("Timetable"));

                // Here CLASS_ID arrives as a string extra and is parsed into an int, so the caller
                // must send a decimal number string such as "12". The notice branches read
                // CLASS_ID with getInt instead.
                bundle1.putInt("solnebex.intent.extra.CLASS_ID", Integer.parseInt(getIntent().getExtras().getString("solnebex.intent.extra.CLASS_ID")));
                bundle1.putString("solnebex.intent.extra.USER_TYPE", "parent");

                fragment.setArguments(bundle1);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG);

                fragmentTransaction.setTransition(0);
                fragmentTransaction.commit();
                return;
            }
            else if (fragment_tag.equalsIgnoreCase(NewNoticeFragment.TAG)) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                bundle1 = new Bundle();

                if (fragment == null)
                    fragment = new NewNoticeFragment();

                if(getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_NAME")){
                    getSupportActionBar().setTitle("Notice - "+getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                }
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Notices"));

                bundle1.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getExtras().getInt("solnebex.intent.extra.CLASS_ID"));
                bundle1.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("solnebex.intent.extra.TEACHER_CLASS_ID"));
                bundle1.putBoolean("solnebex.intent.extra.DATE", true);
                // is_admin and TEACHER_ID are copied only when the caller set them, so the
                // fragment can tell an unset key from false or null.
                if(getIntent().getExtras().containsKey("solnebex.intent.extra.is_admin"))
                    bundle1.putBoolean("solnebex.intent.extra.is_admin", getIntent().getExtras().getBoolean("solnebex.intent.extra.is_admin"));

                if(getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_ID"))
                    bundle1.putString("solnebex.intent.extra.TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.TEACHER_ID"));

                fragment.setArguments(bundle1);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewNoticeFragment.TAG);

                fragmentTransaction.setTransition(0);
                fragmentTransaction.commit();
                return;
            }
            else if (fragment_tag.equalsIgnoreCase("CreateDiaryFragment")) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new CreateDiaryFragment();

                getSupportActionBar().setTitle("Planner - "+ getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "CreateDiaryFragment");
            }
            else if (fragment_tag.equalsIgnoreCase("AdminNoteFragment")) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new AdminContactFragment();

                getSupportActionBar().setTitle("Admin Note");

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "AdminNoteFragment");
            }
            else if (fragment_tag.equalsIgnoreCase("StudentLeaveFragment")) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new StudentLeaveSummaryFragment();

                getSupportActionBar().setTitle("Student Leaves");

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "StudentLeaveFragment");
            }
            else if (fragment_tag.equalsIgnoreCase("TeacherLeaveFragment")) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new TeacherLeaveSummaryFragment();

                getSupportActionBar().setTitle("Teacher Leaves");

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "TeacherLeaveFragment");
            }
            else if (fragment_tag.equalsIgnoreCase(NewHomeworkFragment.TAG)) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                bundle1 = new Bundle();

                if (fragment == null)
                    fragment = new NewHomeworkFragment();

                if(getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_NAME")){
                    getSupportActionBar().setTitle("Work - "+getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                }

                bundle1.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("solnebex.intent.extra.TEACHER_CLASS_ID"));
                bundle1.putBoolean("solnebex.intent.extra.DATE", true);

                fragment.setArguments(bundle1);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewHomeworkFragment.TAG);

                fragmentTransaction.setTransition(0);
                fragmentTransaction.commit();
                return;
            }
            else if (fragment_tag.equalsIgnoreCase(NewNoticeFragmentCoordinator.TAG)) {
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                bundle1 = new Bundle();

                if (fragment == null)
                    fragment = new NewNoticeFragmentCoordinator();

                if(getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_NAME")){
                    getSupportActionBar().setTitle("Notice - "+getIntent().getExtras().getString("solnebex.intent.extra.CLASS_NAME"));
                }
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Notice"));

                bundle1.putInt("solnebex.intent.extra.CLASS_ID", getIntent().getExtras().getInt("solnebex.intent.extra.CLASS_ID"));
                bundle1.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("solnebex.intent.extra.TEACHER_CLASS_ID"));
                bundle1.putBoolean("solnebex.intent.extra.DATE", true);
                if(getIntent().getExtras().containsKey("solnebex.intent.extra.is_admin"))
                    bundle1.putBoolean("solnebex.intent.extra.is_admin", getIntent().getExtras().getBoolean("solnebex.intent.extra.is_admin"));

                if(getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_ID"))
                    bundle1.putString("solnebex.intent.extra.TEACHER_ID", getIntent().getExtras().getString("solnebex.intent.extra.TEACHER_ID"));

                fragment.setArguments(bundle1);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewNoticeFragmentCoordinator.TAG);

                fragmentTransaction.setTransition(0);
                fragmentTransaction.commit();
                return;
            }
            else if (fragment_tag.equalsIgnoreCase(PreviousWarningCardFragment.TAG)) {
                // The card type chooses the title: "W" in any case gives "Warning Cards" and any
                // other value gives "Appreciation Cards". With no card_type extra the title is
                // left unchanged. The fragment receives the full extras either way.
                if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("solnebex.intent.extra.card_type")){
                    if(getIntent().getExtras().getString("solnebex.intent.extra.card_type").equalsIgnoreCase("W"))
                            getSupportActionBar().setTitle("Warning Cards");
                    else
                        getSupportActionBar().setTitle("Appreciation Cards");
                }
                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new PreviousWarningCardFragment();

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, PreviousWarningCardFragment.TAG);
            }
            else if (fragment_tag.equalsIgnoreCase(StudentAttendanceCalendarFargment.TAG)) {
                // When present, the name extra becomes the whole title with no prefix; otherwise a
                // fixed label is used.
                if(getIntent().getExtras().containsKey("solnebex.intent.extra.name"))
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("solnebex.intent.extra.name"));
                else
                    getSupportActionBar().setTitle("Student Attendance");

                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new StudentAttendanceCalendarFargment();

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, StudentAttendanceCalendarFargment.TAG);
            }
            else if (fragment_tag.equalsIgnoreCase(NewWarningCardFragment.TAG)) {
                // The title is always "Warning Cards" here, whatever card_type the extras carry.
                getSupportActionBar().setTitle("Warning Cards");

                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new NewWarningCardFragment();

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewWarningCardFragment.TAG);
            }
            else if (fragment_tag.equalsIgnoreCase("HomeworkNoticeFragment")) {
                // A student's works when extra_activity_from is "Homework" (in any case), notices
                // otherwise, as HomeworkNoticeFragment decides.
                if ("Homework".equalsIgnoreCase(getIntent().getExtras().getString("extra_activity_from")))
                    getSupportActionBar().setTitle(AppUtils.translate("Homework"));
                else
                    getSupportActionBar().setTitle(AppUtils.translate("Notice"));

                fragment = fragmentManager.findFragmentByTag(fragment_tag);
                if (fragment == null)
                    fragment = new HomeworkNoticeFragment();

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "HomeworkNoticeFragment");
            }
            else
                return;

            // Only branches that did not commit and return on their own reach this point; an
            // unrecognised tag has already returned and leaves contentFrame empty.
            fragmentTransaction.setTransition(0);
            fragmentTransaction.commit();
        }
    }

    /**
     * The toolbar up arrow is treated exactly like the back button, so BackHandler fragments get
     * the same chance to intercept it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
