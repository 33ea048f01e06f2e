/*
 * Shows a teacher's weekly timetable by fetching the timetable entries once and then filtering
 * them by weekday as the user moves between days. onCreate sets today as the shown date and starts
 * loadTimetable. On a non-empty reply, loadWeekDays builds a seven-day strip around selectedDate
 * and calls showEntriesForDay with that day's short name. Tapping a day in the strip, or picking a
 * date in showDatePicker, updates mTxtDate and isToday and rebuilds the strip. Taps on an entry,
 * or on an option in showEntryOptions, open other screens with extras built from the entry,
 * teacherId, the date text in mTxtDate and isToday.
 */
package com.solnebex.ui;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnebex.R;
import com.solnebex.adapter.AdapterHorizontalList;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.TimetableAdapter;
import com.solnebex.api.ApiClient;
import com.solnebex.dialog.TeacherTimetableDialog;
import com.solnebex.model.OptionItem;
import com.solnebex.model.TimetableEntry;
import com.solnebex.model.WeekDay;
import com.solnebex.ui.widget.OptionsBottomSheet;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.SessionUtils;
import com.solnebex.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.solnebex.core.network.NetworkUtils;
import com.solnebex.core.ui.base.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableActivity extends BaseActivity {
    /**
     * Today's date as "MMM dd, yyyy" text, set once in onCreate; isToday is later recomputed from
     * todayDate.
     */
    String todayText ;
    /**
     * True when the displayed date is today or earlier. Taps by user type 1 also force it to true.
     * It is sent as the "solnebex.intent.extra.DATE" extra.
     */
    boolean isToday = false;
    /**
     * Read from the "solnebex.intent.extra.TEACHER_ID" int extra. Bundle.getInt gives 0 when the
     * key is absent, and the field stays 0 when there are no extras at all. It is the TeacherId
     * sent to the server for user type 1, and it is passed on to several of the screens opened
     * from here.
     */
    int teacherId;
    /**
     * Shown while the timetable request runs and dismissed on response, on failure or in
     * onDestroy.
     */
    private LoadingDialog loadingDialog;
    private TimetableAdapter adapter;
    /**
     * Every entry returned by the server, unfiltered; showEntriesForDay picks a day's entries from
     * it. It is null until the first reply with a non-null TimeTableData array.
     */
    private ArrayList<TimetableEntry> entries;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Holds the shown date as "MMM dd, yyyy" text. That text is re-parsed for isToday and sent as
     * the SELECTED_DATE extra, so it must keep this exact format.
     */
    @BindView(R.id.txt_date)
    TextView mTxtDate;
    @BindView(R.id.txt_empty) TextView mTxtEmpty;
    /**
     * Date last chosen in the picker, starting at the current moment; it seeds the next picker's
     * initial year, month and day.
     */
    private Calendar calendar = Calendar.getInstance();
    @BindView(R.id.recycler_view_time) RecyclerView mRecyclerViewTime;
    /**
     * Today at midnight: today's formatted text parsed back, so its time of day is dropped and
     * equals/after compare whole days.
     */
    Date todayDate = null ;
    /**
     * Date the strip is first built around once the timetable arrives; it is set only in onCreate.
     */
    private Date selectedDate;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_timetable;
    }

    /**
     * Builds the seven-day strip for the week that contains selectedDate, shows that day's entries
     * and installs a fresh strip adapter. Because the days are derived from selectedDate, each
     * call may show a different week.
     */
    public void loadWeekDays(Context context, Date selectedDate) {
        List<WeekDay> weekDays = new ArrayList<>();
        // For each i from 0 to 6, the calendar is reset to selectedDate, moved back to the
        // locale's first day of the week, then moved forward i days. For example, if the first day
        // is Sunday and selectedDate is a Wednesday, i = 0 gives that week's Sunday and i = 6 its
        // Saturday. Adding to DAY_OF_YEAR rolls correctly over month and year ends.
        for (int i = 0; i <= 6; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            calendar.add(Calendar.DAY_OF_YEAR, i);
            Date date = calendar.getTime();
            String dayName = (String) DateFormat.format("EEE", date); // Thu
            String day = (String) DateFormat.format("dd", date); // 20
            // Only the two-digit day of the month of the selected date is carried into every
            // WeekDay; the same value is passed for all seven.
            String selectedDay = (String) DateFormat.format("dd", selectedDate);
            weekDays.add(new WeekDay(dayName, day, selectedDay, calendar.getTimeInMillis()));
        }

        // The short name, such as "Thu", is what showEntriesForDay matches against the first three
        // letters of each entry's day.
        String dayName = ((String) DateFormat.format("EEE", selectedDate));
        showEntriesForDay(dayName);

        AdapterHorizontalList adapter = new AdapterHorizontalList(context,
                mRecyclerViewTime, new AdapterHorizontalList.OnDayClickListener() {
            @Override
            public void onDayClick(View view, WeekDay day, int position) {
                mTxtDate.setText(DateUtils.formatDate("MMM dd, yyyy", day.timeMillis));
                // This value is overwritten on the next line; the kept result is true when the
                // tapped day is today or earlier.
                isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                // Both dates come from "MMM dd, yyyy" text, so they sit at midnight. A tapped day
                // one day before todayDate makes after() true, and a day one day after makes both
                // tests false.
                isToday = todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) || todayDate.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));
                TextView textView = view.findViewById(R.id.txtDate);
                textView.setTextColor(AppUtils.getColor(context, android.R.color.white));
                textView.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
                // Filters the list for the tapped day before the strip is rebuilt.
                showEntriesForDay(day.dayName);


                // Rebuilds the strip around the tapped date so that it becomes the selected day.
                // loadWeekDays calls showEntriesForDay again with the same day name and replaces
                // the strip adapter.
                loadWeekDays(getApplicationContext(), new Date(day.timeMillis));


            }
        });
        // Installing a new adapter on each call discards the previous strip and its cell colours.
        adapter.setDays(weekDays);
        mRecyclerViewTime.setAdapter(adapter);
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields; every view use below depends on this running first.
        ButterKnife.bind(this);

        // The up button finishes the activity through android.R.id.home in onOptionsItemSelected.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }


        mRecyclerView.setHasFixedSize(true);
        mRecyclerViewTime.setHasFixedSize(true);
        mRecyclerViewTime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // One listener serves every clickable view in a row, so the tapped view's id decides the
        // target screen. Branches that break fall through to the shared tail, which adds the DATE
        // extra from isToday and starts the intent. Branches that return have either started their
        // own screen or have nothing to open.
        adapter = new TimetableAdapter(new TimetableAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(View view, TimetableEntry entry, int position) {

                Intent intent = null;
                Bundle bundle = new Bundle();

                switch (view.getId()) {
                    // For img_dot the adapter's position argument selects the action rather than
                    // the row; the entry still supplies the ids.
                    case R.id.img_dot:

                        switch (position) {
                            case 1://Syllabus
                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putInt("solnebex.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                break;

                            // Opens the notice screen with the shown date text and both teacher
                            // ids.
                            case 2:
                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("solnebex.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("solnebex.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("solnebex.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                bundle.putBoolean(AppUtils.KEY_ADMIN_NOTICE, entry.isAdminNotice());
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                // Bundle keeps one value per key, so this put replaces the
                                // previous one and "AdminTeacherNotice" is what is sent.
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                break;

                            case 3:
                                intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("solnebex.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                // This case starts its screen here and returns, so the shared DATE
                                // extra is not added.
                                startActivity(intent.putExtras(bundle));
                                return;

                            // Cases 5 and 7 open the same card list with card_type "W" or "A" and
                            // teacherId as an int extra; no bundle is used.
                            case 5:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("solnebex.intent.extra.card_type", "W");
                                intent.putExtra("solnebex.intent.extra.TEACHER_ID",teacherId);

                                startActivity(intent);
                                return;

                            // Sends the class and subject ids as strings, not ints, together with
                            // the subject name.
                            case 6:
                                Bundle bundle1 = new Bundle();
                                intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                bundle1.putString("solnebex.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle1.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle1.putString("solnebex.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle1.putString("solnebex.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle1.putString("extra_activity_from", "teacherPerformance");
                                startActivity(intent.putExtras(bundle1));
                                return;

                            case 7:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("solnebex.intent.extra.card_type", "A");
                                intent.putExtra("solnebex.intent.extra.TEACHER_ID",teacherId);
                                startActivity(intent);
                                return;

                            // Positions 4 and anything above 7 open nothing.
                            default:
                                return;
                        }

                        break;
                    case R.id.btn_syllabus:

                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("solnebex.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());

                        break;
                    // Attendance builds its full extras here and returns, so the shared tail never
                    // overwrites its DATE value.
                    case R.id.btn_attendance:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("solnebex.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());

                        bundle.putString("solnebex.intent.extra.SUBID",String.valueOf(entry.getSubjectId()));
                        // User type 1 is sent true without changing the field, so later taps
                        // still send the shown date's isToday.
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday || SessionUtils.getUserType(TimeTableActivity.this) == 1);

                        // extra_activity_from is a boolean here: false for user type 1 and true
                        // for every other type.
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }
                        bundle.putString("solnebex.intent.extra.CALL_FROM", "Dashboard");
                        startActivity(intent.putExtras(bundle));
                        return;

                    case R.id.btn_notice:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("solnebex.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("solnebex.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        break;
                    case R.id.btn_homework:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        break;

                    // The menu icon opens the options dialog instead of a screen; that dialog
                    // starts its own intents.
                    case R.id.img_menu:

                        showEntryOptions(entry);
                        return;

                    default:
                        return;
                }
                // Shared tail for img_dot cases 1 and 2 and for the syllabus, notice and homework
                // buttons; every one of these sets intent before breaking.
                bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }
        });

        // Without extras, teacherId stays 0 and no title is set here.
        if (getIntent().getExtras() != null) {
            teacherId = getIntent().getExtras().getInt("solnebex.intent.extra.TEACHER_ID");
            // When a name extra is present, it is appended to the title.
            if (getIntent().getExtras().containsKey("solnebex.intent.extra.name")) {
                getSupportActionBar().setTitle("Time Table - " + getIntent().getExtras().getString("solnebex.intent.extra.name"));
            } else {
                getSupportActionBar().setTitle("Time Table");
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // The shown date, todayText, todayDate and selectedDate all come from the current date in
        // one format, so right after start-up isToday ends true.
        mTxtDate.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        todayText = DateUtils.getCurrentDate("MMM dd, yyyy");
        todayDate = DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy"));
        isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
        // Replaces the result of the line above; both compare today with itself.
        isToday = todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy")));
        // Parsed back from the text so that the strip starts at today, at midnight.
        selectedDate = DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString());
        loadingDialog = new LoadingDialog(this, "Please wait...");
        // Without a connection no request is made, so entries stays null and no strip is built.
        if (NetworkUtils.isOnline(this)) {
            loadingDialog.show();
            loadTimetable();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog built from the entry's teacher schedule. The chosen position picks the screen
     * to open: 1 attendance, 2 homework, 3 notices, 4 syllabus, 5 diary, 6 and 7 card lists, 8
     * performance. Any other position leaves intent null, so nothing starts.
     */
    private void showEntryOptions(TimetableEntry entry) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        TeacherTimetableDialog alertDialog = new TeacherTimetableDialog(this, entry.getTeacherSchedule(), new TeacherTimetableDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                Intent intent = null;
                Bundle bundle = new Bundle();
                switch (position) {
                    case 1:

                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("solnebex.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("solnebex.intent.extra.SUBID",String.valueOf(entry.getSubjectId()));

                        // As with btn_attendance, user type 1 is sent true without changing the
                        // isToday field.
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday || SessionUtils.getUserType(TimeTableActivity.this) == 1);
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }
                        bundle.putString("solnebex.intent.extra.CALL_FROM", "Dashboard");
                        break;
                    case 3:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("solnebex.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("solnebex.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("solnebex.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putBoolean(AppUtils.KEY_ADMIN_NOTICE, entry.isAdminNotice());
                        bundle.putString("extra_activity_from", "AdminTeacher");
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                        // Putting the same key twice leaves the single value isToday.
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                        break;
                    case 2:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                        break;
                    case 4:
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        // Unlike the other branches, this one sends the entry's own teacher id as
                        // an int, not the teacherId field.
                        bundle.putInt("solnebex.intent.extra.TEACHER_ID", entry.getTeacherId());
                        bundle.putInt("solnebex.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                        break;

                    // Cases 5 and 8 send no DATE extra.
                    case 5:
                        intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("solnebex.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        break;

                    // Cases 6 and 7 put their extras straight on the intent, so the bundle merged
                    // at the end is empty. is_admin is true only for user type 1.
                    case 6:
                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        intent.putExtra("solnebex.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("solnebex.intent.extra.SUBID", entry.getSubjectId());
                        intent.putExtra("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        intent.putExtra("solnebex.intent.extra.card_type", "W");
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            intent.putExtra("solnebex.intent.extra.is_admin", true);
                        }else {
                            intent.putExtra("solnebex.intent.extra.is_admin", false);
                        }

                        break;

                    case 7:
                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        intent.putExtra("solnebex.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("solnebex.intent.extra.SUBID", entry.getSubjectId());
                        intent.putExtra("solnebex.intent.extra.CLASS_ID", entry.getClassId());
                        intent.putExtra("solnebex.intent.extra.card_type", "A");
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            intent.putExtra("solnebex.intent.extra.is_admin", true);
                        }else {
                            intent.putExtra("solnebex.intent.extra.is_admin", false);
                        }

                        break;

                    case 8:
                        intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                        bundle.putString("solnebex.intent.extra.SUBJECT", entry.getSubjectName());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("solnebex.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                        bundle.putString("solnebex.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                }

                // Guards the positions that match no case.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }
        });
        alertDialog.show(fragmentManager, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog in case the request has not finished when the activity is
        // destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss(this);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // A menu item with id 1 opens a bottom sheet with two options; no selection handling
            // is attached in this method.
            case 1:
                FragmentManager fragmentManager = getSupportFragmentManager();
                ArrayList<OptionItem> items = new ArrayList<>();

                items.add(new OptionItem(R.drawable.attendance, "Attendance", "#FA8072"));
                items.add(new OptionItem(R.drawable.homework, "Work", "#aa6eab"));
                OptionsBottomSheet bottomSheet = new OptionsBottomSheet(this, items);
                bottomSheet.show(fragmentManager, "");
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Every branch still returns the base class's result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the timetable once with the session's database name and a teacher id. User type 1
     * sends the teacherId extra, and every other type sends the logged-in user's id. The reply is
     * handled on the callback; the loading dialog is dismissed on each outcome.
     */
    private void loadTimetable() {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionUtils.getDbName(this));
        if(SessionUtils.getUserType(this) == 1)
            params.addProperty("TeacherId", teacherId);
        else
            params.addProperty("TeacherId", SessionUtils.getUserId(this));
        ApiClient.getInstance(this).getService().getTimetable(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared case-insensitively, so "success" also counts.
                    String Status = response.body().get("Status").getAsString();
                    if (Status.equalsIgnoreCase("Success")) {
                        // A JSON null TimeTableData leaves entries as it was and builds no strip.
                        if (!response.body().get("TimeTableData").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // Lenient parsing, plus BooleanTypeAdapter for primitive boolean
                            // fields, lets each row be parsed into TimetableEntry.
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();

                            // Replaced with a new list before parsing, so the filter never sees
                            // rows from an earlier reply.
                            entries = new ArrayList<>();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    TimetableEntry entry = gson.fromJson(jsonArray.get(i).getAsJsonObject(), TimetableEntry.class);
                                    entries.add(entry);
                                }
                                // The strip is built only after entries is filled, because
                                // loadWeekDays immediately filters entries for the selected day.
                                loadWeekDays(TimeTableActivity.this, selectedDate);
                            } else
                                mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-success status shows the server's Message text and builds no list.
                        Toast.makeText(TimeTableActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For an unsuccessful HTTP reply or an empty body, the HTTP status message is
                    // shown instead.
                    Toast.makeText(TimeTableActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(TimeTableActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or parsing failures show a generic message; entries is left unchanged.
                Toast.makeText(TimeTableActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(TimeTableActivity.this);
                }
            }
        });
    }

    /**
     * Uses the support fragment manager to match the androidx FragmentTransaction that dialog.show takes.
     * Any earlier picker tagged "date_dialog" is removed first, so only one is showing.
     */
    private void showDatePicker() {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("date_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding to the back stack lets Back close the picker by popping this transaction.
            ft.addToBackStack(null);
            DatePickerDialog dialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Only the year, month and day of the shared calendar change; its time
                            // of day is kept, and the format and parse below drop it.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String date = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
                            Date newSelectedDate = DateUtils.parseDate("MMM dd, yyyy", date);
                            // A date outside what isDateAvailable accepts leaves the shown date,
                            // isToday and the strip unchanged and shows a message.
                            if (AppUtils.isDateAvailable(newSelectedDate, TimeTableActivity.this)) {
                                mTxtDate.setText(date);
                                isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                                // Same rule as a strip tap: true for the picked day or any earlier
                                // day.
                                isToday = todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) || todayDate.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));
                                // Rebuilds the strip for the picked week and filters the list for
                                // the picked day; selectedDate itself is not updated.
                                loadWeekDays(TimeTableActivity.this, newSelectedDate);
                            } else
                                Toast.makeText(TimeTableActivity.this, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // Tagged "date_dialog" so that the next call can find and remove it.
            dialog.show(ft, "date_dialog");
            AppUtils.registerDatePicker(this, dialog);

    }

    /**
     * Shows the entries of one weekday, given its short name, sorted by their sort key. The list
     * is cleared first, so it stays empty when nothing matches or when entries is still null.
     */
    private void showEntriesForDay(String day) {
        ArrayList<TimetableEntry> newEntries = new ArrayList<>();
        if(adapter!=null) {
            adapter.clearEntries();
            adapter.notifyDataSetChanged();
        }
        // entries stays null until the timetable has been loaded
        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                String dayName = entries.get(i).getDay();

                // Logs the three-letter prefix compared for each entry.
                Log.e("TimetableActivity", "" + dayName.substring(0, Math.min(dayName.length(), 3)));
                // Matching is a case-sensitive substring test of the entry's first three letters
                // against the given name: "Thursday" gives "Thu" and matches "Thu". An empty day
                // name gives an empty prefix, which contains() matches for every day.
                if (day.contains(dayName.substring(0, Math.min(dayName.length(), 3)))) {
                    newEntries.add(entries.get(i));
                }
            }
            // Entries without a start time sort last, as getSortKey places them, and keep their
            // filtered order because the sort is stable. Otherwise entries are ordered by
            // getSortKey.
            Collections.sort(newEntries, new Comparator<TimetableEntry>() {
                @Override
                public int compare(TimetableEntry o1, TimetableEntry o2) {
                    // When exactly one of the two has a start time, getSortKey still decides the
                    // order; only pairs where both lack it compare equal.
                    if (o1.getStartTime() != null || o2.getStartTime() != null) {
                        return o1.getSortKey().compareTo(o2.getSortKey());
                    }
                    return 0;
                }
            });
            // The filtered list is set only in this branch; otherwise the adapter keeps the
            // cleared state from above.
            adapter.setEntries(newEntries);
            adapter.notifyDataSetChanged();
            mTxtEmpty.setVisibility(View.GONE);
        }

        // Also covers a null or empty entries list, because newEntries stays empty then.
        if (newEntries.size() == 0)
            mTxtEmpty.setVisibility(View.VISIBLE);
    }
}
