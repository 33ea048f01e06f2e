/*
 * Acts as a pass-through screen. It reads a notification type from its launch intent, picks a
 * target activity from that type, and copies the notification's id, class, data and student extras
 * across. It then starts the target and finishes itself, so it stays in the back stack only while
 * launching.
 */
package com.solnebex.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.solnebex.Fragment.PreviousWarningCardFragment;
import com.solnebex.R;
import com.solnebex.utils.AppUtils;

import com.solnebex.core.ui.base.BaseActivity;

public class NotificationDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.content_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Every condition must hold before routing, and getStringExtra returning null counts as no
        // type. When they fail, the activity simply finishes.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(AppUtils.EXTRA_NOTIFICATION_TYPE) &&
                getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE) != null) {

            Intent mIntent = null;
            Bundle bundle = new Bundle();
            // Type strings are matched ignoring case. "Notice" and "Work" open the same screen. An
            // unmatched type leaves mIntent null.
            if (getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE).equalsIgnoreCase("Notice"))
                mIntent = new Intent(this, NotificationViewActivity.class);
            else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE).equalsIgnoreCase("Work"))
                mIntent = new Intent(this, NotificationViewActivity.class);
            else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE).equalsIgnoreCase("WCardApproval"))
                mIntent = new Intent(this, AdminWaningCardActivity.class);
            else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE).equalsIgnoreCase("WCardParent")) {
                mIntent = new Intent(this, FragmentHolderActivity.class);
                mIntent.putExtra("solnebex.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                // The extras set here are kept when putExtras merges the bundle below, because the
                // bundle uses different keys.
                mIntent.putExtra("solnebex.intent.extra.CALL_FROM", "Dashboard");
            } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE)
                    .equalsIgnoreCase("ParentNoteComment"))
                mIntent = new Intent(this, AdminNoteDetailActivity.class);
            else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE).equalsIgnoreCase("Outpass"))
                mIntent = new Intent(this, OutpassActivity.class);

            // The bundle is filled even when no target was chosen. Any missing source extra is
            // stored as null.
            bundle.putString("extra_activity_from", "Notification");
            bundle.putString("solnebex.intent.extra.ID", getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_ID));
            bundle.putString("solnebex.intent.extra.NOTICE_TYPE", getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_TYPE));
            bundle.putString("solnebex.intent.extra.CLASS_ID", getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_CLASS_ID));
            bundle.putString(AppUtils.EXTRA_NOTIFICATION_DATA, getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_DATA));
            bundle.putString("solnebex.intent.extra.STUDENT_ID", getIntent().getStringExtra(AppUtils.EXTRA_NOTIFICATION_STUDENT_ID));

            // Only a matched type starts a screen, and the bundle is merged into that intent as it
            // is started.
            if (mIntent != null)
                startActivity(mIntent.putExtras(bundle));
        }

        // Reached on every path, so this screen never stays open after routing.
        finish();
    }
}
