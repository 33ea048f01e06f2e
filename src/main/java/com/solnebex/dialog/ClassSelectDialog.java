/*
 * Shows the teacher's classes as a checkable list of their names and checks the entry whose id
 * equals classId. On a choice it passes the position, then that class's id and name, to the
 * listener. Every override reads the same classes list, so an index that came from labels() is
 * also an index into classes in isChecked and onChosen. The constructor keeps the caller's list
 * itself, not a copy.
 */
package com.solnebex.dialog;

import android.content.Context;

import com.solnebex.model.TeacherClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the classes by name, the current one checked, and reports the chosen class's id and name.
 */
public class ClassSelectDialog extends ChoiceDialog {

    /**
     * onItemSelected always comes first and onClassSelected right after, for the same choice;
     * despite its name, typeId carries the class id.
     */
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
        // A null list leaves the field's empty list, so labels() returns no names instead of
        // failing.
        if (classes != null) {
            this.classes = classes;
        }
        this.classId = classId;
        this.listener = listener;
    }

    @Override
    protected String title() {
        return "Select class";
    }

    @Override
    protected List<String> labels() {
        List<String> names = new ArrayList<>();
        for (TeacherClass teacherClass : classes) {
            names.add(teacherClass.getClassName());
        }
        return names;
    }

    @Override
    protected boolean checkable() {
        return true;
    }

    @Override
    protected boolean isChecked(int index) {
        // An id that matches no class leaves nothing checked, and two classes that share the id
        // are both checked.
        return classes.get(index).getClassId() == classId;
    }

    @Override
    protected void onChosen(int index) {
        // Without a listener a choice changes nothing.
        if (listener != null) {
            TeacherClass chosen = classes.get(index);
            listener.onItemSelected(index);
            listener.onClassSelected(chosen.getClassId(), chosen.getClassName());
        }
    }
}
