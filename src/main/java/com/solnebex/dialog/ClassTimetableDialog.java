package com.solnebex.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The options of a class's timetable entry; the chosen one is reported as 1..10 in this order.
 */
public class ClassTimetableDialog extends EntryOptionsDialog {

    public ClassTimetableDialog() {
    }

    /** Every option is offered whether or not the entry is active; the caller reads isActive itself. */
    public ClassTimetableDialog(Context context, boolean isActive, OnOptionSelectedListener listener) {
        super(listener);
    }

    @Override
    protected List<String> labels() {
        return Arrays.asList("Syllabus", "Homework", "Notice", "Gallery", "Diary",
                "Attendance", "Warning Cards", "Appreciation Cards", "Leave", "Performance");
    }
}
