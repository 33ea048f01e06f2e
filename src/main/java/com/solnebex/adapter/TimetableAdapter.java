package com.solnebex.adapter;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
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
        holder.txtTime.setText(entry.getStartTime() + " - " + entry.getEndTime());
        holder.txtClassName.setText(entry.getClassName() + " - " + entry.getSubjectName());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    private void showMoreMenu(final View anchor, final TimetableEntry entry) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < MORE_IDS.length; i++) {
            popup.getMenu().add(Menu.NONE, MORE_IDS[i], i + 1, MORE_OPTIONS[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                listener.onEntryClick(anchor, entry, menuItem.getItemId());
                return true;
            }
        });
        popup.show();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTime, txtClassName;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtClassName = itemView.findViewById(R.id.txtClassName);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    if (view.getId() == R.id.img_dot) {
                        showMoreMenu(view, entries.get(position));
                    } else {
                        listener.onEntryClick(view, entries.get(position), position);
                    }
                }
            };
            itemView.setOnClickListener(click);
            itemView.findViewById(R.id.img_dot).setOnClickListener(click);
            itemView.findViewById(R.id.btn_syllabus).setOnClickListener(click);
            itemView.findViewById(R.id.btn_attendance).setOnClickListener(click);
            itemView.findViewById(R.id.btn_notice).setOnClickListener(click);
            itemView.findViewById(R.id.btn_homework).setOnClickListener(click);
            itemView.findViewById(R.id.img_menu).setOnClickListener(click);
        }
    }
}
