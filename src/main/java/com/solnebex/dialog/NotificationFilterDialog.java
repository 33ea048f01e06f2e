package com.solnebex.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the read status of the notifications listed: -1 all, 0 unread, 1 read.
 */
public class NotificationFilterDialog extends ChoiceDialog {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int status);
    }

    private static final int[] VALUES = {-1, 0, 1};

    private int statusId;
    private OnFilterSelectedListener listener;

    public NotificationFilterDialog() {
    }

    public NotificationFilterDialog(Context context, int statusId, OnFilterSelectedListener listener) {
        this.statusId = statusId;
        this.listener = listener;
    }

    @Override
    protected String title() {
        return "Filter notifications";
    }

    @Override
    protected List<String> labels() {
        return Arrays.asList("All", "Unread", "Read");
    }

    @Override
    protected boolean checkable() {
        return true;
    }

    @Override
    protected boolean isChecked(int index) {
        return VALUES[index] == statusId;
    }

    @Override
    protected void onChosen(int index) {
        if (listener != null) {
            listener.onFilterSelected(VALUES[index]);
        }
    }
}
