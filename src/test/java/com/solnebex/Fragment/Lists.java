package com.solnebex.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.stub.SchoolApiServer;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the notice and work lists show and ask for, read through their own views and the stand-in API. */
public final class Lists {

    /** Seed id of each notice and work by its (unique) title. */
    private static final Map<String, Integer> IDS = new HashMap<>();

    static {
        try (FileReader reader = new FileReader("stubs/school.json")) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement n : seed.getAsJsonArray("notices"))
                IDS.put(n.getAsJsonObject().get("Title").getAsString(), n.getAsJsonObject().get("Id").getAsInt());
            for (JsonElement w : seed.getAsJsonArray("works"))
                IDS.put(w.getAsJsonObject().get("Title").getAsString(), w.getAsJsonObject().get("WorkId").getAsInt());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private Lists() {
    }

    /** The seed ids of the rows, in list order, read from each bound row's title. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Integer> ids(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.txtNoticeTitle);
            if (title == null)
                title = holder.itemView.findViewById(R.id.txtWorkTitle);
            ids.add(IDS.get(title.getText().toString()));
        }
        return ids;
    }

    /** from, from - 1, ..., to. */
    public static List<Integer> down(int from, int to) {
        List<Integer> ids = new ArrayList<>();
        for (int id = from; id >= to; id--)
            ids.add(id);
        return ids;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Scrolls the list to its last row, as the user would, so its scroll listener runs. */
    public static void scrollToEnd(RecyclerView list) {
        layout(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at the position (laid out) and returns the intent it started. */
    public static Intent tap(FragmentActivity activity, RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The bodies of the requests of that method, in order. */
    public static List<JsonObject> requests(SchoolApiServer server, String method) {
        List<JsonObject> bodies = new ArrayList<>();
        for (String request : server.requests)
            if (request.startsWith(method + " "))
                bodies.add(JsonParser.parseString(request.substring(method.length() + 1)).getAsJsonObject());
        return bodies;
    }

    /** Lets answers already on their way arrive and be handled (for checks that nothing more happens). */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
