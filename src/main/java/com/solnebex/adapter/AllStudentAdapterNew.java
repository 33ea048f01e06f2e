/*
 * Lists Student rows with name and phone. Each holder hands its More button id, the menu labels
 * and several button ids to RowActions.wire, whose callback forwards each action with the row's
 * Student to one listener. Rows only accumulate through addItems until clearItems empties the
 * list.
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
 * A class's students with their action buttons. The "More" button (btn_dot) opens a menu whose
 * choice (1..7) is reported as the position.
 */
public class AllStudentAdapterNew extends RecyclerView.Adapter<AllStudentAdapterNew.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Student item, int position);
    }

    /**
     * Label order is the order of the More menu entries given to RowActions.wire.
     */
    private static final String[] MORE_OPTIONS = {"Performance", "Gallery", "Warning Cards", "Leave",
            "Fee", "Call", "Outpass"};

    private final OnItemClickListener listener;
    private final ArrayList<Student> items = new ArrayList<>();

    public AllStudentAdapterNew(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends rather than replaces: to reload, call clearItems first, or the old rows stay above
     * the new ones. A null list only triggers a redraw.
     */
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

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtPhone;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtPhone = itemView.findViewById(R.id.txtStudentPhone);
            // row selects the Student; reported goes to the listener as its position, so a
            // listener must not treat it as an index into the list.
            RowActions.wire(this, R.id.btn_dot, MORE_OPTIONS, null, new RowActions.OnRowAction() {
                @Override
                public void onRowAction(View view, int row, int reported) {
                    if (listener != null) {
                        listener.onItemClick(view, items.get(row), reported);
                    }
                }
            }, R.id.btn_notice, R.id.btn_attandance, R.id.btn_homework, R.id.imgPhone);
        }
    }
}
