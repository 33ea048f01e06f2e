/*
 * Connects PreviewActivity's view fields to its layout and releases them again. The constructor
 * looks up each id in source and assigns the view to the matching field of target. It keeps target
 * so that unbind can later null the same fields. findRequiredViewAsType throws when an id is
 * absent or its view has another type, and the quoted field text names the field in that error. A
 * layout change that drops one of these ids therefore fails when the binding is created.
 */
package com.solnebex.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnebex.R;

/**
 * Binds the labels, values and the attachment container of PreviewActivity's layout; unbind
 * clears them again.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    // Field names and ids do not line up: mTxtTitle gets the label view txtTitleLabel, while
    // mTxtTitleDetail gets txtTitle, and mTxtTime gets txtDate. Check the id, not the field name,
    // when editing the layout.
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleLabel, "field 'mTxtTitle'", TextView.class);
    target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitleDetail'", TextView.class);
    target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'mTxtTime'", TextView.class);
    target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtDateLabel, "field 'mTxtlblTime'", TextView.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'mTxtContent'", TextView.class);
    target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.layoutSendTo, "field 'mTxtSendLayout'", LinearLayout.class);
    target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.txtSendTo, "field 'mTxtSendTo'", TextView.class);
    target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'mTxtCreatedDate'", TextView.class);
    target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
    target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
    target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
    target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtClass, "field 'mTxtClass'", TextView.class);
    target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromDate, "field 'mTxtFromDate'", TextView.class);
    target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtEntityFor, "field 'mtxtDummyNoticeFor'", TextView.class);
    target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeForLabel, "field 'mTxtNoticeFor'", TextView.class);
    target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txtFromDateLabel, "field 'mTxtDateFrom'", TextView.class);
    // mLinearImage is the attachments container, found by the id layoutAttachments.
    target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.layoutAttachments, "field 'mLinearImage'", LinearLayout.class);
    target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txtAttachmentsLabel, "field 'txtDetailsPhoto'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding keeps no reference to the activity after
    // this call.
    this.target = null;

    target.mTxtTitle = null;
    target.mTxtTitleDetail = null;
    target.mTxtTime = null;
    target.mTxtlblTime = null;
    target.mTxtContent = null;
    target.mTxtSendLayout = null;
    target.mTxtSendTo = null;
    target.mTxtCreatedDate = null;
    target.mTxtTeacher = null;
    target.mTxtSubject = null;
    target.mTxtType = null;
    target.mTxtClass = null;
    target.mTxtFromDate = null;
    target.mtxtDummyNoticeFor = null;
    target.mTxtNoticeFor = null;
    target.mTxtDateFrom = null;
    target.mLinearImage = null;
    target.txtDetailsPhoto = null;
  }
}
