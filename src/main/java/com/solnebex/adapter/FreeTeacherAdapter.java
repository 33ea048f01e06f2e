/*
 * Lists FreeTeacher rows with name and subject and reports a tap on a row as that teacher. The
 * list is owned by the adapter, replaced whole by setItems or emptied by clear.
 */
package com.solnebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.FreeTeacher;

import java.util.ArrayList;

/**
 * Teachers free on the chosen day: name and subject.
 */
public class FreeTeacherAdapter extends RecyclerView.Adapter<FreeTeacherAdapter.ViewHolder> {

    public interface OnTeacherClickListener {
        void onTeacherClick(View v, FreeTeacher freeTeacher);
    }

    private final OnTeacherClickListener listener;
    private final ArrayList<FreeTeacher> teachers = new ArrayList<>();

    public FreeTeacherAdapter(OnTeacherClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given teachers after clearing the old ones; null leaves the list empty. The whole
     * list is redrawn each time.
     */
    public void setItems(ArrayList<FreeTeacher> items) {
        teachers.clear();
        if (items != null) {
            teachers.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        teachers.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_free_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FreeTeacher teacher = teachers.get(position);
        // Null fields leave the TextView empty, since setText shows null as empty text.
        holder.txtName.setText(teacher.getName());
        holder.txtSubject.setText(teacher.getSubjectName());
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtSubject;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtTeacherName);
            txtSubject = itemView.findViewById(R.id.txtSubjectName);
            // The listener sits on the whole row view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so the teacher passed matches what the row
                    // shows now. NO_POSITION during removal, or a null listener, drops the tap.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onTeacherClick(view, teachers.get(position));
                    }
                }
            });
        }
    }
}
