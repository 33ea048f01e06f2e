/*
 * Shows test results straight from JSON objects, reading each field by key with
 * CommentAdapter.text. setItems replaces the list with the array's elements. A bind fills in the
 * name, subject, date and maximum marks. The marks area then depends on the test: when it has
 * "Results", there is one formatted line per student joined by newlines; otherwise there is a
 * single line with the test's own "Marks".
 */
package com.solnebex.adapter;

import static com.solnebex.adapter.CommentAdapter.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnebex.R;

import java.util.ArrayList;

/**
 * Test results, a row per test: its name, subject, date and maximum marks, then the marks. A class's
 * results ("Results") list each student's roll number, name and marks; a student's test carries
 * that student's "Marks".
 */
public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.ViewHolder> {

    private final ArrayList<JsonObject> tests = new ArrayList<>();

    /**
     * The array must not be null, since the for-each would throw. Each element must be a JSON
     * object, or getAsJsonObject throws.
     */
    public void setItems(JsonArray items) {
        tests.clear();
        for (JsonElement item : items)
            tests.add(item.getAsJsonObject());
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_test_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JsonObject test = tests.get(position);
        Context context = holder.itemView.getContext();
        holder.txtTestName.setText(text(test, "TestName"));
        holder.txtSubject.setText(text(test, "SubjectName"));
        holder.txtDate.setText(text(test, "Date"));
        // The max_marks string resource formats the MaxMarks text as its single argument.
        holder.txtMaxMarks.setText(context.getString(R.string.max_marks, text(test, "MaxMarks")));
        StringBuilder marks = new StringBuilder();
        // "Results" must be an array. A newline goes before every line but the first, so two
        // students give two lines with no trailing newline, and an empty array leaves the marks
        // text empty.
        if (test.has("Results")) {
            for (JsonElement element : test.getAsJsonArray("Results")) {
                JsonObject result = element.getAsJsonObject();
                if (marks.length() > 0)
                    marks.append('\n');
                marks.append(context.getString(R.string.student_marks, text(result, "RollNo"), text(result, "Name"), text(result, "Marks")));
            }
        } else
            marks.append(context.getString(R.string.marks, text(test, "Marks")));
        // The StringBuilder is passed as a CharSequence, so its current text is shown.
        holder.txtMarks.setText(marks);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTestName, txtSubject, txtDate, txtMaxMarks, txtMarks;

        ViewHolder(View itemView) {
            super(itemView);
            txtTestName = itemView.findViewById(R.id.txtTestName);
            txtSubject = itemView.findViewById(R.id.txtSubjectName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtMaxMarks = itemView.findViewById(R.id.txtMaxMarks);
            txtMarks = itemView.findViewById(R.id.txtMarks);
        }
    }
}
