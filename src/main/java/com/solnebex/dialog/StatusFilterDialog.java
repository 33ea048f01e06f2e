package com.solnebex.dialog;

/**
 * A status filter of a list, shared by the card and the notification lists: the choices stand
 * for -1 (all), 0 and 1, and the current status is checked.
 */
public abstract class StatusFilterDialog extends ChoiceDialog {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int status);
    }

    private static final int[] VALUES = {-1, 0, 1};

    private int status;
    private OnFilterSelectedListener listener;

    protected StatusFilterDialog() {
    }

    protected StatusFilterDialog(int status, OnFilterSelectedListener listener) {
        this.status = status;
        this.listener = listener;
    }

    @Override
    protected boolean checkable() {
        return true;
    }

    @Override
    protected boolean isChecked(int index) {
        return VALUES[index] == status;
    }

    @Override
    protected void onChosen(int index) {
        if (listener != null) {
            listener.onFilterSelected(VALUES[index]);
        }
    }
}
