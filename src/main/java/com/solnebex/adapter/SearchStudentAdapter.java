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
 * Students found by a search. Tapping the contact number calls it; the "More" button (btn_dot)
 * opens a menu whose choice (1..6) is reported as the position.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Student item, int position);
    }

    private static final String[] MORE_OPTIONS = {"Performance", "Gallery", "Warning Cards", "Leave",
            "Fee", "Call"};

    private final OnItemClickListener listener;
    private final ArrayList<Student> students = new ArrayList<>();

    public SearchStudentAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setStudents(ArrayList<Student> newStudents) {
        students.clear();
        if (newStudents != null) {
            students.addAll(newStudents);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        students.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_student, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Student item = students.get(position);
        holder.txtName.setText(item.getName());
        holder.txtContactNumber.setText(item.getContactNumber());
    }

    @Override
    public int getItemCount() {
        return students.size();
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
        final TextView txtName, txtContactNumber;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtContactNumber = itemView.findViewById(R.id.txt_contactNumber);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    if (view.getId() == R.id.btn_dot) {
                        showMoreMenu(view, students.get(position));
                    } else {
                        listener.onItemClick(view, students.get(position), position);
                    }
                }
            };
            itemView.setOnClickListener(click);
            txtContactNumber.setOnClickListener(click);
            itemView.findViewById(R.id.btn_notice).setOnClickListener(click);
            itemView.findViewById(R.id.btn_attandance).setOnClickListener(click);
            itemView.findViewById(R.id.btn_homework).setOnClickListener(click);
            itemView.findViewById(R.id.btn_dot).setOnClickListener(click);
        }
    }
}
