/*
 * Lists search results as name and contact number; setStudents replaces the whole list and
 * clearData empties it. Every tap goes through RowActions.wire. A tap on the row, the contact
 * number, or the notice, attendance or homework button reports that view with the row's position.
 * The btn_dot menu instead reports the chosen option's number where the position would go. The
 * listener therefore tells the cases apart by the reported view's id.
 */
package com.solnebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    /**
     * The order sets the numbers reported, because no id array is passed: option i reports i + 1.
     * So "Performance" reports 1 and "Call" reports 6.
     */
    private static final String[] MORE_OPTIONS = {"Performance", "Gallery", "Warning Cards", "Leave",
            "Fee", "Call"};

    private final OnItemClickListener listener;
    private final ArrayList<Student> students = new ArrayList<>();

    public SearchStudentAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces rather than appends; a null list leaves the adapter empty.
     */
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

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtContactNumber;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtContactNumber = itemView.findViewById(R.id.txt_contactNumber);
            // The student is looked up by the row's real position even when a menu choice is what
            // gets reported, so the two values can differ. A null listener makes every tap do
            // nothing.
            RowActions.wire(this, R.id.btn_dot, MORE_OPTIONS, null, new RowActions.OnRowAction() {
                @Override
                public void onRowAction(View view, int row, int reported) {
                    if (listener != null) {
                        listener.onItemClick(view, students.get(row), reported);
                    }
                }
            }, R.id.txt_contactNumber, R.id.btn_notice, R.id.btn_attandance, R.id.btn_homework);
        }
    }
}
