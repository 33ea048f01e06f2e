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

    private static final String[] MORE_OPTIONS = {"Notice", "Gallery", "Diary", "Attendance",
            "Warning Cards", "Leave", "Performance", "Appreciation Cards"};

    private final OnItemActionListener listener;
    private final List<ClassTimetable> items = new ArrayList<>();

    public AdminTecherTimeTableAdapter(OnItemActionListener listener) {
        this.listener = listener;
    }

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

    private void showMoreMenu(final View anchor, final ClassTimetable item) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < MORE_OPTIONS.length; i++) {
            popup.getMenu().add(Menu.NONE, i + 1, i + 1, MORE_OPTIONS[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                listener.onItemAction(anchor, item, menuItem.getItemId());
                return true;
            }
        });
        popup.show();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTime, txtClassName, txtTeacherName;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtClassName = itemView.findViewById(R.id.txtClassName);
            txtTeacherName = itemView.findViewById(R.id.txtTeacherName);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    if (view.getId() == R.id.btn_dot) {
                        showMoreMenu(view, items.get(position));
                    } else {
                        listener.onItemAction(view, items.get(position), position);
                    }
                }
            };
            itemView.setOnClickListener(click);
            itemView.findViewById(R.id.img_category).setOnClickListener(click);
            itemView.findViewById(R.id.btn_syllabus).setOnClickListener(click);
            itemView.findViewById(R.id.btn_homework).setOnClickListener(click);
            itemView.findViewById(R.id.btn_dot).setOnClickListener(click);
        }
    }
}
