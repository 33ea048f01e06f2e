/*
 * Offers Roll No and Name as a checkable list, checks the entry for the current sort mode, and
 * reports the chosen one to the listener as the string "RollNo" or "Name". labels() and VALUES
 * share the same order, so one index serves both.
 */
package com.solnebex.dialog;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the student order: "RollNo" (sort mode 1) or "Name" (sort mode 2).
 */
public class SortStudentDialog extends ChoiceDialog {

    public interface OnSortSelectedListener {
        void onSortSelected(String sortBy);
    }

    /**
     * Index 0 reports "RollNo" and index 1 reports "Name", matching labels().
     */
    private static final String[] VALUES = {"RollNo", "Name"};

    /**
     * Mode 1 is the default, so the no-argument constructor checks Roll No.
     */
    private int sortMode = 1;
    private OnSortSelectedListener listener;

    public SortStudentDialog() {
    }

    public SortStudentDialog(int sortMode, OnSortSelectedListener listener) {
        this.sortMode = sortMode;
        this.listener = listener;
    }

    @Override
    protected String title() {
        return "Sort by";
    }

    @Override
    protected List<String> labels() {
        return Arrays.asList("Roll No", "Name");
    }

    @Override
    protected boolean checkable() {
        return true;
    }

    @Override
    protected boolean isChecked(int index) {
        // sortMode is 1-based: mode 2 checks index 1, Name. A mode outside 1..2 leaves nothing
        // checked.
        return index == sortMode - 1;
    }

    @Override
    protected void onChosen(int index) {
        if (listener != null) {
            listener.onSortSelected(VALUES[index]);
        }
    }
}
