/*
 * Binds Notice rows. The description's HTML is turned into plain, trimmed text, shown as the body
 * and used as the title when the title is empty. Quote marks are stripped from the date. Notices
 * only accumulate, since addItems and setNotices both append, and clear empties the list before a
 * reload.
 */
package com.solnebex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.Notice;

import java.util.ArrayList;

/**
 * Notices, appended page by page; a tap on a row opens it.
 */
public class PreviousNoticeAdapter extends RecyclerView.Adapter<PreviousNoticeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Notice item, int position);
    }

    /** The name HomeworkNoticeFragment uses for the same callback. */
    public interface OnNoticeClickListener extends OnItemClickListener {
    }

    /**
     * May be null; onCreateViewHolder then inflates from the parent's context.
     */
    private final Context context;
    private final OnItemClickListener listener;
    private final ArrayList<Notice> notices = new ArrayList<>();

    public PreviousNoticeAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addItems(ArrayList<Notice> items) {
        if (items != null) {
            notices.addAll(items);
        }
        // Redraws the whole list even when only a page was appended or items was null.
        notifyDataSetChanged();
    }

    /** Each call brings the next page, so it is appended like addItems. */
    public void setNotices(ArrayList<Notice> items) {
        addItems(items);
    }

    public void clear() {
        notices.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context != null ? context : parent.getContext())
                .inflate(R.layout.row_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notice notice = notices.get(position);
        // HtmlCompat removes the tags, so "<p>Exam</p>" becomes "Exam"; a null description becomes
        // "".
        String description = notice.getDescription() == null ? ""
                : HtmlCompat.fromHtml(notice.getDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
        // With a null or empty title, the row shows the stripped description twice, as title and
        // as body.
        holder.txtTitle.setText(TextUtils.isEmpty(notice.getTitle()) ? description : notice.getTitle());
        // Every double-quote character is removed, so a value that arrives wrapped in quotes shows
        // without them; null shows as empty text.
        holder.txtDate.setText(notice.getDate() == null ? "" : notice.getDate().replace("\"", ""));
        holder.txtDescription.setText(description);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle, txtDate, txtDescription;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtNoticeTitle);
            txtDate = itemView.findViewById(R.id.txtNoticeDate);
            txtDescription = itemView.findViewById(R.id.txtNoticeDescription);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looked up at tap time, so the notice passed matches the row's current
                    // position; removed rows and a null listener drop the tap.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view, notices.get(position), position);
                    }
                }
            });
        }
    }
}
