/*
 * Binds AllTeacherTimeTableActivity's toolbar, fragment container, tab layout, class label and
 * pager from a root view into its fields. unbind nulls those fields and may be called only once.
 */
package com.solnebex.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnebex.R;
import com.google.android.material.tabs.TabLayout;

public class AllTeacherTimeTableActivity_ViewBinding implements Unbinder {
  private AllTeacherTimeTableActivity target;

  public AllTeacherTimeTableActivity_ViewBinding(AllTeacherTimeTableActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, naming the field in
    // the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pagerNew, "field 'mPager'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtClassName, "field 'mTxtClass'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AllTeacherTimeTableActivity target = this.target;
    // Throws on a second call because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mPager = null;
    target.tabLayout = null;
    target.mTxtClass = null;
    target.viewPager = null;
  }
}
