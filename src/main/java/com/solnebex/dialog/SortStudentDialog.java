package com.solnebex.dialog;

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
 * Picks the student order: "RollNo" (sort mode 1) or "Name" (sort mode 2).
 */
public class SortStudentDialog extends DialogFragment {

    public interface OnSortSelectedListener {
        void onSortSelected(String sortBy);
    }

    private static final String[] LABELS = {"Roll No", "Name"};
    private static final String[] VALUES = {"RollNo", "Name"};

    private int sortMode = 1;
    private OnSortSelectedListener listener;

    public SortStudentDialog() {
    }

    public SortStudentDialog(int sortMode, OnSortSelectedListener listener) {
        this.sortMode = sortMode;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choices, container, false);
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText("Sort by");
        ListView list = view.findViewById(R.id.listChoices);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, LABELS));
        if (sortMode >= 1 && sortMode <= VALUES.length) {
            list.setItemChecked(sortMode - 1, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (listener != null) {
                    listener.onSortSelected(VALUES[position]);
                }
                dismiss();
            }
        });
        return view;
    }
}
