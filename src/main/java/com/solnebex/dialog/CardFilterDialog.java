/*
 * Fills a shared status filter with a title and three labels for cards, passing the current status
 * and listener to StatusFilterDialog.
 */
package com.solnebex.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the processed status of the cards listed: -1 all, 0 pending, 1 processed.
 */
public class CardFilterDialog extends StatusFilterDialog {

    public CardFilterDialog() {
    }

    public CardFilterDialog(Context context, int processedStatus, OnFilterSelectedListener listener) {
        super(processedStatus, listener);
    }

    @Override
    protected String title() {
        return "Filter cards";
    }

    /**
     * The list order gives the labels indexes 0, 1 and 2.
     */
    @Override
    protected List<String> labels() {
        return Arrays.asList("All", "Pending", "Processed");
    }
}
