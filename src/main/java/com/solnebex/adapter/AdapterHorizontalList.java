/*
 * Shows a horizontal strip of WeekDay cells, highlights the selected one and scrolls the strip to
 * it whenever a new list is set. The adapter owns its own copy of the days. A tap is turned back
 * into the WeekDay at the clicked position and handed to the listener.
 */
package com.solnebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.WeekDay;

import java.util.ArrayList;
import java.util.List;

/**
 * The week strip: one cell per day, the selected day (dayNo equal to selectedDayNo) highlighted.
 */
public class AdapterHorizontalList extends RecyclerView.Adapter<AdapterHorizontalList.ViewHolder> {

    public interface OnDayClickListener {
        void onDayClick(View view, WeekDay day, int position);
    }

    private final Context context;
    /**
     * Kept only so setDays can scroll to the selected day after a reload.
     */
    private final RecyclerView recyclerView;
    private final OnDayClickListener listener;
    private final List<WeekDay> days = new ArrayList<>();

    public AdapterHorizontalList(Context context, RecyclerView recyclerView, OnDayClickListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public void setDays(List<WeekDay> newDays) {
        days.clear();
        if (newDays != null) {
            days.addAll(newDays);
        }
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged and scrolls once per selected day, so when several days
        // match, the last one ends up in view. Example: dayNo 1 to 7 with selectedDayNo 3 scrolls
        // to index 2.
        for (int i = 0; i < days.size(); i++) {
            if (isSelected(days.get(i))) {
                recyclerView.scrollToPosition(i);
            }
        }
    }

    private boolean isSelected(WeekDay day) {
        // Each WeekDay carries its own selectedDayNo, so selection is decided per item; a null
        // dayNo is never selected.
        return day.dayNo != null && day.dayNo.equals(day.selectedDayNo);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_week_day, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeekDay day = days.get(position);
        holder.txtDate.setText(day.dayName + "\n" + day.dayNo);
        // Both branches set text color and background because holders are reused; without the
        // else, a cell that once showed the selected day would stay highlighted.
        if (isSelected(day)) {
            holder.txtDate.setTextColor(Color.WHITE);
            holder.txtDate.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_primary));
        } else {
            holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.row_text));
            holder.txtDate.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION while the row is being removed or laid out again; the tap is
                    // dropped then.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onDayClick(view, days.get(position), position);
                    }
                }
            });
        }
    }
}
