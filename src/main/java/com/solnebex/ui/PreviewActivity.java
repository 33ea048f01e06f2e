/*
 * Shows a read-only preview built entirely from intent extras: title, dates, an HTML description
 * with clickable links, subject, teacher, class, an entity label, image thumbnails and an optional
 * PDF tile. Optional title and date fields are hidden together with their labels when their extra
 * is missing or empty. Image tiles load through Glide and open ImageFullViewActivity on tap; the
 * PDF tile opens the file in an external viewer through a FileProvider URI. onCreate fills the
 * screen once, so nothing changes after it opens.
 */
package com.solnebex.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnebex.R;
import com.solnebex.utils.AppUtils;
import com.bumptech.glide.Glide;

import com.solnebex.core.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    @BindView(R.id.txtTitleLabel)
    TextView mTxtTitle;
    @BindView(R.id.txtTitle)
    TextView mTxtTitleDetail;
    @BindView(R.id.txtDate)
    TextView mTxtTime;
    @BindView(R.id.txtDateLabel)
    TextView mTxtlblTime;
    @BindView(R.id.txtDescription)
    TextView mTxtContent;
    @BindView(R.id.layoutSendTo)
    LinearLayout mTxtSendLayout;
    @BindView(R.id.txtSendTo)
    TextView mTxtSendTo;
    @BindView(R.id.txtCreatedDate)
    TextView mTxtCreatedDate;
    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.txtSubject)
    TextView mTxtSubject;
    @BindView(R.id.txtType)
    TextView mTxtType;
    @BindView(R.id.txtClass)
    TextView mTxtClass;
    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;
    @BindView(R.id.txtEntityFor)
    TextView mtxtDummyNoticeFor;
    @BindView(R.id.txtNoticeForLabel)
    TextView mTxtNoticeFor;
    @BindView(R.id.txtFromDateLabel)
    TextView mTxtDateFrom;
    @BindView(R.id.layoutAttachments)
    LinearLayout mLinearImage;
    @BindView(R.id.txtAttachmentsLabel)
    TextView txtDetailsPhoto;

    @Override
    protected int getLayoutId() {
        return (R.layout.activity_preview);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            // The toolbar title is fixed rather than taken from the extras.
            getSupportActionBar().setTitle("Preview");
        }
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            String from = bundle1.getString("solnebex.intent.extra.CALL_FROM");
            // Both branches call populateFields with the same bundle, so the CALL_FROM value does
            // not change what is shown.
            if (from.equalsIgnoreCase("Work"))
                populateFields(bundle1);
            else
                populateFields(bundle1);
        }
    }

    private void populateFields(Bundle bundle) {
        // The title needs both the key and a non-empty value; otherwise both label and value are
        // hidden.
        if (bundle.containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_TITLE))) {
            mTxtTitleDetail.setText(bundle.getString(AppUtils.EXTRA_TITLE));
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitleDetail.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
            mTxtTitleDetail.setVisibility(View.GONE);
        }
        // When the date is present only its text is set; its visibility stays as the layout
        // defines it.
        if (bundle.containsKey("solnebex.intent.extra.DATE") && !TextUtils.isEmpty(bundle.getString("solnebex.intent.extra.DATE")))
            mTxtTime.setText(bundle.getString("solnebex.intent.extra.DATE"));
        else {
            mTxtTime.setVisibility(View.GONE);
            mTxtlblTime.setVisibility(View.GONE);
        }
        if (bundle.containsKey("solnebex.intent.extra.FROM_DATE") && !TextUtils.isEmpty(bundle.getString("solnebex.intent.extra.FROM_DATE")))
            mTxtFromDate.setText(bundle.getString("solnebex.intent.extra.FROM_DATE"));
        else {
            mTxtFromDate.setVisibility(View.GONE);
            mTxtDateFrom.setVisibility(View.GONE);
        }
        // Html.fromHtml renders the description markup, and LinkMovementMethod makes its links
        // respond to taps.
        mTxtContent.setText(Html.fromHtml(bundle.getString("solnebex.intent.extra.DESCRIPTION")));
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtCreatedDate.setText(bundle.getString("solnebex.intent.extra.SELECTED_DATE"));
        mTxtSubject.setText(bundle.getString("solnebex.intent.extra.SUBJECT"));
        mTxtTeacher.setText(bundle.getString("solnebex.intent.extra.TEACHER"));
        mTxtClass.setText(bundle.getString("solnebex.intent.extra.CLASS_NAME"));
        mtxtDummyNoticeFor.setText(bundle.getString("extra_entity_for"));
        // Images are added before the PDF, so the PDF tile comes last in the same container.
        addImages(bundle.getParcelableArrayList("solnebex.intent.extra.IMAGES"));
        if (bundle.containsKey(AppUtils.EXTRA_PDF_PATH) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_PDF_PATH)))
            addPdfView(bundle.getString(AppUtils.EXTRA_PDF_PATH));
    }

    private void addImages(ArrayList<Uri> uris) {
        // Clears earlier tiles; addPdfView does not clear, it appends.
        mLinearImage.removeAllViews();
        ArrayList<String> filenamelist = new ArrayList<String>();
        if (uris != null && uris.size() > 0) {
            // The attachments label is shown only when there is at least one image.
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            int id = 0;
            for (int i = 0; i < uris.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View newView = inflater.inflate(R.layout.image_view_home_work, null);
                final ImageView thumbnailview = (ImageView) newView.findViewById(R.id.imageviewMain);
                // The remove button of the shared tile layout is hidden because the preview is
                // read-only.
                newView.findViewById(R.id.btnCross).setVisibility(View.GONE);
                // Thumbnails get ids counting up from 0; three images get 0, 1 and 2.
                thumbnailview.setId(id++);
                // The placeholder is set directly so the tile is not blank before Glide starts
                // loading.
                thumbnailview.setImageDrawable(AppUtils.getDrawable(PreviewActivity.this, R.drawable.gallery_info));
                Glide.with(this)
                        .load(uris.get(i))
                        .placeholder(R.drawable.gallery_info)
                        .into(thumbnailview);
                // finalI fixes the index for the listener; tapping the second tile opens
                // uris.get(1), passed as a string under IMAGE_URL.
                final int finalI = i;
                thumbnailview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = String.valueOf(uris.get(finalI));
                        Intent i_full = new Intent(PreviewActivity.this, ImageFullViewActivity.class);
                        i_full.putExtra(AppUtils.IMAGE_URL, String.valueOf(uris.get(finalI)));
                        startActivity(i_full);
                    }
                });

                mLinearImage.addView(newView);
            }
        }
    }

    private void addPdfView(final String filePath) {
        ArrayList<String> filenamelist = new ArrayList<String>();
        // Shows the attachments label even when there are no images.
        txtDetailsPhoto.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View newView = inflater.inflate(R.layout.image_view_home_work, null);
        final ImageView thumbnailview = (ImageView) newView.findViewById(R.id.imageviewMain);
        newView.findViewById(R.id.btnCross).setVisibility(View.GONE);

        // The tile shows a generic PDF icon; the document itself is not rendered here.
        thumbnailview.setImageDrawable(AppUtils.getDrawable(PreviewActivity.this, R.drawable.pdf));
        thumbnailview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    File pdfFile = new File(filePath);
                    // If the file no longer exists at this path, the tap does nothing.
                    if (pdfFile.exists()) {

                        // The authority is the package name plus ".provider"; a file outside the
                        // provider's configured paths makes getUriForFile throw, which the outer
                        // catch logs.
                        Uri path = FileProvider.getUriForFile(PreviewActivity.this, PreviewActivity.this.getApplicationContext().getPackageName() + ".provider", pdfFile);
                        Intent objIntent = new Intent(Intent.ACTION_VIEW);

                        objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The read grant lets the receiving viewer open the content URI.
                        objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        objIntent.setDataAndType(path, "application/pdf");
                        try {
                            startActivity(objIntent);
                        } catch (ActivityNotFoundException e) {
                            // With no app able to view PDFs, the tap only logs the error.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        mLinearImage.addView(newView);
    }
}
