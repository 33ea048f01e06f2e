/*
 * Shows one student's homework items or notices as a paged list, chosen by the
 * "extra_activity_from" argument. onCreateView reads the arguments, sets the empty-state view,
 * attaches one of two adapters and requests the first page when online, and an
 * EndlessScrollListener requests later pages. loadWorks and loadNotices post a JSON body carrying
 * the chunkStart cursor, parse the returned array with Gson, pass it to the adapter and move
 * chunkStart to the last item's work id. canLoadMore is shared with the scroll listener and gates
 * further requests. Tapping a row packs its fields into a Bundle for ViewDetailsActivity, and the
 * menu item opens an OptionsBottomSheet.
 */
package com.solnebex.Fragment;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solnebex.R;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.PreviousNoticeAdapter;
import com.solnebex.adapter.PreviousWorkAdapterNew;
import com.solnebex.api.ApiClient;
import com.solnebex.model.Homework;
import com.solnebex.model.Notice;
import com.solnebex.model.OptionItem;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.ui.widget.OptionsBottomSheet;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.DateUtils;
import com.solnebex.utils.EndlessScrollListener;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;

import com.solnebex.core.base.ui.BackHandler;
import com.solnebex.core.network.NetworkUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Response;

public class HomeworkNoticeFragment extends BackHandler {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_text)
    TextView mTxtEmpty;

    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    @BindView(R.id.image_no_record)
    ImageView mImgHW;

    private LoadingDialog progressDialog;

    /**
     * Both adapters are created in setupRecyclerView, but only the one matching activityFrom is
     * attached to the list.
     */
    private PreviousWorkAdapterNew workAdapter;
    /**
     * Holds the fragment arguments until the first row tap, when a click handler replaces it with
     * the Bundle sent to ViewDetailsActivity.
     */
    private Bundle arguments;
    /**
     * Paging cursor: -1 asks for the first page, and after each non-empty response it holds the
     * work id of the last item received. The first-page checks in the callbacks compare against
     * -1.
     */
    private int chunkStart = -1;
    private Context context;
    /**
     * Sent as EffectiveText, and any value other than "ALL" also moves the effective date one day
     * ahead. Both loaders call a method on it, so the CALL_FROM argument is expected.
     */
    private String callFrom;
    /**
     * Cleared before each scroll-triggered load, so only one page request starts at a time. A
     * response with items, a failed request or a missing network sets it back to true.
     */
    private boolean canLoadMore = true;
    private PreviousNoticeAdapter noticeAdapter;
    /**
     * Fields rather than locals, so the notice click handler resets date and selectedDate to null
     * on each tap before filling them.
     */
    private String date;
    private String selectedDate;
    private String activityFrom;
    private int studentId;

    /**
     * Passes strings of at most 18 characters, so a bare "MM/dd/yyyy" value (10 characters) is
     * parsed while a "MM/dd/yyyy HH:mm:ss" value (19 characters) is skipped. Callers collapse runs
     * of spaces before the check.
     */
    private boolean isShortEnough(String mayBeDate){
        return mayBeDate.length() <= 18;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onOptionsItemSelected matches item id 1 to open the options sheet. The title is empty, so only the icon
        // shows.
        MenuItem mi = menu.add(0, 1, 1, "");
        mi.setIcon(R.drawable.info);
        // SHOW_AS_ACTION_ALWAYS keeps the icon in the action bar instead of the overflow menu.
        mi.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Fills the @BindView fields, so the views below are usable only after this call.
        bindViews(view);

        arguments = getArguments();
        // Missing keys leave activityFrom and callFrom null, and this method and the loaders call
        // methods on both, so both arguments are expected.
        if (arguments != null) {
            if (arguments.containsKey("extra_activity_from")) {
                activityFrom =  arguments.getString("extra_activity_from");
            }
            if (arguments.containsKey("solnebex.intent.extra.CALL_FROM")) {
                callFrom = arguments.getString("solnebex.intent.extra.CALL_FROM");
            }
            // getInt gives 0 when the key is absent.
            studentId =  arguments.getInt("solnebex.intent.extra.STUDENT_ID");
        }

        // Case-insensitive. Any value other than "Homework" selects the notice variant here and in
        // every later check.
        if (activityFrom.equalsIgnoreCase("Homework")) {
            // The tint goes on a new mutated copy, so the color filter does not reach other uses
            // of the same drawable resource, which share state by default.
            Drawable mBaseDrawable = ContextCompat.getDrawable(context, R.drawable.homework).getConstantState().newDrawable().mutate();
            mBaseDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(mBaseDrawable);
            mTxtEmpty.setText("Work not found.");
        } else {
            Drawable mBaseDrawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
            mBaseDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(mBaseDrawable);
            mTxtEmpty.setText("Notice not found.");
        }

        // Created before setupRecyclerView because the scroll listener shows it for each later
        // page request.
        progressDialog = new LoadingDialog(context, "Please wait...");

        setupRecyclerView();

        // When offline, nothing is requested and canLoadMore stays true, so the next
        // scroll-triggered load is still allowed.
        if (NetworkUtils.isConnected(context)) {
            progressDialog.show();
            if (activityFrom.equalsIgnoreCase("Homework"))
                loadWorks();
            else
                loadNotices();
        } else {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog still showing for a request in flight, so it does not outlive the
        // view.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the Context stored in onAttach.
        context = null;
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        workAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnWorkClickListener() {
            @Override
            public void onItemClick(View v, Homework work, int position) {
                // Replaces the fragment's arguments field. The original arguments are not read
                // again after onCreateView.
                arguments = new Bundle();
                arguments.putString("solnebex.intent.extra.TYPE", work.getType());
                try {
                    // Tests keep the time in the shown date, while other types show only the date.
                    // A conversion error is printed and the DATE key is left unset, but the
                    // activity still opens.
                    if (work.getType().equalsIgnoreCase("Test"))
                        arguments.putString("solnebex.intent.extra.DATE", DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma"));
                    else
                        arguments.putString("solnebex.intent.extra.DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same rule for the selected date, in its own try, so one bad value does not
                    // drop the other.
                    if (work.getType().equalsIgnoreCase("Test"))
                        arguments.putString("solnebex.intent.extra.SELECTED_DATE", DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma"));
                    else
                        arguments.putString("solnebex.intent.extra.SELECTED_DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arguments.putString(AppUtils.EXTRA_ITEM_ID, work.getId());
                arguments.putString("solnebex.intent.extra.DESCRIPTION", work.getDescription());
                arguments.putString("solnebex.intent.extra.SUBJECT", work.getSubject());
                arguments.putString("solnebex.intent.extra.TEACHER", work.getTeacher());
                arguments.putString("solnebex.intent.extra.CLASS_NAME", work.getClassName());
                arguments.putInt("solnebex.intent.extra.WORK_ID", work.getWorkId());
                arguments.putBoolean("solnebex.intent.extra.is_work_submitted", work.isWorkSubmitted());
                arguments.putInt("solnebex.intent.extra.APPROVAL_STATUS", work.getApprovalStatus());
                arguments.putString("solnebex.intent.extra.CALL_FROM", activityFrom);
                arguments.putBoolean("solnebex.intent.extra.enable_comment", work.isCommentEnabled());
                arguments.putBoolean("solnebex.intent.extra.is_solution", work.isSolution());
                arguments.putString(AppUtils.EXTRA_SOLUTION_FILE, work.getSolutionFile());
                arguments.putString(AppUtils.EXTRA_ITEM_ID, work.getId());
                arguments.putParcelableArrayList("solnebex.intent.extra.IMAGES", work.getImages());
                // Fixed values for this list: no teacher id and not an admin.
                arguments.putString("solnebex.intent.extra.TEACHER_ID", "");
                arguments.putBoolean("solnebex.intent.extra.is_admin", false);
                // File url and name are added only when non-empty, so the receiver finds the key
                // missing rather than blank.
                if (!TextUtils.isEmpty(work.getFileUrl()))
                    arguments.putString(AppUtils.EXTRA_FILE_URL, work.getFileUrl());
                if (!TextUtils.isEmpty(work.getFileName()))
                    arguments.putString(AppUtils.EXTRA_FILE_NAME, work.getFileName());
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(arguments));
            }
        });

        noticeAdapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.OnNoticeClickListener() {
            @Override
            public void onItemClick(View v, Notice notice, int position) {
                arguments = new Bundle();
                // Notices always use the type "NOTICE", whatever activityFrom holds.
                arguments.putString("solnebex.intent.extra.TYPE", "NOTICE");
                arguments.putString(AppUtils.EXTRA_ITEM_ID, String.valueOf(notice.getId()));
                if (!TextUtils.isEmpty(notice.getDate())) {
                    // When the date is longer than 18 characters after collapsing spaces, DATE is
                    // put as null.
                    date = null;
                    if (isShortEnough(notice.getDate().replaceAll(" +", " ")))
                        date = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", notice.getDate().replace("\"", "")));
                    arguments.putString("solnebex.intent.extra.DATE", date);
                }
                selectedDate = null;
                if (!TextUtils.isEmpty(notice.getSelectedDate()) && isShortEnough(notice.getSelectedDate().replaceAll(" +", " ")))
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", notice.getSelectedDate().replace("\"","")));
                // Unlike DATE, SELECTED_DATE is always put, as null when the value is empty or too
                // long.
                arguments.putString("solnebex.intent.extra.SELECTED_DATE", selectedDate);
                arguments.putString("solnebex.intent.extra.DESCRIPTION", notice.getDescription());
                // CALL_FROM names PreviousNoticeFragment here, not activityFrom as in the work
                // handler.
                arguments.putString("solnebex.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                arguments.putParcelableArrayList("solnebex.intent.extra.IMAGES", notice.getImages());
                arguments.putString("extra_entity_for", notice.getEntityFor());
                arguments.putBoolean("solnebex.intent.extra.enable_comment", notice.isCommentEnabled());
                arguments.putBoolean("solnebex.intent.extra.is_solution", false);
                arguments.putBoolean("solnebex.intent.extra.is_admin", false);
                arguments.putParcelableArrayList(AppUtils.EXTRA_FILES, notice.getAttachments());
                arguments.putString("extra_entity_for", notice.getEntityFor());
                arguments.putString("solnebex.intent.extra.TEACHER_ID", "");
                arguments.putInt("solnebex.intent.extra.WORK_ID", notice.getWorkId());
                // Only role 3 gets APPROVAL_STATUS in a notice Bundle. For other roles the key is
                // absent.
                if (SessionUtils.getUserRole(context) == 3)
                    arguments.putBoolean("solnebex.intent.extra.APPROVAL_STATUS", true);
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(arguments));

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        if (activityFrom.equalsIgnoreCase("Homework"))
            mRecyclerView.setAdapter(workAdapter);
        else
            mRecyclerView.setAdapter(noticeAdapter);

        // page and totalItemsCount are unused, and the next page is chosen by chunkStart alone.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (canLoadMore) {
                    canLoadMore = false;
                    if (NetworkUtils.isConnected(context)) {
                        // Hidden again by whichever callback finishes the request.
                        progressDialog.show();
                        if (activityFrom.equalsIgnoreCase("Homework"))
                            loadWorks();
                        else
                            loadNotices();
                    } else {
                        canLoadMore = true;
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used by the loaders, the click handlers and the dialog. It is set before onCreateView
        // runs and cleared in onDetach.
        this.context = context;
    }

    /**
     * Requests one page of notices after chunkStart. The callback updates chunkStart, canLoadMore
     * and the list, and hides the dialog unless the fragment is no longer added.
     */
    public void loadNotices() {
        JsonObject param = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        // Unless callFrom is "ALL" in any case, the effective date is today plus one day.
        // Calendar.add carries over month and year ends.
        if (!callFrom.equalsIgnoreCase("ALL"))
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        String date = DateUtils.formatMillis("MMM dd, yyyy", calendar.getTimeInMillis());

        param.addProperty("ChunkSize", "20");
        // -1 on the first call, and afterwards the work id of the last item received.
        param.addProperty("ChunkStart", chunkStart);
        param.addProperty("DbCon", SessionUtils.getDbCon(context));
        param.addProperty("EffectiveDate", date);
        param.addProperty("EffectiveText", callFrom);
        param.addProperty("StudentId", studentId);
        param.addProperty("Entity", SessionUtils.getEntity(context));
        // Notices send the plain entity id, while loadWorks sends the teacher entity id.
        param.addProperty("EntityId", SessionUtils.getEntityId(context));

        ApiClient.getClient(context).getService().getNotices(AppUtils.getAuthToken(getActivity()), param).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // A response arriving after the fragment is detached is dropped, since context is
                // null by then.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    // Status is matched case-insensitively. Any other status shows the server's
                    // Message and re-enables loading.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null array changes nothing: the list, cursor and canLoadMore keep
                        // their values, and the dialog is still hidden below.
                        if (!response.body().get("Notices").isJsonNull()) {
                            com.google.gson.JsonArray jsonArray = response.body().getAsJsonArray("Notices");
                            com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                            // Lenient parsing, with BooleanTypeAdapter handling every boolean
                            // field of the model.
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            com.google.gson.Gson gson = builder.create();

                            ArrayList<Notice> arrayList = new ArrayList();

                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    Notice notice = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice.class);
                                    arrayList.add(notice);
                                    // a first page with fewer than 10 items means there is nothing more to load
                                    if (chunkStart == -1) {
                                        // Set on each pass, so the last pass decides. A first page
                                        // of 7 items ends false and one of 12 ends true, while any
                                        // item on a later page gives true.
                                        if (arrayList.size() < 10)
                                            canLoadMore = false;
                                        else
                                            canLoadMore = true;
                                    } else
                                        canLoadMore = true;

                                    // The cursor moves only on the last item, after the check
                                    // above, so the whole first page is judged with chunkStart
                                    // still -1.
                                    if (i == (jsonArray.size() - 1)) {
                                        chunkStart = notice.getWorkId();
                                    }
                                }
                                // The adapter receives only this page's items. How they combine
                                // with earlier pages is up to setNotices.
                                noticeAdapter.setNotices(arrayList);
                                noticeAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page ends paging, and the no-record layout replaces the
                                // list only when the very first page is empty.
                                canLoadMore = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }

                            }
                        }
                    } else {
                        canLoadMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An HTTP error or empty body shows the response message and allows another
                    // try.
                    canLoadMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Reached for every outcome past the isAdded check.
                if (progressDialog != null)
                    progressDialog.hideDialog(context);
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                // On a network or parse failure, loading is re-enabled, so the next scroll retries
                // the same chunkStart.
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.hideDialog(context);
            }
        });
    }

    /**
     * Homework counterpart of loadNotices, with the same paging and callback logic but the
     * getWorks endpoint, the "Works" array, the Homework model, a numeric ChunkSize and the
     * teacher entity id.
     */
    public void loadWorks() {
        JsonObject param = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        if (!callFrom.equalsIgnoreCase("ALL"))
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        String date = DateUtils.formatMillis("MMM dd, yyyy", calendar.getTimeInMillis());

        param.addProperty("ChunkSize", 20);
        param.addProperty("ChunkStart", chunkStart);
        param.addProperty("DbCon", SessionUtils.getDbCon(context));
        param.addProperty("EffectiveDate", date);
        param.addProperty("EffectiveText", callFrom);
        param.addProperty("StudentId", studentId);
        param.addProperty("Entity", SessionUtils.getEntity(context));
        param.addProperty("EntityId", SessionUtils.getTeacherEntityId(context));

        ApiClient.getClient(context).getService().getWorks(AppUtils.getAuthToken(getActivity()), param).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // Same early return as in loadNotices, since context is null after detach.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("Works").isJsonNull()) {
                            com.google.gson.JsonArray jsonArray = response.body().getAsJsonArray("Works");
                            com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            com.google.gson.Gson gson = builder.create();

                            ArrayList<Homework> arrayList = new ArrayList();

                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    Homework work = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Homework.class);
                                    arrayList.add(work);
                                    // a first page with fewer than 10 items means there is nothing more to load
                                    if (chunkStart == -1) {
                                        if (arrayList.size() < 10)
                                            canLoadMore = false;
                                        else
                                            canLoadMore = true;
                                    } else
                                        canLoadMore = true;

                                    if (i == (jsonArray.size() - 1)) {
                                        // As in loadNotices, the cursor becomes the last work's id
                                        // only after the final first-page check.
                                        chunkStart = work.getWorkId();
                                    }
                                }
                                workAdapter.setWorks(arrayList);
                                workAdapter.notifyDataSetChanged();
                            } else {
                                canLoadMore = false;
                                // The empty-state view is shown only when the first page is empty,
                                // and a later empty page just stops paging.
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        canLoadMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    canLoadMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.hideDialog(context);
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                // Re-enables loading so a later scroll retries from the unchanged cursor.
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.hideDialog(context);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 is the item added in onCreateOptionsMenu.
        if (item.getItemId() == 1) {
            // Requires the host activity to be an AppCompatActivity.
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<OptionItem> items = new ArrayList<>();
            // The three type options appear only for the homework list, so a notice list starts
            // with the calendar option.
            if (activityFrom.equalsIgnoreCase("Homework")) {
                items.add(new OptionItem(R.drawable.ic_homework, "Homework", ""));
                items.add(new OptionItem(R.drawable.ic_test, "Test", ""));
                items.add(new OptionItem(R.drawable.ic_assignment, "Assignment", ""));
            }
            items.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
            // Approval options are left out for role 2.
            if (SessionUtils.getUserRole(context) != 2) {
                items.add(new OptionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                items.add(new OptionItem(R.drawable.ic_approved, "Approved", ""));
                items.add(new OptionItem(R.drawable.ic_not_approved, "Not Approved", ""));
            }
            OptionsBottomSheet sheet = new OptionsBottomSheet(context, items);
            sheet.show(fragmentManager, "");
        }

        // The superclass result is returned even when item 1 was handled here.
        return super.onOptionsItemSelected(item);
    }
}
