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
 * Picks the processed status of the cards listed: -1 all, 0 pending, 1 processed.
 */
public class CardFilterDialog extends DialogFragment {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int filterType);
    }

    private static final String[] LABELS = {"All", "Pending", "Processed"};
    private static final int[] VALUES = {-1, 0, 1};

    private int processedStatus;
    private OnFilterSelectedListener listener;

    public CardFilterDialog() {
    }

    public CardFilterDialog(Context context, int processedStatus, OnFilterSelectedListener listener) {
        this.processedStatus = processedStatus;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choices, container, false);
        ((TextView) view.findViewById(R.id.txtDialogTitle)).setText("Filter cards");
        ListView list = view.findViewById(R.id.listChoices);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, LABELS));
        for (int i = 0; i < VALUES.length; i++) {
            list.setItemChecked(i, VALUES[i] == processedStatus);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (listener != null) {
                    listener.onFilterSelected(VALUES[position]);
                }
                dismiss();
            }
        });
        return view;
    }
}
