package com.solnebex.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The options of a teacher's timetable entry; the chosen one is reported as 1..8 in this order.
 */
public class TeacherTimetableDialog extends EntryOptionsDialog {

    public TeacherTimetableDialog() {
    }

    /** Every option is offered for any entry; the schedule flag does not change the list. */
    public TeacherTimetableDialog(Context context, boolean teacherSchedule, OnOptionSelectedListener listener) {
        super(listener);
    }

    @Override
    protected List<String> labels() {
        return Arrays.asList("Attendance", "Homework", "Notice", "Syllabus", "Diary",
                "Warning Cards", "Appreciation Cards", "Performance");
    }
}
