/*
 * Connects StudentWarningCardListActivity's annotated fields to the views in its layout and routes
 * the Cancel and Proceed clicks to its OnClick method. unbind reverses this.
 */
package com.solnebex.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnebex.R;

public class StudentWarningCardListActivity_ViewBinding implements Unbinder {
  private StudentWarningCardListActivity target;

  private View viewBtnCancel;

  private View viewBtnProceed;

  /**
   * Each lookup fails with a message naming the field if the view is missing or has the wrong
   * type, so layout changes must keep these ids and classes.
   */
  public StudentWarningCardListActivity_ViewBinding(final StudentWarningCardListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerStudent, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutButtons = Utils.findRequiredViewAsType(source, R.id.layoutButtons, "field 'mLayoutButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'OnClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    viewBtnCancel = view;
    // The debouncing listener drops a repeated click that arrives right after the first one, so a
    // quick double tap on Proceed does not start the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProceed, "field 'mBtnProceed' and method 'OnClick'");
    target.mBtnProceed = Utils.castView(view, R.id.btnProceed, "field 'mBtnProceed'", Button.class);
    viewBtnProceed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StudentWarningCardListActivity target = this.target;
    // A second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLayoutButtons = null;
    target.mBtnCancel = null;
    target.mBtnProceed = null;

    // The listeners are removed so that the button views no longer hold a reference to the
    // activity.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnProceed.setOnClickListener(null);
    viewBtnProceed = null;
  }
}
