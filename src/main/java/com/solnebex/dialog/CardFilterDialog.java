package com.solnebex.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the processed status of the cards listed: -1 all, 0 pending, 1 processed.
 */
public class CardFilterDialog extends ChoiceDialog {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int filterType);
    }

    private static final int[] VALUES = {-1, 0, 1};

    private int processedStatus;
    private OnFilterSelectedListener listener;

    public CardFilterDialog() {
    }

    public CardFilterDialog(Context context, int processedStatus, OnFilterSelectedListener listener) {
        this.processedStatus = processedStatus;
        this.listener = listener;
    }

    @Override
    protected String title() {
        return "Filter cards";
    }

    @Override
    protected List<String> labels() {
        return Arrays.asList("All", "Pending", "Processed");
    }

    @Override
    protected boolean checkable() {
        return true;
    }

    @Override
    protected boolean isChecked(int index) {
        return VALUES[index] == processedStatus;
    }

    @Override
    protected void onChosen(int index) {
        if (listener != null) {
            listener.onFilterSelected(VALUES[index]);
        }
    }
}
