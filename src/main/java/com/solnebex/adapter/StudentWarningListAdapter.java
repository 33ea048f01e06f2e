/*
 * Lists students for issuing cards and, when built checkable, keeps a selection of student ids
 * across binds. The selection is keyed by student id, not by position, so it survives setItems
 * replacing the list. A student in the new list stays checked if its id was selected, and only
 * clearSelection empties the set. Every tap, whether on the row, the checkbox or the card-colour
 * area, reports the student to the listener. A checkbox tap first updates the selection.
 */
package com.solnebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.StudentItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Students to issue cards to. When checkable, each row's CheckBox (checkStudent) toggles the
 * student in the selection; the card area (layoutWCardColor) or the row opens one student.
 */
public class StudentWarningListAdapter extends RecyclerView.Adapter<StudentWarningListAdapter.ViewHolder> {

    public interface OnStudentClickListener {
        void onItemClick(View view, StudentItem student);
    }

    /**
     * Controls only the checkbox's visibility. When false the checkbox is GONE, so no taps reach
     * it and the selection is not changed by taps.
     */
    private final boolean checkable;
    private final OnStudentClickListener listener;
    private final ArrayList<StudentItem> students = new ArrayList<>();
    /**
     * A set, so selecting the same id twice keeps one entry. An id whose student is no longer
     * listed stays in the set until clearSelection.
     */
    private final Set<Integer> selectedIds = new HashSet<>();

    public StudentWarningListAdapter(boolean checkable, OnStudentClickListener listener) {
        this.checkable = checkable;
        this.listener = listener;
    }

    public void setItems(ArrayList<StudentItem> items) {
        students.clear();
        if (items != null) {
            students.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_student_warning, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudentItem student = students.get(position);
        holder.txtName.setText(student.getName());
        holder.checkStudent.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind from selectedIds because recycled rows would
        // otherwise keep the previous student's check.
        holder.checkStudent.setChecked(selectedIds.contains(student.getStudentId()));
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final CheckBox checkStudent;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtStudentName);
            checkStudent = itemView.findViewById(R.id.checkStudent);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    StudentItem student = students.get(position);
                    // By the time onClick runs the CheckBox has already toggled itself, so
                    // isChecked is the new state: checked adds the id and unchecked removes it.
                    if (view.getId() == R.id.checkStudent) {
                        if (checkStudent.isChecked()) {
                            selectedIds.add(student.getStudentId());
                        } else {
                            selectedIds.remove(student.getStudentId());
                        }
                    }
                    // The listener hears taps on all three views; the view's id tells a selection
                    // toggle apart from opening the student.
                    if (listener != null) {
                        listener.onItemClick(view, student);
                    }
                }
            };
            itemView.setOnClickListener(click);
            checkStudent.setOnClickListener(click);
            itemView.findViewById(R.id.layoutWCardColor).setOnClickListener(click);
        }
    }
}
