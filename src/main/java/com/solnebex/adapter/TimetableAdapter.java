/*
 * Lists a teacher's entries for one day as a time range and "class - subject"; setEntries replaces
 * the list and clearEntries empties it. Taps are wired through RowActions. The row and the
 * syllabus, attendance, notice, homework and img_menu views report the tapped view with the row's
 * position. The img_dot menu reports the id that MORE_IDS pairs with the chosen option instead.
 */
package com.solnebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.TimetableEntry;

import java.util.ArrayList;

/**
 * A teacher's entries for one day. The "More" button (img_dot) opens a menu whose choice is
 * reported as the position: 1 syllabus, 2 notice, 3 diary, 5 warning cards, 6 performance,
 * 7 appreciation cards.
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {

    public interface OnEntryClickListener {
        void onEntryClick(View view, TimetableEntry entry, int position);
    }

    /**
     * Pairs index by index with MORE_OPTIONS, and RowActions reads optionIds[i] for every option,
     * so it needs at least as many entries. As set, "Warning Cards" reports 5 and no option
     * reports 4.
     */
    private static final int[] MORE_IDS = {1, 2, 3, 5, 6, 7};
    private static final String[] MORE_OPTIONS = {"Syllabus", "Notice", "Diary", "Warning Cards",
            "Performance", "Appreciation Cards"};

    private final OnEntryClickListener listener;
    private final ArrayList<TimetableEntry> entries = new ArrayList<>();

    public TimetableAdapter(OnEntryClickListener listener) {
        this.listener = listener;
    }

    public void setEntries(ArrayList<TimetableEntry> items) {
        entries.clear();
        if (items != null) {
            entries.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearEntries() {
        entries.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timetable, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimetableEntry entry = entries.get(position);
        // Java's string concatenation turns a null time into "null"; for example, 09:00 and 09:45
        // show "09:00 - 09:45".
        holder.txtTime.setText(entry.getStartTime() + " - " + entry.getEndTime());
        holder.txtClassName.setText(entry.getClassName() + " - " + entry.getSubjectName());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTime, txtClassName;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtClassName = itemView.findViewById(R.id.txtClassName);
            // The third value passed on is either the row's position or a menu id, so a listener
            // must check for img_dot before treating it as a position.
            RowActions.wire(this, R.id.img_dot, MORE_OPTIONS, MORE_IDS, new RowActions.OnRowAction() {
                @Override
                public void onRowAction(View view, int row, int reported) {
                    if (listener != null) {
                        listener.onEntryClick(view, entries.get(row), reported);
                    }
                }
            }, R.id.btn_syllabus, R.id.btn_attendance, R.id.btn_notice, R.id.btn_homework, R.id.img_menu);
        }
    }
}
