/*
 * Builds the list view of one results page. It inflates the shared list layout and attaches a
 * fresh TestResultAdapter, then reads a JSON array from the arguments. That array either goes to
 * the adapter or, when empty, the no-record panel is shown instead. Nothing is kept in fields, so
 * each onCreateView re-reads the arguments and starts from an empty adapter.
 */
package com.solnebex.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.adapter.TestResultAdapter;
import com.solnebex.utils.AppUtils;

/**
 * The only page of PerformanceTabActivity: lists the test results handed in its arguments
 * (AppUtils.EXTRA_RESULTS, a JSON array), or the no-record view when there are none.
 */
public class TestSubjectDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TestResultAdapter adapter = new TestResultAdapter();
        recyclerView.setAdapter(adapter);
        // A fragment made without a Bundle, a missing key and an empty string all lead to an empty
        // array on the next line, and so to the no-record panel.
        String results = getArguments() == null ? null : getArguments().getString(AppUtils.EXTRA_RESULTS);
        JsonArray tests = TextUtils.isEmpty(results) ? new JsonArray() : JsonParser.parseString(results).getAsJsonArray();
        if (tests.size() == 0) {
            view.findViewById(R.id.relative_no_record).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.empty_text)).setText(R.string.no_records);
        } else
            adapter.setItems(tests);
        return view;
    }
}
