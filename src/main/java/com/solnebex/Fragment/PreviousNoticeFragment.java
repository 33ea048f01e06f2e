/*
 * Shows a paged list of notices in a RecyclerView and opens a detail screen for the notice tapped.
 * When the view is created it reads the fragment arguments and picks one of three loaders. The
 * parent loader runs when a parent id was passed. Otherwise user type 1 with no teacher id gets
 * the plain notice list, and every other case gets the class notice list for a user id. Each
 * loader posts a JSON body with ChunkSize 20 and the shared chunkStart cursor, appends the parsed
 * ShowNotices array to the adapter, and moves chunkStart to the id of the last notice received.
 * The endless scroll listener asks for the next page only while hasMorePages is set. Results from
 * the add screen (request 101) or the detail screen (request 102) reset chunkStart to -1, clear
 * the adapter and reload from the first page.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solnebex.adapter.PreviousNoticeAdapter;
import com.solnebex.model.Notice;
import com.solnebex.model.OptionItem;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.ui.widget.OptionsBottomSheet;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.DateUtils;
import com.solnebex.utils.EndlessScrollListener;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;
import com.solnebex.api.ApiClient;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.R;
import com.solnebex.core.base.ui.BackHandler;
import com.solnebex.core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class PreviousNoticeFragment extends BackHandler {

    /**
     * Set in onAttach and read by every loader, toast and dialog call.
     */
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * Read from the arguments in onCreateView. A non-empty parentId sends every load to the parent
     * loader. For user type 1, a null userTeacherId selects loadNotices and a set one is parsed as
     * the class-notice user id.
     */
    private String className, parentId, teacherId,userTeacherId;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    private PreviousNoticeAdapter adapter;
    /**
     * Both come from the arguments and are 0 when their keys are absent. Both are forwarded to the
     * new-notice screen, and loadNoticesForUser also sends teacherClassId.
     */
    private int classId, teacherClassId;
    /**
     * isAdmin and fromActivity together decide whether the add item appears in the menu.
     * loadEnabled gates every load that is not for a parent.
     */
    private boolean isAdmin, loadEnabled = true, fromActivity = false;
    /**
     * Written by the item click handler as the reformatted dates it forwards to the detail screen.
     */
    private String date, selectedDate;
    /**
     * Paging cursor. -1 asks for the first page. After a non-empty page it holds the id of the
     * last notice received, which the next request sends as ChunkStart.
     */
    private int chunkStart = -1;
    /**
     * Cleared by onLoadMore before a request and set again by the loader's response, so only one
     * scroll-triggered load runs at a time.
     */
    private boolean hasMorePages = true;

    // Only strings of at most 18 characters are treated as parseable dates
    private boolean isShortDate(String date) {
        return date.length() <= 18;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and neither the info item nor
        // the add item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Views must be bound before setupRecyclerView, which uses mRecyclerView, mImgHW and
        // mTxtEmpty.
        bindViews(view);
        setupRecyclerView();
        // Created before any loader runs, because every loader response dismisses it.
        loadingDialog = new LoadingDialog(context, "Please wait...");
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so classId is 0 if the caller did
            // not pass it.
            classId = getArguments().getInt("solnebex.intent.extra.CLASS_ID");
            className = getArguments().getString("solnebex.intent.extra.CLASS_NAME");
            if (getArguments().containsKey("solnebex.intent.extra.PARENT_ID"))
                parentId = getArguments().getString("solnebex.intent.extra.PARENT_ID");
            if (getArguments().containsKey("solnebex.intent.extra.TEACHER_ID"))
                teacherId = getArguments().getString("solnebex.intent.extra.TEACHER_ID");

            // Bundle keys are case-sensitive, so this key has to be spelled exactly as the caller
            // wrote it.
            if(getArguments().containsKey("solnebex.intent.extra.USer_TEACHER_ID"))
                this.userTeacherId = getArguments().getString("solnebex.intent.extra.USer_TEACHER_ID");

            if (getArguments().containsKey("solnebex.intent.extra.is_admin"))
                isAdmin = getArguments().getBoolean("solnebex.intent.extra.is_admin");
            if (getArguments().containsKey("extra_activity_from"))
                fromActivity = getArguments().getBoolean("extra_activity_from");
            // Like classId, this is 0 when the key is absent.
            teacherClassId = getArguments().getInt("solnebex.intent.extra.TEACHER_CLASS_ID");

        }
        // parentId takes precedence over every other path. loadNoticesForParent does its own
        // NetworkUtils.isNetworkAvailable check and shows the dialog itself, so neither happens here.
        if (!TextUtils.isEmpty(parentId)) {
            loadNoticesForParent(parentId);
        } else if (loadEnabled) {
            // Without a network nothing is requested and the list stays empty. hasMorePages stays
            // true, so a later scroll tries again.
            if (NetworkUtils.isNetworkAvailable(context)) {
                loadingDialog.show();
                // Picks the id to send. For user type 1 it is userTeacherId when set and otherwise
                // the session user id. For any other type it is always the session user id. For
                // example, type 1 with userTeacherId "45" yields 45.
                String userId = (SessionUtils.getUserTypeId(context) == 1) ?
                        (userTeacherId==null ?SessionUtils.getUserId(context):userTeacherId )
                        : SessionUtils.getUserId(context);

                // A type 1 user without a teacher id gets the general notice list, which sends the
                // session user id and no TeacherClassId.
                if (SessionUtils.getUserTypeId(context) == 1) {
                    if (this.userTeacherId == null) {
                        loadNotices();
                        return view;
                    }
                    else
                        loadNoticesForUser(Integer.parseInt(this.userTeacherId));
                }
                else
                    loadNoticesForUser(Integer.parseInt(userId));
            } else
                Toast.makeText(context, getString(R.string.no_network),
                        Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed here so it does not outlive the fragment's view when a request
        // is still pending.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item has id 2, which onOptionsItemSelected maps to opening the new-notice
        // screen. It is added only when both flags are true.
        if (isAdmin && fromActivity) {
            menu.add(0, 2, 2, "")
                    .setIcon(getResources().getDrawable(R.drawable.plus))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // The info item has id 1 and is added in every case.
        menu.add(1, 1, 1, "")
                .setIcon(R.drawable.info)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                OptionsBottomSheet mOptionsBottomSheet;
                // Throws ClassCastException unless the attached context is an
                // androidx.appcompat.app.AppCompatActivity.
                androidx.fragment.app.FragmentManager fragmentManager = ((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<OptionItem> mItems = new ArrayList<>();
                // The sheet gets a single option. What happens when it is chosen is up to
                // OptionsBottomSheet.
                mItems.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
                mOptionsBottomSheet = new OptionsBottomSheet(context, mItems);
                mOptionsBottomSheet.show(fragmentManager, "");
                // Case 1 breaks, so the return value comes from super.onOptionsItemSelected. Case 2 returns true
                // itself.
                break;

            case 2:
                Bundle bundle = new Bundle();
                bundle.putInt("solnebex.intent.extra.CLASS_ID", classId);
                bundle.putBoolean("solnebex.intent.extra.DATE", true);
                // The is_admin extra carries fromActivity, not isAdmin.
                bundle.putBoolean("solnebex.intent.extra.is_admin", fromActivity);
                // The holder activity receives NewNoticeFragment.TAG under frag_tag, together with
                // the class and teacher values below.
                bundle.putString("solnebex.intent.extra.frag_tag", NewNoticeFragment.TAG);
                bundle.putString("solnebex.intent.extra.CLASS_NAME", className);
                bundle.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                bundle.putString("solnebex.intent.extra.TEACHER_ID", teacherId);
                // Request code 101. onActivityResult reloads on it only when the result extras contain
                // AppUtils.EXTRA_REFRESH.
                startActivityForResult(new Intent(context, FragmentHolderActivity.class).putExtras(bundle), 101);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one page of notices for the session user, with no TeacherClassId. The caller shows
     * the loading dialog and checks the network first. This method dismisses the dialog on every
     * response path.
     */
    private void loadNotices() {
        JsonObject map = new JsonObject();
        map.addProperty("DbCon", SessionUtils.getDbCon(context));
        map.addProperty("UserId", SessionUtils.getUserId(context));
        // The page size asked for is 20, while the hasMorePages test below uses a first-page
        // threshold of 10.
        map.addProperty("ChunkSize", 20);
        map.addProperty("ChunkStart", chunkStart);
        // The request runs asynchronously. Retrofit on Android calls onResponse and onFailure on
        // the main thread, so the views can be touched there.
        ApiClient.getInstance(context).getApiService().getNotices(AppUtils.getToken(getActivity()), map).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // When the fragment is no longer added to an activity, this returns before
                // touching views or calling getString, which would throw then.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared without regard to case, so values such as "success" also
                    // count as success.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // When ShowNotices is JSON null, the list and cursor stay unchanged and
                        // hasMorePages keeps its current value.
                        if (!response.body().get("ShowNotices").isJsonNull()) {
                            try {
                                JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");
                                // Lenient parsing and BooleanTypeAdapter decide how boolean fields
                                // in each notice are read. The Gson instance is built again for
                                // each response.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();
                                ArrayList<Notice> mItems = new ArrayList<>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Notice item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice.class);
                                        mItems.add(item);
                                        // chunkStart still holds the request's cursor here,
                                        // because it changes only after this line on the last
                                        // item. A first page with 7 items gives false, and a first
                                        // page with 12 gives true. Any later non-empty page gives
                                        // true.
                                        hasMorePages = chunkStart != -1 || jsonArray.size() >= 10;
                                        if (i == jsonArray.size() - 1) {
                                            // The next request continues after this id.
                                            chunkStart = item.getId();
                                        }
                                    }
                                    // Items are appended, never replaced. Callers that want a
                                    // fresh list reset chunkStart and clear the adapter first.
                                    adapter.addItems(mItems);
                                    adapter.notifyDataSetChanged();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                } else {
                                    // An empty page ends paging. The no-record view is shown only
                                    // when that page was the first one, so earlier pages stay
                                    // visible.
                                    hasMorePages = false;
                                    if (chunkStart == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception ex) {
                                // A parsing exception is printed and swallowed. The dialog is
                                // still dismissed below.
                                ex.printStackTrace();
                            }
                        }

                    } else {
                        // A non-success status sets hasMorePages again, so a later scroll retries.
                        // The toast shows the server's Message field.
                        hasMorePages = true;
                        Toast.makeText(context,
                                response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For an unsuccessful HTTP status or an empty body, the toast shows the HTTP
                    // status message.
                    hasMorePages = true;
                    Toast.makeText(context,
                            response.message(), Toast.LENGTH_SHORT).show();
                }
                // dismissDialog runs after every branch of a delivered response.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                // A transport failure also sets hasMorePages again, so scrolling can retry.
                hasMorePages = true;
                Toast.makeText(context, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }
        });

    }

    /**
     * Requests one page of class notices for the given user id and the teacherClassId from the
     * arguments. The caller shows the dialog and checks the network first. The response handling
     * matches loadNotices, except that parsing is not wrapped in a try block.
     */
    private void loadNoticesForUser(int UserId) {
        JsonObject map = new JsonObject();
        map.addProperty("DbCon", SessionUtils.getDbCon(context));
        map.addProperty("TeacherClassId", teacherClassId);
        map.addProperty("UserId", UserId);
        map.addProperty("ChunkSize", 20);
        // The cursor shared with the other loaders. It is -1 on the first call and after any
        // reload from onActivityResult.
        map.addProperty("ChunkStart", chunkStart);
        ApiClient.getInstance(context).getApiService().getClassNotices(AppUtils.getToken(getActivity()), map).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ShowNotices").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            ArrayList<Notice> mItems = new ArrayList<>();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    Notice item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice.class);
                                    mItems.add(item);
                                    // Same rule as in loadNotices: a first page needs at least 10
                                    // items to enable further paging.
                                    hasMorePages = chunkStart != -1 || jsonArray.size() >= 10;
                                    if (i == jsonArray.size() - 1) {
                                        chunkStart = item.getId();
                                    }
                                }
                                if (chunkStart == -1) {
                                    adapter.clear();
                                }
                                // New items are appended after any already shown.
                                adapter.addItems(mItems);
                                adapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty page stops paging. The empty view appears only when the
                                // adapter would otherwise show nothing from a first load.
                                hasMorePages = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A non-success status sets hasMorePages again and toasts the server
                        // Message.
                        hasMorePages = true;
                        Toast.makeText(context,
                                response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMorePages = true;
                    Toast.makeText(context,
                            response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                // On a transport failure, paging can be retried by a later scroll.
                hasMorePages = true;
                Toast.makeText(context, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }
        });
    }

    /**
     * Parent variant. It sends UserTypeId 2 with the parent id and the session entity, and does
     * its own NetworkUtils.isNetworkAvailable check and dialog.
     */
    private void loadNoticesForParent(String parentId) {
        // Offline, no request is made and no dialog is shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            JsonObject map = new JsonObject();
            map.addProperty("DbCon", SessionUtils.getDbCon(context));
            // The parent id is sent as a string under Id, not under UserId as the other loaders
            // do.
            map.addProperty("Id", parentId);
            map.addProperty("UserTypeId", 2);
            map.addProperty("ChunkSize", 20);
            map.addProperty("ChunkStart", chunkStart);
            // Entity and EntityId come from the session store and are sent with every parent
            // request.
            map.addProperty("Entity", SessionUtils.getEntity(context));
            map.addProperty("EntityId", SessionUtils.getEntityId(context));
            ApiClient.getInstance(context).getApiService().getParentNotices(AppUtils.getToken(getActivity()), map).enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            if (!response.body().get("ShowNotices").isJsonNull()) {
                                JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();
                                ArrayList<Notice> mItems = new ArrayList<>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Notice item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice.class);
                                        mItems.add(item);
                                        // Same paging rule as the other loaders: a first page
                                        // needs at least 10 items for paging to continue.
                                        hasMorePages = chunkStart != -1 || jsonArray.size() >= 10;
                                        if (i == jsonArray.size() - 1) {
                                            chunkStart = item.getId();
                                        }
                                    }
                                    // Appended to the existing list. A fresh load needs the cursor
                                    // reset and the adapter cleared first.
                                    adapter.addItems(mItems);
                                    adapter.notifyDataSetChanged();
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty page ends paging. The no-record view appears only
                                    // for an empty first page.
                                    hasMorePages = false;
                                    if (chunkStart == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // A non-success status allows a retry on the next scroll and toasts
                            // the server Message.
                            hasMorePages = true;
                            Toast.makeText(context,
                                    response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hasMorePages = true;
                        Toast.makeText(context,
                                response.message(), Toast.LENGTH_SHORT).show();
                    }
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(context);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!isAdded()) return;
                    // After a failure hasMorePages is set again so a later scroll can retry.
                    hasMorePages = true;
                    Toast.makeText(context, getString(R.string.not_responding),
                            Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(context);
                }
            });
        } else {
            // Restores the flag onLoadMore cleared, so a scroll once the network is back can load
            // again.
            hasMorePages = true;
            Toast.makeText(context, getString(R.string.no_network),
                Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupRecyclerView() {
        // The adapter is created here, once per view, and every loader appends to it.
        mRecyclerView.setHasFixedSize(true);
        // The click handler builds the extras for the detail screen from the tapped notice and
        // starts it with request code 102.
        adapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Notice item, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("solnebex.intent.extra.TYPE", "NOTICE");
                bundle.putString(AppUtils.EXTRA_TITLE, item.getTitle());
                // Runs of spaces are collapsed before the length check. A value still longer than
                // 18 characters is not parsed, and no DATE extra is sent.
                if (isShortDate(item.getDate().replaceAll(" +", " "))) {
                    if (!TextUtils.isEmpty(item.getDate())) {
                        // Quotes are stripped, the value is parsed with MM/dd/yyyy and reformatted
                        // as MMM dd, yyyy. The result is also kept in the date field.
                        date = DateUtils.format("MMM dd, yyyy",
                                DateUtils.parse("MM/dd/yyyy", item.getDate().replace("\"", ""))
                                        );
                        bundle.putString("solnebex.intent.extra.DATE", date);
                    }
                }
                selectedDate = null;
                // Here emptiness is checked before the length test. The same parse and format
                // pattern is used as for the main date.
                if (!TextUtils.isEmpty(item.getSelectedDate()) && isShortDate(item.getSelectedDate().replaceAll(" +", " "))) {
                    selectedDate = DateUtils.format("MMM dd, yyyy",
                            DateUtils.parse("MM/dd/yyyy", item.getSelectedDate().replace("\"", ""))
                                    );
                }
                // selectedDate is a date only when isShortDate passes. Otherwise null is sent,
                // never the value left from an earlier click.
                bundle.putString("solnebex.intent.extra.SELECTED_DATE", selectedDate);
                bundle.putString("solnebex.intent.extra.DESCRIPTION", item.getDescription());
                bundle.putString("solnebex.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                // Images and attachments are forwarded as parcelable lists taken directly from the
                // notice.
                bundle.putParcelableArrayList("solnebex.intent.extra.IMAGES", item.getImages());
                bundle.putString("extra_entity_for", item.getEntityFor());
                bundle.putBoolean("solnebex.intent.extra.enable_comment", item.isCommentEnabled());
                bundle.putBoolean("solnebex.intent.extra.is_solution", false);
                bundle.putBoolean("solnebex.intent.extra.is_admin", isAdmin);
                bundle.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, item.getAttachments());
                bundle.putString("extra_entity_for", item.getEntityFor());
                bundle.putString("solnebex.intent.extra.TEACHER_ID", teacherId);
                // Deletion is enabled for every notice opened from this list.
                bundle.putBoolean("solnebex.intent.extra.is_delete", true);
                // The notice id goes out as WORK_ID, which lets the detail screen identify the
                // notice.
                bundle.putInt("solnebex.intent.extra.WORK_ID", item.getId());
                // APPROVAL_STATUS is true only for user type 1 and false for every other type.
                if (SessionUtils.getUserTypeId(context)==1) {
                    bundle.putBoolean("solnebex.intent.extra.APPROVAL_STATUS", true);
                } else {
                    bundle.putBoolean("solnebex.intent.extra.APPROVAL_STATUS", false);
                }
                // Request code 102. onActivityResult reloads the list when this screen returns RESULT_OK.
                startActivityForResult(new Intent(context, ViewDetailsActivity.class)
                        .putExtras(bundle), 102);
            }
        });
        // The same layout manager is handed to EndlessScrollListener, which uses it to detect when
        // the end of the list is near.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // newDrawable().mutate() gives this image its own drawable state, so the color filter
        // below does not tint other drawables built from R.drawable.notice.
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.notice).getConstantState()
                .newDrawable().mutate();
        // MULTIPLY blends the icon's own colors with the fixed tint, giving the muted look of the
        // empty state.
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        mImgHW.setBackground(drawable);
        // The empty-state text is set here once. It is shown whenever a loader makes the no-record
        // layout visible.
        mTxtEmpty.setText("Notice not found.");
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The flag is cleared before the request so repeated scroll events cannot start
                // overlapping loads. The loader's response recomputes it. When the network check fails it is
                // restored at once so a later scroll can retry.
                if (hasMorePages) {
                    hasMorePages = false;
                    // A parent load checks the network itself and restores hasMorePages when
                    // offline, so no check is needed here.
                    if (!TextUtils.isEmpty(parentId)) {
                        loadNoticesForParent(parentId);
                    } else if (loadEnabled) {
                        // This branch follows the same rules as onCreateView for choosing between
                        // loadNotices and loadNoticesForUser.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            loadingDialog.show();
                            // Same id choice as in onCreateView: userTeacherId for type 1 when set,
                            // otherwise the session user id.
                            String userId = (SessionUtils.getUserTypeId(context) == 1) ?
                                    (userTeacherId==null?SessionUtils.getUserId(context):userTeacherId):
                                    SessionUtils.getUserId(context);

                            if (SessionUtils.getUserTypeId(context) == 1) {
                                if (userTeacherId == null) {
                                    loadNotices();
                                }
                                else
                                    loadNoticesForUser(Integer.parseInt(userId));
                            }else
                                loadNoticesForUser(Integer.parseInt(userId));
                        } else {
                            // When offline, the flag cleared above is restored so the next scroll
                            // can try again.
                            hasMorePages = true;
                            Toast.makeText(context, getString(R.string.no_network),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onAttach stores the context and this clears it. Code running after onDetach, such as a late network
        // callback, sees a null context.
        context = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The try block also catches a null Intent or a null extras bundle returned for request
        // 101. The exception is printed and nothing reloads.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 101:
                    // Request 101 ignores resultCode. It reloads only when the returned extras
                    // contain AppUtils.EXTRA_REFRESH, whatever its value.
                    if (!data.getExtras().containsKey(AppUtils.EXTRA_REFRESH))
                        return;
                    // For a parent, the cursor and the list are reset before the parent loader,
                    // which does its own network check.
                    if (!TextUtils.isEmpty(parentId)) {
                        chunkStart = -1;
                        adapter.clear();
                        loadNoticesForParent(parentId);
                        return;
                    }
                    if (!loadEnabled)
                        return;
                    // For request 101 the reset happens only after the network check succeeds, so
                    // offline the current list stays visible.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (SessionUtils.getUserTypeId(context) == 1) {
                            if (userTeacherId == null) {
                                chunkStart = -1;
                                adapter.clear();
                                loadNotices();
                            }
                            else{
                                chunkStart = -1;
                                adapter.clear();
                                loadNoticesForUser(Integer.parseInt(userTeacherId));
                            }
                        }
                        else {
                            chunkStart = -1;
                            adapter.clear();
                            loadNoticesForUser(Integer.parseInt(SessionUtils.getUserId(context)));
                        }
                    } else Toast.makeText(context, getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                    break;

                case 102:
                    // Request 102 reloads only when the detail screen returns RESULT_OK.
                    if (resultCode != Activity.RESULT_OK)
                        return;
                    // Here the cursor reset and the clear happen before the network check, so
                    // without a network the list stays empty until the next load.
                    chunkStart = -1;
                    adapter.clear();
                    if (!TextUtils.isEmpty(parentId)) {
                        // The parent loader does its own network check and shows its own dialog.
                        loadNoticesForParent(parentId);
                        return;
                    }
                    // This branch follows the same id choice as onCreateView, with chunkStart and
                    // the adapter already reset above.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (SessionUtils.getUserTypeId(context) == 1) {
                            if(userTeacherId==null)
                                loadNotices();
                            else
                                loadNoticesForUser(Integer.parseInt(userTeacherId));

                        }else   loadNoticesForUser(Integer.parseInt(SessionUtils.getUserId(context)));

                    } else Toast.makeText(context, getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
