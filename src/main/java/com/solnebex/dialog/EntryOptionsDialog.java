package com.solnebex.dialog;

/**
 * The options of a timetable entry, shared by the class and the teacher timetables: the chosen
 * one is reported as 1..n in the order of labels().
 */
public abstract class EntryOptionsDialog extends ChoiceDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }

    private OnOptionSelectedListener listener;

    protected EntryOptionsDialog() {
    }

    protected EntryOptionsDialog(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected String title() {
        return "Options";
    }

    @Override
    protected void onChosen(int index) {
        if (listener != null) {
            listener.onOptionSelected(index + 1);
        }
    }
}
