/*
 * Shows one class's timetable for a single weekday, with a horizontal strip of the seven days
 * around the chosen date, a date picker on the date label and a floating button that switches the
 * class. onCreateView reads the class id and view mode from the arguments, then setupRecyclerViews
 * builds both lists and starts two requests: loadTimetable fills classList with entries for any
 * weekday, and loadClasses fills classes for the class selector. When timetable entries arrive,
 * showWeekDays builds the strip for selectedDate and showClassesForDay filters and sorts classList
 * into the adapter. The date label, selectedDate, isToday and calendar are shared state read by
 * the strip, the picker and the navigation handlers, and row taps and option dialogs open other
 * screens with extras copied from the tapped entry.
 */
package com.solnebex.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnebex.R;
import com.solnebex.adapter.AdapterHorizontalList;
import com.solnebex.adapter.AdminTecherTimeTableAdapter;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.api.ApiClient;
import com.solnebex.dialog.ClassSelectDialog;
import com.solnebex.dialog.ClassTimetableDialog;
import com.solnebex.model.ClassTimetable;
import com.solnebex.model.OptionItem;
import com.solnebex.model.TeacherClass;
import com.solnebex.model.WeekDay;
import com.solnebex.ui.AllTeacherTimeTableActivity;
import com.solnebex.ui.AttendanceActivity;
import com.solnebex.ui.DiaryActivity;
import com.solnebex.ui.GalleryActivity;
import com.solnebex.ui.HomeworkTabActivity;
import com.solnebex.ui.LeaveApplicationsActivity;
import com.solnebex.ui.NoticeTabActivity;
import com.solnebex.ui.PerformanceTabActivity;
import com.solnebex.ui.StudentWarningCardListActivity;
import com.solnebex.ui.SyllabusCoveredNextScreen;
import com.solnebex.ui.TeacherProfileActivity;
import com.solnebex.ui.widget.OptionsBottomSheet;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.DateUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.solnebex.core.network.NetworkUtils;
import com.solnebex.core.base.ui.BackHandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BackHandler and receives the material date picker's result through onDateSet, which
 * showDatePicker registers by passing this fragment as the listener.
 */
public class AllTeacherTimeTableFragment extends BackHandler
        implements DatePickerDialog.OnDateSetListener {

    public static String TAG = "AllTeacherTimeTableFragment";
    /**
     * These view fields are looked up by id in onCreateView. weekDaysList holds the day strip and
     * previousWorkList holds the rows for the chosen day.
     */
    RecyclerView weekDaysList;
    FloatingActionButton addFab;
    TextView dateText;
    TextView emptyView;
    RecyclerView previousWorkList;
    private Context context;
    private AdminTecherTimeTableAdapter adapter;
    /**
     * Holds the timetable entries returned for the current class. It stays null until the first
     * timetable response, and each later response replaces it. showClassesForDay reads it on every
     * strip tap or date change, without a new request.
     */
    private ArrayList<ClassTimetable> classList;
    private LoadingDialog progressDialog;
    /**
     * Identifies the class whose timetable is requested. It comes from the arguments and is
     * replaced when a class is picked from the FAB dialog.
     */
    private int classId;
    /**
     * Holds the day that loadTimetable builds the strip around once entries arrive. It starts as
     * the current moment.
     */
    private Date selectedDate;
    /**
     * Holds the classes offered by the class selector. It stays null until loadClasses gets a
     * success status, and until then the FAB does nothing.
     */
    private ArrayList<TeacherClass> classes;
    /**
     * Starts at the current moment and is moved only by onDateSet, not by strip taps. The
     * attendance navigation compares its formatted day with the label to set the DATE extra.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Holds today's date in the label pattern "MMM dd, yyyy", fixed when the view is created. Each
     * later update of isToday compares a label string with it.
     */
    String currentDate;
    boolean isToday = false;
    /**
     * Stays true unless the arguments contain the USER_TYPE key, whatever that key's value is.
     * When false, loadTimetable calls the student endpoint and adds a StudentId.
     */
    private boolean isTeacherView = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is used for dialogs, toasts and the API client, and onDetach clears it. For
        // that reason the network callbacks check isAdded before touching it.
        this.context = context;
    }

    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The info item is added only for user type 1. Its id 1 is the one onOptionsItemSelected checks for.
        if (SessionUtils.getUserType(context) == 1) {
            // Adds an icon-only item in group 0 with id 1 and order 1, always shown in the action
            // bar.
            menu.add(0, 1, 1, "")
                    .setIcon(R.drawable.info)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        // ButterKnife.bind wires the two @OnClick handlers, on the date label and on the FAB. The
        // fields are still looked up by hand below because they carry no binding annotations.
        ButterKnife.bind(this, view);

        addFab = (FloatingActionButton) view.findViewById(R.id.fab);
        dateText = (TextView) view.findViewById(R.id.date);
        emptyView = (TextView) view.findViewById(android.R.id.empty);

        weekDaysList = (RecyclerView) view.findViewById(R.id.recyclerTime);
        previousWorkList = (RecyclerView) view.findViewById(R.id.recyclerPreviousWork);

        // One loading dialog is shared by loadTimetable, loadClasses and showWeekDays, and any of
        // them may dismiss it.
        progressDialog = new LoadingDialog(context, "Please wait...");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so classId is then 0 and
            // loadTimetable sends 0 as ClassId.
            classId = bundle.getInt("solnebex.intent.extra.CLASS_ID");
            if (bundle.containsKey("solnebex.intent.extra.USER_TYPE"))
                isTeacherView = false;
        }

        // The FAB is hidden for user type 2, so those users cannot switch class from this screen.
        if (SessionUtils.getUserType(getActivity()) == 2) {
            addFab.setVisibility(View.GONE);
        } else {
            addFab.setVisibility(View.VISIBLE);
        }

        dateText.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        currentDate = DateUtils.getCurrentDate("MMM dd, yyyy");
        // isToday starts true here, because both strings are today's date in the same pattern.
        isToday = currentDate.equalsIgnoreCase(dateText.getText().toString());
        // The picker and the strip move selectedDate with the shown date, so a timetable reload
        // after choosing another class rebuilds the strip around the shown day.
        selectedDate = new Date();

        // setupRecyclerViews also starts the network requests. The views, progressDialog, classId
        // and isTeacherView must therefore be set before it runs.
        setupRecyclerViews();
        return view;
    }


    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            // Dismisses the loading dialog so that it does not outlive the view while a request is
            // still pending.
            progressDialog.dismiss(context);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching. Callbacks
        // that arrive later stop at their isAdded check.
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item added in onCreateOptionsMenu has id 1. It opens a bottom sheet with
        // two options, and the cast requires the host to be an AppCompatActivity. Every item still
        // falls through to super.
        if (item.getItemId() == 1) {
            FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<OptionItem> items = new ArrayList<>();
            items.add(new OptionItem(R.drawable.syllabus, "Syllbus", "#bcbc51"));
            items.add(new OptionItem(R.drawable.homework, "Work", "#aa6eab"));

            OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet(context, items);
            optionsBottomSheet.show(manager, "");
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on the options menu. Without this call onCreateOptionsMenu is never called and the
        // info item never appears.
        setHasOptionsMenu(true);
    }

    // Builds the seven days of the week that contains the given date
    private void showWeekDays(Context context, Date date) {
        try {
            List<WeekDay> days = new ArrayList<>();
            // Each pass moves a fresh Calendar to the first day of the date's week for the default
            // locale, then forward i days. With Sunday as the first day and a Wednesday date, i =
            // 0..6 gives Sunday through Saturday of that same week.
            for (int i = 0; i <= 6; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.DAY_OF_YEAR, i);
                Date d = calendar.getTime();
                String dName = (String) DateFormat.format("EEE", d);
                String dNo = (String) DateFormat.format("dd", d);
                // Holds the selected date's day number, the same on all seven entries: a date on
                // the 10th puts "10" on each. Every WeekDay therefore carries both its own number
                // and the selected one.
                String sDNo = (String) DateFormat.format("dd", date);
                WeekDay day = new WeekDay(dName, dNo, sDNo, calendar.getTimeInMillis());
                days.add(day);
            }

            // Fills the timetable rows for the passed date's short day name, such as "Wed", before
            // the strip itself is rebuilt.
            String currentDName = (String) DateFormat.format("EEE", date);
            showClassesForDay(currentDName);

            // A tap updates the label, selectedDate and isToday, then colours the tapped cell and
            // shows that day's classes. It then calls showWeekDays again, which builds a new
            // adapter centred on the tapped date's week.
            AdapterHorizontalList adapter = new AdapterHorizontalList(context, weekDaysList, new AdapterHorizontalList.OnDayClickListener() {
                @Override
                public void onDayClick(View view, WeekDay day, int position) {
                    dateText.setText(DateUtils.format("MMM dd, yyyy", day.timeMillis));
                    selectedDate = new Date(day.timeMillis);

                    isToday = currentDate.equalsIgnoreCase(dateText.getText().toString());

                    TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
                    txtDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
                    txtDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
                    showClassesForDay(day.dayName);
                    showWeekDays(context, new Date(day.timeMillis));
                }
            });
            adapter.setDays(days);
            weekDaysList.setAdapter(adapter);
            // On a successful timetable load, this is where the loading dialog is dismissed;
            // loadTimetable returns before reaching its own dismiss on that path.
            if (progressDialog != null)
                progressDialog.dismiss(context);
        } catch (Exception e) {
            // A failure before setAdapter leaves the strip showing its previous adapter.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the entries whose day name matches dayName on its first three letters, ignoring case,
     * sorts them by start time and hands them to the adapter. The empty view is shown when nothing
     * matches, and also when classList is null or empty.
     */
    private void showClassesForDay(String dayName) {
        try {
            final List<ClassTimetable> list = new ArrayList<>();
            if (adapter != null) {
                adapter.clear();
                adapter.refresh();
            }
            if (classList != null && classList.size() > 0) {
                adapter.clear();
                for (int i = 0; i < classList.size(); i++) {
                    String tDayName = classList.get(i).getDayName();
                    // Math.min keeps day names shorter than three characters whole. For example,
                    // "Wednesday" becomes "Wed" and matches the strip's "EEE" name.
                    String subDay = tDayName.substring(0, Math.min(tDayName.length(), 3));
                    if (subDay.equalsIgnoreCase(dayName)) {
                        list.add(classList.get(i));
                    }
                }

                // Orders entries by the text before the first "-" of the time range, parsed as
                // English 12-hour time. For example, "01:00 PM-02:00 PM" parses to 13:00 and sorts
                // after "11:00 AM-12:00 PM". A pair whose start times fail to parse compares as
                // equal.
                Collections.sort(list, new Comparator<ClassTimetable>() {
                    @Override
                    public int compare(ClassTimetable o1, ClassTimetable o2) {
                        try {
                            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(o1.getTimeRange().split("-")[0]).compareTo(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(o2.getTimeRange().split("-")[0]));
                        } catch (ParseException e) {
                        }
                        return 0;
                    }
                });

                // The empty view is hidden before the items are set. The check after this block
                // shows it again if no entry matched.
                emptyView.setVisibility(View.GONE);
                adapter.setItems(list);
                adapter.refresh();
            }
            if (list.size() == 0)
                emptyView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ClassTimetableDialog for one entry, passing the entry's active flag, and maps the
     * chosen option number to a screen. The options are 1 syllabus, 2 homework, 3 notices, 4
     * gallery, 5 diary, 6 attendance, 7 and 8 warning-card lists, 9 leave applications and 10
     * performance. Most cases fill intent and bundle and rely on the shared launch at the end.
     */
    private void showClassOptions(final ClassTimetable classItem) {
        FragmentManager manager = this.getActivity().getSupportFragmentManager();
        ClassTimetableDialog dialog = new ClassTimetableDialog(this.getActivity(), classItem.isActive(), new ClassTimetableDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                String className;
                Bundle bundle = null;
                Intent intent = null;
                switch (position) {
                    case 6:
                        bundle = new Bundle();
                        intent = new Intent(context, AttendanceActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", classItem.getTeacherClassId());
                        // SELECTED_DATE carries the label text in "MMM dd, yyyy", which is the day
                        // the screen currently shows.
                        bundle.putString("solnebex.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", classItem.getClassName());
                        bundle.putString("solnebex.intent.extra.SUBID", String.valueOf(classItem.getSubjectId()));
                        // sDate is true only when the label equals the day held in calendar. That
                        // day is today until a date is picked in the picker.
                        boolean sDate = DateUtils.format("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString());
                        bundle.putBoolean("solnebex.intent.extra.DATE", sDate);
                        // Here extra_activity_from holds the entry's active flag as a boolean,
                        // while the notice, performance and gallery destinations put a string
                        // under the same key.
                        if (classItem.isActive()) {
                            bundle.putBoolean("extra_activity_from", true);
                        } else {
                            bundle.putBoolean("extra_activity_from", false);
                        }
                        // Coordinators get an extra CALL_FROM value of "coordinateClass".
                        if (SessionUtils.isCoordinator(context)) {
                            bundle.putString("solnebex.intent.extra.CALL_FROM", "coordinateClass");
                        }
                        break;
                    case 5:
                        bundle = new Bundle();
                        intent = new Intent(context, DiaryActivity.class);
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", classItem.getClassId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", classItem.getClassName());
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", classItem.getTeacherClassId());
                        bundle.putInt("solnebex.intent.extra.SUBJECT", classItem.getSubjectId());
                        break;
                    case 3:
                        bundle = new Bundle();
                        intent = new Intent(context, NoticeTabActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", classItem.getTeacherClassId());
                        bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(classItem.getTeacherId()));
                        bundle.putString("solnebex.intent.extra.USer_TEACHER_ID", String.valueOf(classItem.getUserTeacherId()));
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", classItem.getClassId());
                        bundle.putString("solnebex.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", classItem.getClassName());
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        // The notice and homework screens receive isToday as their DATE flag,
                        // while the syllabus screen always receives false.
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                        break;
                    case 2:
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", classItem.getTeacherClassId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", classItem.getClassName());
                        className = String.valueOf(classItem.getTeacherId());
                        bundle.putString("solnebex.intent.extra.TEACHER_ID", className);
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                        break;
                    case 9:
                        // Leave applications open only when the session has leave enabled.
                        // Otherwise a toast is shown and the return skips the shared launch.
                        if (SessionUtils.isLeaveEnabled(getActivity())) {
                            bundle = new Bundle();
                            intent = new Intent(context, LeaveApplicationsActivity.class);
                            bundle.putInt("solnebex.intent.extra.TEACHER_ID", classItem.getTeacherId());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 10:
                        bundle = new Bundle();
                        intent = new Intent(context, PerformanceTabActivity.class);
                        bundle.putString("solnebex.intent.extra.SUBJECT", classItem.getSubjectName());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", classItem.getClassName());
                        className = String.valueOf(classItem.getClassId());
                        bundle.putString("solnebex.intent.extra.CLASS_ID", className);
                        className = String.valueOf(classItem.getSubjectId());
                        bundle.putString("solnebex.intent.extra.SUBID", className);
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                    case 1:
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", classItem.getTeacherClassId());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", classItem.getClassId());
                        bundle.putInt("solnebex.intent.extra.SUBJECT", classItem.getSubjectId());
                        // The syllabus screen gets the class and subject names joined with a dash.
                        // For example, class "8A" with subject "Maths" gives "8A-Maths".
                        className = classItem.getClassName() + "-" + classItem.getSubjectName();
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", className);
                        bundle.putBoolean("solnebex.intent.extra.DATE", false);
                        break;
                    case 4:
                        bundle = new Bundle();
                        intent = new Intent(context, GalleryActivity.class);
                        bundle.putString("extra_activity_from", "GalleryAdmin");
                        bundle.putInt("solnebex.intent.extra.ID", classItem.getTeacherId());
                        bundle.putString("extra_entity_for", "Teacher");
                        bundle.putString("solnebex.intent.extra.name", classItem.getName());
                        break;
                    case 7:
                        // Options 7 and 8 start the warning-card list directly, with card type "W"
                        // or "A", and set is_admin only for user type 1. Their intent stays null,
                        // so the shared launch below is skipped.
                        startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("solnebex.intent.extra.TEACHER_ID", classItem.getTeacherId())
                                .putExtra("solnebex.intent.extra.SUBID", classItem.getSubjectId())
                                .putExtra("solnebex.intent.extra.CLASS_ID", classItem.getClassId())
                                .putExtra("solnebex.intent.extra.card_type", "W")
                                .putExtra("solnebex.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));
                        break;
                    case 8:
                        startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("solnebex.intent.extra.TEACHER_ID", classItem.getTeacherId())
                                .putExtra("solnebex.intent.extra.SUBID", classItem.getSubjectId())
                                .putExtra("solnebex.intent.extra.CLASS_ID", classItem.getClassId())
                                .putExtra("solnebex.intent.extra.card_type", "A")
                                .putExtra("solnebex.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));
                        break;
                    // Any other option number leaves intent null, so nothing opens.
                    default:
                        bundle = null;
                        break;
                }
                // This is the single launch point for the cases that built both an intent and a
                // bundle.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }
        });
        dialog.show(manager, "");
    }


    /**
     * Sets up the horizontal day strip and the vertical timetable list, and creates the adapter
     * whose row actions lead to other screens. It then starts both requests. The adapter is
     * assigned here, before any request runs, because showClassesForDay fills it when the
     * timetable arrives.
     */
    private void setupRecyclerViews() {
        weekDaysList.setHasFixedSize(true);
        weekDaysList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        previousWorkList.setHasFixedSize(true);

        adapter = new AdminTecherTimeTableAdapter(new AdminTecherTimeTableAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(View view, ClassTimetable model, int position) {
                Bundle bundle = null;
                Intent intent = null;
                // Dispatches on the id of the tapped view. Any id not listed below, including the
                // row itself, takes the default branch.
                switch (view.getId()) {
                    //Normal click listener for entire view
                    default:
                        // The profile opens only for user type 1, and the teacher id is passed as
                        // a string. Other users get no action.
                        if (SessionUtils.getUserType(getActivity()) == 1)
                            startActivity(new Intent(getActivity(), TeacherProfileActivity.class).putExtra("solnebex.intent.extra.TEACHER_ID", String.valueOf(model.getTeacherId())));
                        break;

                    case R.id.img_category: {
                        // The category icon opens the full option dialog for this entry.
                        showClassOptions(model);
                    }
                    break;

                    // The syllabus and homework buttons build the same extras as options 1 and 2
                    // in showClassOptions.
                    case R.id.btn_syllabus: {
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", model.getTeacherClassId());
                        bundle.putInt("solnebex.intent.extra.CLASS_ID", model.getClassId());
                        bundle.putInt("solnebex.intent.extra.SUBJECT", model.getSubjectId());
                        String className = model.getClassName() + "-" + model.getSubjectName();
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", className);
                        bundle.putBoolean("solnebex.intent.extra.DATE", false);
                    }
                    break;

                    case R.id.btn_homework: {
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", model.getTeacherClassId());
                        bundle.putString("solnebex.intent.extra.CLASS_NAME", model.getClassName());
                        bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(model.getTeacherId()));
                        bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                    }
                    break;
                    case R.id.btn_dot: {
                        // For btn_dot the position argument is read as an option number: 1
                        // notices, 2 gallery, 3 diary, 4 attendance, 5 and 8 warning cards, 6
                        // leave, 7 performance. Any other value leaves intent null, so nothing
                        // opens.
                        switch (position) {
                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(context, NoticeTabActivity.class);
                                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", model.getTeacherClassId());
                                bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(model.getTeacherId()));
                                bundle.putString("solnebex.intent.extra.USer_TEACHER_ID", String.valueOf(model.getUserTeacherId()));
                                bundle.putInt("solnebex.intent.extra.CLASS_ID", model.getClassId());
                                bundle.putString("solnebex.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", model.getClassName());
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("solnebex.intent.extra.DATE", isToday);
                                break;

                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("solnebex.intent.extra.ID", model.getTeacherId());
                                bundle.putString("extra_entity_for", "Teacher");
                                bundle.putString("solnebex.intent.extra.name", model.getName());
                                break;

                            case 3: {
                                bundle = new Bundle();
                                intent = new Intent(context, DiaryActivity.class);
                                bundle.putInt("solnebex.intent.extra.CLASS_ID", model.getClassId());
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", model.getClassName());
                                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", model.getTeacherClassId());
                                bundle.putInt("solnebex.intent.extra.SUBJECT", model.getSubjectId());
                            }
                            break;

                            case 4:
                                bundle = new Bundle();
                                intent = new Intent(context, AttendanceActivity.class);
                                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", model.getTeacherClassId());
                                bundle.putString("solnebex.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", model.getClassName());
                                bundle.putString("solnebex.intent.extra.SUBID", String.valueOf(model.getSubjectId()));
                                boolean sDate = DateUtils.format("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString());
                                bundle.putBoolean("solnebex.intent.extra.DATE", sDate);
                                if (model.isActive()) {
                                    bundle.putBoolean("extra_activity_from", true);
                                } else {
                                    bundle.putBoolean("extra_activity_from", false);
                                }
                                if (SessionUtils.isCoordinator(context)) {
                                    bundle.putString("solnebex.intent.extra.CALL_FROM", "coordinateClass");
                                }
                                break;

                            case 6:
                                // Same leave gate as in the option dialog: when leave is disabled,
                                // a toast is shown and the method returns without launching
                                // anything.
                                if (SessionUtils.isLeaveEnabled(getActivity())) {
                                    bundle = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle.putInt("solnebex.intent.extra.TEACHER_ID", model.getTeacherId());
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;
                            case 7:
                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceTabActivity.class);
                                bundle.putString("solnebex.intent.extra.SUBJECT", model.getSubjectName());
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", model.getClassName());
                                String className = String.valueOf(model.getClassId());
                                bundle.putString("solnebex.intent.extra.CLASS_ID", className);
                                className = String.valueOf(model.getSubjectId());
                                bundle.putString("solnebex.intent.extra.SUBID", className);
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;

                            case 5:
                                // Unlike the dialog's warning-card options, these pass only the
                                // teacher id and the card type. They send no subject, class or
                                // is_admin extra.
                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("solnebex.intent.extra.TEACHER_ID", model.getTeacherId())
                                        .putExtra("solnebex.intent.extra.card_type", "W"));
                                break;
                            case 8:
                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("solnebex.intent.extra.TEACHER_ID", model.getTeacherId())
                                        .putExtra("solnebex.intent.extra.card_type", "A"));
                                break;

                        }
                    }
                    break;
                }

                // Launches whichever branch filled both intent and bundle. Branches that start
                // their own activity or do nothing leave intent null.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }

        });

        LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        previousWorkList.setLayoutManager(llm);
        previousWorkList.setAdapter(adapter);
        // Both requests start here, timetable first, and each one shows the shared progressDialog.
        loadTimetable();
        loadClasses();
    }

    /**
     * Fetches the classes for the selector. A coordinator of user type 3 sends their own user id
     * as Id, and everyone else sends -1. On a success status, classes is rebuilt from the
     * "Classes" array with a lenient Gson that reads boolean fields through BooleanTypeAdapter.
     * Otherwise the server's Message or the HTTP message is toasted.
     */
    private void loadClasses() {
        // With no network the method returns before the loading dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;

        }
        progressDialog.show();
        try {
            JsonObject reqObj = new JsonObject();
            reqObj.addProperty("DbCon", SessionUtils.getDbName(getActivity()));
            if (SessionUtils.getUserType(getActivity()) == 3
                    && SessionUtils.isCoordinator(getActivity()))
                reqObj.addProperty("Id", SessionUtils.getUserId(getActivity()));
            else
                reqObj.addProperty("Id", -1);

            Call<JsonObject> objectCall = ApiClient.getInstance(getActivity()).getApiService().getTeacherClasses(AppUtils.getAccessToken(getActivity()), reqObj);
            objectCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Stops a late response from touching the detached fragment, where getString
                    // would throw and context is null.
                    if (!isAdded()) return;
                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                JsonArray array = response.body().getAsJsonArray("Classes");
                                classes = new ArrayList<>();

                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();

                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();
                                // An empty array leaves classes as an empty list, and the FAB then
                                // opens nothing.
                                if (array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        JsonObject object = array.get(i).getAsJsonObject();
                                        TeacherClass specialities = gson.fromJson(object, TeacherClass.class);
                                        classes.add(specialities);
                                    }
                                }

                                if (progressDialog != null)
                                    progressDialog.dismiss(getActivity());

                            } else {
                                if (progressDialog != null)
                                    progressDialog.dismiss(getActivity());

                                Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss(getActivity());

                            // A non-2xx response shows the HTTP status message and leaves classes
                            // unchanged.
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss(getActivity());

                        Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!isAdded()) return;
                    if (progressDialog != null)
                        progressDialog.dismiss(getActivity());

                    // A transport failure only toasts a message; classes keeps whatever it held
                    // before.
                    Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the timetable for classId. In teacher view it calls getTimetable; otherwise it
     * calls getStudentTimetable and adds the session's StudentId. Entries are parsed into a fresh
     * classList with the same lenient Gson setup as loadClasses. Only a non-empty array rebuilds
     * the strip; an empty one hides the list. Error statuses toast the server's Message or the
     * HTTP message and fall through to the final dismiss.
     */
    private void loadTimetable() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;

        }
        progressDialog.show();
        try {
            JsonObject reqObj = new JsonObject();
            reqObj.addProperty("DbCon", SessionUtils.getDbName(context));
            reqObj.addProperty("ClassId", classId);
            if (!isTeacherView)
                reqObj.addProperty("StudentId", SessionUtils.getStudentId(context));


            Call<JsonObject> call;
            if (isTeacherView) {
                call = ApiClient.getInstance(context).getApiService().getTimetable(AppUtils.getAccessToken(getActivity()), reqObj);
            } else {
                call = ApiClient.getInstance(context).getApiService().getStudentTimetable(AppUtils.getAccessToken(getActivity()), reqObj);
            }
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!isAdded()) return;
                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // A class without timetable data empties classList and shows the
                                // empty view, as an empty array does.
                                if (response.body().get("TimeTableData").isJsonNull()) {
                                    classList = new ArrayList<>();
                                    previousWorkList.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    if (progressDialog != null)
                                        progressDialog.dismiss(context);
                                    return;
                                }

                                JsonArray array = response.body().getAsJsonArray("TimeTableData");
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();

                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();

                                classList = new ArrayList<>();
                                if (array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        JsonObject listObject = array.get(i).getAsJsonObject();
                                        ClassTimetable classes = gson.fromJson(listObject, ClassTimetable.class);
                                        classList.add(classes);
                                    }
                                    // The strip is rebuilt around selectedDate, which is the
                                    // current moment on first load, or the last tapped or picked
                                    // day after a class switch.
                                    showWeekDays(context, selectedDate);
                                    previousWorkList.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    // This return skips the dismiss at the end, since showWeekDays
                                    // has already closed the dialog.
                                    return;
                                } else {
                                    if (progressDialog != null)
                                        progressDialog.dismiss(context);

                                    previousWorkList.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    return;
                                }

                            } else {
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    // Only the error paths reach this line; the timetable paths have already
                    // returned.
                    if (progressDialog != null)
                        progressDialog.dismiss(context);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Same guard as in onResponse: after detaching, context is null and getString
                    // would throw.
                    if (!isAdded()) return;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null)
                        progressDialog.dismiss(context);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.date)
    void onClick() {
        // A tap on the date label opens the picker.
        showDatePicker();
    }


    /**
     * The picker always opens on today's date, not on the day currently shown, and reports the
     * result to this fragment's onDateSet. The cast requires the host to be an AppCompatActivity.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        final DatePickerDialog dialog = DatePickerDialog.newInstance(this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "Datepickerdialog");
        AppUtils.attachDatePicker(context, dialog);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        String date = DateUtils.format("MMM dd, yyyy", calendar.getTimeInMillis());
        Date parsedDate = DateUtils.parse("MMM dd, yyyy", date);
        // An accepted date rebuilds the strip and the day's rows from the existing classList,
        // without a new request.
        if (AppUtils.isTimetableAvailable(parsedDate, context)) {
            isToday = currentDate.equalsIgnoreCase(date);
            selectedDate = parsedDate;
            showWeekDays(context, parsedDate);
            dateText.setText(date);
        } else {
            Toast.makeText(context, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();

        }
    }

    @OnClick(R.id.fab)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab: {
                if (classes != null) {
                    if (classes.size() > 0) {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        ClassSelectDialog dialog = new ClassSelectDialog(getActivity(), this.classes, classId, "TimeTable", new ClassSelectDialog.OnClassSelectListener() {
                            @Override
                            public void onItemSelected(int position) {

                            }

                            @Override
                            public void onClassSelected(int typeId, String className) {
                                ((AllTeacherTimeTableActivity) getActivity()).getSupportActionBar().setTitle(className);

                                classId = typeId;
                                AllTeacherTimeTableActivity.classId = classId;

                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    progressDialog.show();
                                    // The reload runs with the new classId, and its response
                                    // rebuilds the strip around the day already shown.
                                    loadTimetable();
                                } else {
                                    Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show(manager, "");
                    }
                }
            }
            break;

        }

    }


}
