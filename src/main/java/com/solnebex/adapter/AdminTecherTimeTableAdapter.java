/*
 * Lists ClassTimetable rows as time, "class - subject" and teacher name. Each holder hands its
 * More button id, the menu labels and other view ids to RowActions.wire, whose callback forwards
 * each action with the row's item to one listener. The adapter keeps its own list, replaced or
 * emptied as a whole.
 */
package com.solnebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.ClassTimetable;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's timetable entries. The "More" button (btn_dot) opens a menu whose choice (1..8) is
 * reported as the position.
 */
public class AdminTecherTimeTableAdapter extends RecyclerView.Adapter<AdminTecherTimeTableAdapter.ViewHolder> {

    public interface OnItemActionListener {
        void onItemAction(View view, ClassTimetable model, int position);
    }

    /**
     * The label order here is the order in which the menu entries are handed to RowActions.wire.
     */
    private static final String[] MORE_OPTIONS = {"Notice", "Gallery", "Diary", "Attendance",
            "Warning Cards", "Leave", "Performance", "Appreciation Cards"};

    private final OnItemActionListener listener;
    private final List<ClassTimetable> items = new ArrayList<>();

    public AdminTecherTimeTableAdapter(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list is copied into items, so later changes to it are not shown; null leaves
     * the list empty.
     */
    public void setItems(List<ClassTimetable> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Only redraws; use it after ClassTimetable objects already in the list were changed in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_class_timetable, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassTimetable item = items.get(position);
        holder.txtTime.setText(item.getTimeRange());
        holder.txtClassName.setText(item.getClassName() + " - " + item.getSubjectName());
        holder.txtTeacherName.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTime, txtClassName, txtTeacherName;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtClassName = itemView.findViewById(R.id.txtClassName);
            txtTeacherName = itemView.findViewById(R.id.txtTeacherName);
            // The callback's row picks the item, while reported is passed on as the listener's
            // position, so the position a listener gets is the value RowActions supplies, not
            // necessarily the row index.
            RowActions.wire(this, R.id.btn_dot, MORE_OPTIONS, null, new RowActions.OnRowAction() {
                @Override
                public void onRowAction(View view, int row, int reported) {
                    if (listener != null) {
                        listener.onItemAction(view, items.get(row), reported);
                    }
                }
            }, R.id.img_category, R.id.btn_syllabus, R.id.btn_homework);
        }
    }
}
