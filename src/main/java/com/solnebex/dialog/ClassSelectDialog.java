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
import com.solnebex.model.TeacherClass;

import java.util.ArrayList;

/**
 * Lists the classes by name, the current one checked, and reports the chosen class's id and name.
 */
public class ClassSelectDialog extends DialogFragment {

    public interface OnClassSelectListener {
        void onItemSelected(int position);

        void onClassSelected(int typeId, String className);
    }

    private ArrayList<TeacherClass> classes = new ArrayList<>();
    private int classId;
    private OnClassSelectListener listener;

    public ClassSelectDialog() {
    }

    /** {@code from} names the calling screen ("TimeTable"); the list is the same for every caller. */
    public ClassSelectDialog(Context context, ArrayList<TeacherClass> classes, int classId, String from,
                             OnClassSelectListener listener) {
        if (classes != null) {
            this.classes = classes;
        }
        this.classId = classId;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choices, container, false);
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText("Select class");
        ArrayList<String> names = new ArrayList<>();
        for (TeacherClass teacherClass : classes) {
            names.add(teacherClass.getClassName());
        }
        ListView list = view.findViewById(R.id.listChoices);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < classes.size(); i++) {
            list.setItemChecked(i, classes.get(i).getClassId() == classId);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (listener != null) {
                    TeacherClass chosen = classes.get(position);
                    listener.onItemSelected(position);
                    listener.onClassSelected(chosen.getClassId(), chosen.getClassName());
                }
                dismiss();
            }
        });
        return view;
    }
}
