/*
 * Connects the three views that NoticeTabActivity uses to the views with matching ids under
 * source, and disconnects them on unbind. The constructor looks up and casts each view and fails
 * if one is missing or of the wrong type; unbind clears the fields.
 */
package com.solnebex.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnebex.R;
import com.google.android.material.tabs.TabLayout;

public class NoticeTabActivity_ViewBinding implements Unbinder {
  private NoticeTabActivity target;

  public NoticeTabActivity_ViewBinding(NoticeTabActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pagerNew, "field 'mPager'", LinearLayout.class);
      target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
      target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);


  }

  @Override
  public void unbind() {
    NoticeTabActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
      target.tabLayout = null;
      target.viewPager = null;
  }
}
