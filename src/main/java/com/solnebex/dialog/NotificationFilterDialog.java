/*
 * Gives StatusFilterDialog its title and the labels All, Unread and Read. Their order must match
 * its values -1, 0 and 1, which it compares with statusId to check an entry and reports when one
 * is chosen.
 */
package com.solnebex.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the read status of the notifications listed: -1 all, 0 unread, 1 read.
 */
public class NotificationFilterDialog extends StatusFilterDialog {

    public NotificationFilterDialog() {
    }

    public NotificationFilterDialog(Context context, int statusId, OnFilterSelectedListener listener) {
        // The context is not kept; only the status and the listener reach the superclass.
        super(statusId, listener);
    }

    @Override
    protected String title() {
        return "Filter notifications";
    }

    @Override
    protected List<String> labels() {
        return Arrays.asList("All", "Unread", "Read");
    }
}
