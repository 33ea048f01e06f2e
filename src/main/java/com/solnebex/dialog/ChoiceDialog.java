/*
 * Subclasses supply the title, the labels and onChosen, and onCreateView builds the dialog_choices
 * layout around them. A checkable subclass overrides checkable and isChecked to show a radio list
 * with its current choice marked. Any tap calls onChosen with the tapped label's index and then
 * dismisses the dialog.
 */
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

import java.util.List;

/**
 * A titled list of choices, shared by the app's dialogs: a tap reports the choice's index to
 * onChosen and closes the dialog. A checkable list shows the current choice checked.
 */
abstract class ChoiceDialog extends DialogFragment {

    protected abstract String title();

    protected abstract List<String> labels();

    protected abstract void onChosen(int index);

    protected boolean checkable() {
        return false;
    }

    /**
     * Called for each index only when checkable. In single-choice mode only one row stays checked,
     * so if several indexes return true the last of them wins.
     */
    protected boolean isChecked(int index) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choices, container, false);
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText(title());
        ListView list = view.findViewById(R.id.listChoices);
        List<String> labels = labels();
        if (checkable()) {
            // The choice mode is set before setItemChecked, which does nothing while the list has
            // no choice mode.
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, labels));
            for (int i = 0; i < labels.size(); i++) {
                list.setItemChecked(i, isChecked(i));
            }
        } else {
            list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The index is the label's position in labels(), so the second label reports 1.
                // onChosen runs before dismiss, while the dialog is still attached.
                onChosen(position);
                dismiss();
            }
        });
        return view;
    }
}
