/*
 * Shows works in a list that grows page by page: addItems and setWorks both append to the held
 * list, and only clearItems empties it, so a caller starting again from the first page must clear
 * first. Each bind shows three things: the subject, with the type in parentheses when there is
 * one; the title, or if it is empty, the description's text with its HTML removed; and the date. A
 * tap on a row reports the Homework at the row's current adapter position to the listener given at
 * construction, and is ignored when that listener is null.
 */
package com.solnebex.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.Homework;

import java.util.ArrayList;

/**
 * Works (homework, tests, assignments), appended page by page; a tap on a row opens it.
 */
public class PreviousWorkAdapterNew extends RecyclerView.Adapter<PreviousWorkAdapterNew.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Homework model, int position);
    }

    /** The name HomeworkNoticeFragment uses for the same callback. */
    public interface OnWorkClickListener extends OnItemClickListener {
    }

    private final OnItemClickListener listener;
    private final ArrayList<Homework> works = new ArrayList<>();

    public PreviousWorkAdapterNew(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list adds nothing but still notifies, so the list is redrawn. The whole list is
     * notified rather than just the appended range.
     */
    public void addItems(ArrayList<Homework> items) {
        if (items != null) {
            works.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Each call brings the next page, so it is appended like addItems. */
    public void setWorks(ArrayList<Homework> items) {
        addItems(items);
    }

    public void clearItems() {
        works.clear();
        notifyDataSetChanged();
    }

    /**
     * Only notifies, for when the held items' fields changed in place and the rows must be
     * rebound.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_work, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Homework work = works.get(position);
        // A null subject shows as empty. For example, subject "Math" with type "Test" shows "Math
        // (Test)", and with an empty type shows just "Math".
        String subject = work.getSubject() == null ? "" : work.getSubject();
        holder.txtSubject.setText(TextUtils.isEmpty(work.getType()) ? subject : subject + " (" + work.getType() + ")");
        String text = work.getTitle();
        // HTML is rendered to plain text and trimmed, so "<p>Read ch. 3</p>" shows "Read ch. 3".
        // With both title and description null, the title view gets null.
        if (TextUtils.isEmpty(text) && work.getDescription() != null) {
            text = HtmlCompat.fromHtml(work.getDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
        }
        holder.txtTitle.setText(text);
        holder.txtDate.setText(work.getDate());
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtSubject, txtTitle, txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            txtSubject = itemView.findViewById(R.id.txtWorkSubject);
            txtTitle = itemView.findViewById(R.id.txtWorkTitle);
            txtDate = itemView.findViewById(R.id.txtWorkDate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time because rows are reused. It is NO_POSITION
                    // while the row is being removed or awaiting layout, and the check keeps
                    // works.get from being called with it.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view, works.get(position), position);
                    }
                }
            });
        }
    }
}
