/*
 * Binds CommentActivity's views from a source view: seven are looked up by id and cast, and the
 * eighth is the send button, which also gets a click handler that calls target.onClick. unbind
 * nulls the same eight fields and removes the button's listener. It must run at most once, after
 * binding, because a second call throws.
 */
package com.solnebex.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnebex.R;

/**
 * Assigns the eight views of CommentActivity and the send button's click handler; unbind releases
 * them again.
 */
public class CommentActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind, and unbind uses the null value to detect a second call.
     */
    private CommentActivity target;
    /**
     * Kept only so unbind can remove the button's listener.
     */
    private View viewImgAddComment;

    public CommentActivity_ViewBinding(final CommentActivity target, View source) {
        this.target = target;

        View view;
        // If the view is missing or has a different type, this throws an exception that names the
        // field, so the activity fails on creation rather than later.
        target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvComments, "field 'mRecyclerView'", RecyclerView.class);
        target.mImgHW = Utils.findRequiredViewAsType(source, R.id.imgHW, "field 'mImgHW'", ImageView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'mTxtEmpty'", TextView.class);
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.layoutNoRecord, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mEdtAddComment = Utils.findRequiredViewAsType(source, R.id.edtAddComment, "field 'mEdtAddComment'", EditText.class);
        // One lookup supplies both the field and the click target, and the message names both so a
        // missing view can be traced to either.
        view = Utils.findRequiredView(source, R.id.imgAddComment, "field 'mImgAddComment' and method 'onClick'");
        target.mImgAddComment = Utils.castView(view, R.id.imgAddComment, "field 'mImgAddComment'", ImageView.class);
        viewImgAddComment = view;
        // DebouncingOnClickListener drops further clicks that arrive right after one is handled,
        // so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CommentActivity target = this.target;
        // A second unbind, or one after the first has cleared target, fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the target counts as unbound from this point on.
        this.target = null;

        target.mActionBarToolbar = null;
        target.mRecyclerView = null;
        target.mImgHW = null;
        target.mTxtEmpty = null;
        target.mLayoutNoRecord = null;
        target.mSwipeLayout = null;
        target.mEdtAddComment = null;
        target.mImgAddComment = null;

        // Removing the listener drops the anonymous class's reference to the activity, which would
        // otherwise keep the activity alive as long as the view.
        viewImgAddComment.setOnClickListener(null);
        viewImgAddComment = null;
    }
}
