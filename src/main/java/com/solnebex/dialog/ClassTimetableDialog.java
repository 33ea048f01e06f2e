package com.solnebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solnebex.R;

/**
 * The options of a class's timetable entry; the chosen one is reported as 1..10 in this order.
 */
public class ClassTimetableDialog extends DialogFragment {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }

    private static final String[] OPTIONS = {"Syllabus", "Homework", "Notice", "Gallery", "Diary",
            "Attendance", "Warning Cards", "Appreciation Cards", "Leave", "Performance"};

    private OnOptionSelectedListener listener;

    public ClassTimetableDialog() {
    }

    /** Every option is offered whether or not the entry is active; the caller reads isActive itself. */
    public ClassTimetableDialog(Context context, boolean isActive, OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choices, container, false);
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText("Options");
        ListView list = view.findViewById(R.id.listChoices);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, OPTIONS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (listener != null) {
                    listener.onOptionSelected(position + 1);
                }
                dismiss();
            }
        });
        return view;
    }
}
