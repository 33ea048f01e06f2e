/*
 * Shows a list of works in a RecyclerView, taken from one of three sources chosen in onCreateView
 * from the arguments: a student's pending works when opened from the admin student list, a JSON
 * array passed in the arguments, or otherwise a paged request for a class's previous works. Both
 * requests return JSON that renderWorks turns into Homework objects and appends to the adapter.
 * Paging rests on two shared fields: lastWorkId is the cursor sent as ChunkStart, with -1 meaning
 * nothing has loaded yet, and hasMore gates the scroll listener. Tapping an item opens a details
 * screen, and the plus menu item opens a new-work screen. Both use request code 101, and an OK
 * result from either resets the cursor and reloads from the first chunk.
 */
package com.solnebex.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.PreviousWorkAdapterNew;
import com.solnebex.api.ApiClient;
import com.solnebex.model.Homework;
import com.solnebex.model.OptionItem;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.ui.widget.OptionsBottomSheet;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.EndlessScrollListener;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;
import com.solnebex.utils.DateUtils;
import com.solnebex.core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousWorkFragment extends Fragment {

    public static String TAG = "PreviousHomeworkFragment";
    private int studentId;
    /**
     * Holds the last Works array from a successful pending-works response; it is set nowhere else.
     */
    private JsonArray works;
    /**
     * Starts true. Both argument paths that render something else (admin student list and passed
     * JSON) set it false, so onCreateView does not also request previous works.
     */
    private boolean shouldFetch = true;
    private String teacherId, className;
    private int teacherClassId;
    /**
     * Kept from onAttach until onDetach and used by the previous-works callbacks, which check
     * isAdded before touching it.
     */
    private Context context;
    RecyclerView recyclerView;
    /**
     * Starts false, so scrolling loads nothing until a response of at least 20 items or a failed
     * request sets it.
     */
    private boolean hasMore;
    /**
     * The value -1 marks the first page: renderWorks clears the adapter and may show the empty
     * layout only in that state.
     */
    private int lastWorkId = -1;

    private PreviousWorkAdapterNew adapter;
    private LoadingDialog loadingDialog;
    /**
     * Stays false unless the arguments carry the key; it is forwarded unchanged to the details
     * screen.
     */
    private boolean isAdmin;
    TextView emptyText;
    ImageView noRecordImage;
    RelativeLayout noRecordLayout;

    /**
     * Requests the student's day report for the day after today with the text PENDING, and renders
     * its Works array on a Success status.
     */
    private void loadPendingWorks() {
        JsonObject jsonObject = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year, so the last day of a month moves to the
        // first of the next.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String effectiveDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(getActivity()));
        jsonObject.addProperty("EffectiveDate", effectiveDate);
        jsonObject.addProperty("EffectiveText", "PENDING");
        jsonObject.addProperty("StudentId", studentId);
        ApiClient.getInstance(getActivity())
                .getService()
                .getDayReport(AppUtils.getToken(getActivity()), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The reply can arrive after the fragment is detached; without this guard
                        // getActivity would be null and getString would throw.
                        if (!isAdded()) return;
                        if (response.isSuccessful() && response.body() != null) {
                            // An OK status only closes the dialog and returns, so nothing is
                            // rendered and the list keeps whatever it showed before.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss(getActivity());
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                JsonObject dayReport = response.body().getAsJsonObject("DayReport");
                                works = dayReport.getAsJsonArray("Works");
                                renderWorks(works);
                            } else {
                                Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                        // Reached by every branch except the early OK return, which closes the
                        // dialog itself.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(getActivity());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(getActivity());
                        }
                    }
                });
    }

    /**
     * Asks for up to 20 previous works of teacherClassId, passing lastWorkId as ChunkStart, so the
     * first call sends -1 and later calls send the id of the last item shown.
     */
    private void loadPreviousWorks() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(getActivity()));
        jsonObject.addProperty("TeacherClassId", teacherClassId);
        jsonObject.addProperty("ChunkSize", 20);
        jsonObject.addProperty("ChunkStart", lastWorkId);
        ApiClient.getInstance(context).getService().getPreviousWorks(AppUtils.getToken(getActivity()), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A null PrevWorks renders nothing and leaves hasMore false, so scrolling
                        // stops loading and the empty layout is not shown either.
                        if (!response.body().get("PrevWorks").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("PrevWorks");
                            renderWorks(jsonArray);
                        }
                    } else {
                        // Setting hasMore back after an error lets the next scroll retry the same
                        // chunk, because lastWorkId has not moved.
                        hasMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                hasMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(context);
                }
            }
        });
    }

    /**
     * Converts each JSON object with a lenient Gson that reads boolean fields through
     * BooleanTypeAdapter, marks it as previous and appends the batch. For example, a first call
     * with 20 items clears the adapter, adds 20 and sets hasMore; a next call with 7 adds them,
     * moves lastWorkId to the 7th id and leaves hasMore false.
     */
    private void renderWorks(JsonArray works) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        Gson gson = gsonBuilder.create();

        ArrayList<Homework> homeworkList = new ArrayList<>();
        // An empty array on a later page changes nothing, so the rows already loaded stay visible.
        if (works.size() > 0) {
            // Clearing only on the first page drops rows left from before a reload that
            // onActivityResult started.
            if (lastWorkId == -1) {
                adapter.clearItems();
            }
            for (int index = 0; index < works.size(); index++) {
                Homework homework = gson.fromJson(works.get(index).getAsJsonObject(), Homework.class);
                homework.setPrevious(true);
                homeworkList.add(homework);
                // The id of the last loaded work is the start of the next chunk.
                this.lastWorkId = homework.getWorkId();
            }
            adapter.addItems(homeworkList);
            adapter.refresh();

            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A short chunk leaves hasMore as the scroll listener set it (false), which ends
            // paging; a passed JSON array of 20 or more also enables scrolling into previous-works
            // requests.
            if (works.size() >= 20) hasMore = true;
        } else if (lastWorkId == -1) {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only user type 1 gets the plus item (id 2) that opens the new-work screen; every user
        // gets the info item (id 1).
        if (SessionUtils.getUserType(getActivity()) == 1) {
            menu.add(0, 2, 2, "")
                    .setIcon(getResources().getDrawable(R.drawable.plus))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(0, 1, 1, "")
                .setIcon(R.drawable.info)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerPreviousWork);
        emptyText = view.findViewById(R.id.empty_text);
        noRecordLayout = view.findViewById(R.id.relative_no_record);
        noRecordImage = view.findViewById(R.id.image_no_record);
        // A new, mutated copy of the drawable is tinted, so the color filter does not reach other
        // places that draw the same resource.
        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.homework).getConstantState().newDrawable().mutate();
        d.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        noRecordImage.setBackground(d);
        emptyText.setText("Work not found.");
        // Each tap copies the clicked work's fields into a bundle for the details screen.
        adapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Homework model, int position) {

                Bundle bundle = new Bundle();
                bundle.putString("solnebex.intent.extra.TYPE", model.getType());
                // Tests keep their time in the displayed form while other types show only the
                // date; if parsing throws, the key is left out of the bundle.
                try {
                    bundle.putString("solnebex.intent.extra.DATE", model.getType().equalsIgnoreCase("Test")
                            ? DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", model.getDate(), "MMM dd yyyy hh:mma")
                            : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", model.getDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bundle.putString("solnebex.intent.extra.SELECTED_DATE", model.getType().equalsIgnoreCase("Test")
                            ? DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", model.getSelectedDate(), "MMM dd yyyy hh:mma")
                            : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", model.getSelectedDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putString(AppUtils.TITLE, model.getTitle());
                bundle.putString("solnebex.intent.extra.DESCRIPTION", model.getDescription());
                bundle.putString("solnebex.intent.extra.SUBJECT", model.getSubject());
                bundle.putString("solnebex.intent.extra.TEACHER", model.getTeacher());
                bundle.putString("solnebex.intent.extra.CLASS_NAME", model.getClassName());
                bundle.putInt("solnebex.intent.extra.WORK_ID", model.getWorkId());
                bundle.putInt("solnebex.intent.extra.APPROVAL_STATUS", model.getApprovalStatus());
                bundle.putString("solnebex.intent.extra.CALL_FROM", PreviousWorkFragment.class.getSimpleName());
                bundle.putParcelableArrayList("solnebex.intent.extra.IMAGES", model.getImages());
                bundle.putBoolean("solnebex.intent.extra.enable_comment", model.isEnableComment());
                bundle.putBoolean("solnebex.intent.extra.is_solution", model.isSolution());
                bundle.putString(AppUtils.CLASS_TEACHER_ID, model.getClassTeacherId());
                bundle.putString(AppUtils.TITLE, model.getTitle());
                bundle.putString("solnebex.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                bundle.putBoolean("solnebex.intent.extra.is_admin", isAdmin);
                bundle.putBoolean("solnebex.intent.extra.is_delete", true);
                // Optional extras are only added when non-empty, so the receiver sees a missing
                // key instead of an empty string.
                if (!TextUtils.isEmpty(model.getMathsFormula())) {
                    bundle.putString(AppUtils.MATHS_FORMULA, model.getMathsFormula());
                }
                if (!TextUtils.isEmpty(model.getSource())) {
                    bundle.putString(AppUtils.SOURCE, model.getSource());
                }
                // The details screen uses request code 101, the same as the new-work screen, so
                // onActivityResult reloads after either returns OK.
                startActivityForResult(new Intent(getActivity(), ViewDetailsActivity.class)
                        .putExtras(bundle), 101);
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMore) {
                    // hasMore is cleared before the request so that further scroll callbacks do
                    // not start a second load while this one is pending; renderWorks sets it again
                    // only for a full chunk, and a failed request restores it.
                    hasMore = false;
                    loadPreviousWorks();
                }
            }
        });
        // Created before the arguments are read, because the loading paths below show it.
        loadingDialog = new LoadingDialog(getActivity(), "Please wait...");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A different extra_activity_from value does nothing here, so shouldFetch stays true
            // and previous works load below.
            if (bundle.containsKey("extra_activity_from")) {
                // Only the student's pending works are shown on this path, so no previous works
                // are requested below.
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    shouldFetch = false;
                    studentId = bundle.getInt("solnebex.intent.extra.STUDENT_ID");
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadingDialog.show();
                        loadPendingWorks();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (bundle.containsKey("solnebex.intent.extra.JSON")) {
                shouldFetch = false;
                JsonArray jsonArray = new JsonParser()
                        .parse(bundle.getString("solnebex.intent.extra.JSON"))
                        .getAsJsonArray();
                renderWorks(jsonArray);
            }
            // Read on every path, including those handled above. A missing key yields 0 for the id
            // and null for the strings.
            teacherClassId = bundle.getInt("solnebex.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("solnebex.intent.extra.TEACHER_ID");
            className = bundle.getString("solnebex.intent.extra.CLASS_NAME");
            if (bundle.containsKey("solnebex.intent.extra.is_admin")) {
                isAdmin = bundle.getBoolean("solnebex.intent.extra.is_admin");
            }
        }
        if (shouldFetch) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingDialog.show();
                loadPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

    /**
     * The request callbacks return early once the fragment is no longer added, so without this a
     * dialog still showing would not be dismissed by them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach is safe for the callbacks because they return before
        // using it when isAdded is false.
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();
        switch (item.getItemId()) {
            // The info item opens a bottom sheet of work types and a calendar option, adding
            // approval-status options for every user type except 2; it then returns the default
            // result rather than true.
            case 1:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ArrayList<OptionItem> optionItems = new ArrayList<>();
                optionItems.add(new OptionItem(R.drawable.ic_homework, "Homework", ""));
                optionItems.add(new OptionItem(R.drawable.ic_test_color, "Test", ""));
                optionItems.add(new OptionItem(R.drawable.ic_assignment, "Assignment", ""));
                optionItems.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
                if (SessionUtils.getUserType(getActivity()) != 2) {
                    optionItems.add(new OptionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    optionItems.add(new OptionItem(R.drawable.ic_approved, "Approved", ""));
                    optionItems.add(new OptionItem(R.drawable.ic_not_approved, "Not Approved", ""));
                }
                OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet(getActivity(), optionItems);
                optionsBottomSheet.show(fragmentManager, "");
                return super.onOptionsItemSelected(item);
            // The plus item opens FragmentHolderActivity with NewHomeworkFragment's tag. Here the
            // DATE key carries a boolean, whereas the details bundle uses the same key for a date
            // string.
            case 2:
                bundle.putBoolean("solnebex.intent.extra.DATE", true);
                bundle.putString("solnebex.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                bundle.putString("solnebex.intent.extra.CLASS_NAME", className);
                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", teacherClassId);

                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class)
                        .putExtras(bundle), 101);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resetting the cursor makes the next renderWorks call clear the adapter, so the list is
        // rebuilt from the first chunk; hasMore keeps its current value until that response
        // arrives.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            lastWorkId = -1;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingDialog.show();
                loadPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
