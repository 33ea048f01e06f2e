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
import com.solnebex.model.Student;

import java.util.ArrayList;

/**
 * A class's students with their action buttons. The "More" button (btn_dot) opens a menu whose
 * choice (1..7) is reported as the position.
 */
public class AllStudentAdapterNew extends RecyclerView.Adapter<AllStudentAdapterNew.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Student item, int position);
    }

    private static final String[] MORE_OPTIONS = {"Performance", "Gallery", "Warning Cards", "Leave",
            "Fee", "Call", "Outpass"};

    private final OnItemClickListener listener;
    private final ArrayList<Student> items = new ArrayList<>();

    public AllStudentAdapterNew(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(ArrayList<Student> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_student, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Student item = items.get(position);
        holder.txtName.setText(item.getName());
        holder.txtPhone.setText(item.getPhone());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void showMoreMenu(final View anchor, final Student item) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < MORE_OPTIONS.length; i++) {
            popup.getMenu().add(Menu.NONE, i + 1, i + 1, MORE_OPTIONS[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                listener.onItemClick(anchor, item, menuItem.getItemId());
                return true;
            }
        });
        popup.show();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtPhone;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtPhone = itemView.findViewById(R.id.txtStudentPhone);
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
                        listener.onItemClick(view, items.get(position), position);
                    }
                }
            };
            itemView.setOnClickListener(click);
            itemView.findViewById(R.id.btn_notice).setOnClickListener(click);
            itemView.findViewById(R.id.btn_attandance).setOnClickListener(click);
            itemView.findViewById(R.id.btn_homework).setOnClickListener(click);
            itemView.findViewById(R.id.imgPhone).setOnClickListener(click);
            itemView.findViewById(R.id.btn_dot).setOnClickListener(click);
        }
    }
}
