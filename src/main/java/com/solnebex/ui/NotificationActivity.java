/*
 * Shows the signed-in user's notifications as a list that loads 20 at a time and can be filtered
 * by read status and by category. setupList builds the adapter and the endless-scroll listener,
 * then starts the first load. Each later load is started by scrolling, by the filter dialog or by
 * the options menu. loadNotifications sends the current cursor and filters and appends what comes
 * back. It also moves the chunkStart cursor to the last item's id and sets hasMore from the chunk
 * size. The filter and menu paths reset the cursor to -1 and clear the adapter before reloading.
 * Tapping a row marks it read on the server if needed and opens a screen chosen by the item's type
 * id.
 */
package com.solnebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnebex.Fragment.PreviousWarningCardFragment;
import com.solnebex.Fragment.StudentAttendanceCalendarFargment;
import com.solnebex.R;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.NotificationAdapter;
import com.solnebex.api.ApiClient;
import com.solnebex.dialog.NotificationFilterDialog;
import com.solnebex.model.NotificationItem;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.EndlessScrollListener;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;

import com.solnebex.core.ui.base.BaseActivity;
import com.solnebex.core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity {

    /**
     * Both views stay null until ButterKnife.bind in onCreate runs the generated binding. After
     * that they are used by the response callback to switch between the list and the no-record
     * layout.
     */
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerNotification)
    RecyclerView mRecyclerNotification;

    /**
     * Created in setupList. The response callbacks, the filter dialog and the menu handlers all
     * use it, so setupList must run before any of them.
     */
    private NotificationAdapter adapter;
    /**
     * Only loadNotifications shows this dialog, but the callbacks of both requests dismiss it when
     * they finish.
     */
    private LoadingDialog progressDialog;

    /**
     * Cursor sent as ChunkStart. -1 asks for the first chunk, and after each non-empty chunk it
     * holds that chunk's last item id. It also tells an empty first page from an empty later page.
     */
    private int chunkStart = -1;
    /**
     * Both are sent with every request. categoryId is set by the options menu, where "all" is -1.
     * statusId is set by the filter dialog.
     */
    private int categoryId = -1, statusId;
    /**
     * Gates the endless-scroll listener. It is cleared before each scroll-triggered request so one
     * scroll burst sends a single request, and set back to true when a full chunk of 20
     * arrives or when the request fails, so that a later scroll retries.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Status 0 is the value the filter dialog handler titles "Unread", so it matches the
        // toolbar title set just below.
        statusId = 0;

        // getSupportActionBar is only configured when the base class reports a toolbar.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Notifications(Unread)");
        }

        // Must exist before setupList, because setupList starts the first load and that load shows
        // this dialog.
        progressDialog = new LoadingDialog(this, "Please wait...");

        setupList();
    }

    /**
     * Builds the request body from session values and the current filters and cursor, then
     * enqueues it asynchronously. The Retrofit callbacks run on the Android main thread, so they
     * can update views and fields directly.
     */
    private void loadNotifications() {
        // When offline, hasMore is restored so a later scroll can try again. The dialog is never
        // shown on this path, so nothing needs dismissing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hasMore = true;
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        JsonObject mBuilder = new JsonObject();
        mBuilder.addProperty("DbCon", SessionUtils.getDbCon(this));
        // The UserId depends on the user type: type 2 sends the parent id, type 1 sends the
        // literal "-1", and any other type sends the teacher id. For example, user type 3 sends
        // getTeacherId.
        mBuilder.addProperty("UserId", (SessionUtils.getUserTypeId(this) == 2) ?
                SessionUtils.getParentId(this) : (SessionUtils.getUserTypeId(this) == 1) ? "-1" : SessionUtils.getTeacherId(this));
        mBuilder.addProperty("UserTypeId", SessionUtils.getUserTypeId(this));
        // The 20 here must stay equal to the 20 tested in onResponse. If the two differ, hasMore
        // will no longer show whether another page exists.
        mBuilder.addProperty("ChunkSize", 20);
        mBuilder.addProperty("ChunkStart", chunkStart);
        mBuilder.addProperty("StatusId", statusId);
        mBuilder.addProperty("CategoryId", categoryId);

        ApiClient.getInstance(this).getApiService()
                .getNotifications(AppUtils.getToken(this), mBuilder).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An HTTP error or an empty body falls to the outer else, which shows
                // response.message and allows a retry.
                if (response.isSuccessful() && response.body() != null) {
                    // The status is compared ignoring case. Any other status shows the server's
                    // Message text instead of items.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // If the array is JSON null, the list, the cursor and hasMore are all left
                        // as they were, and only the dialog is dismissed.
                        if (!response.body().get("RetreiveNotification").isJsonNull()) {
                            JsonArray retrieveAppointment
                                    = response.body().getAsJsonArray("RetreiveNotification");


                            // Lenient parsing, with BooleanTypeAdapter registered for primitive
                            // boolean, means every boolean field of NotificationItem is read
                            // through that adapter rather than Gson's default.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();

                            ArrayList<NotificationItem> arrayList = new ArrayList<>();

                            if (retrieveAppointment.size() > 0) {
                                for (int i = 0; i < retrieveAppointment.size(); i++) {
                                    JsonObject object = retrieveAppointment.get(i).getAsJsonObject();

                                    NotificationItem item = gson.fromJson(object, NotificationItem.class);

                                    arrayList.add(item);

                                    // the last item's id is the start of the next chunk
                                    if (i == (retrieveAppointment.size() - 1)) {
                                        chunkStart = item.getId();
                                    }

                                    // The test depends only on the array size, so each pass sets
                                    // the same value. A chunk of 20 keeps paging on, and a shorter
                                    // one stops it. For example, 20 items gives true and 7 items
                                    // gives false.
                                    if (retrieveAppointment.size() == 20) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                }

                                // Items are appended to what the adapter already holds. The filter
                                // and menu handlers clear it first so that a new filter replaces
                                // the list.
                                adapter.addItems(arrayList);
                                adapter.notifyDataSetChanged();

                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerNotification.setVisibility(View.VISIBLE);

                            } else {
                                // An empty chunk ends paging. The no-record layout appears only
                                // when this was the first request (chunkStart still -1), so an
                                // empty later page keeps the rows already shown.
                                hasMore = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerNotification.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // On a server-reported failure, chunkStart is unchanged, so the next
                        // scroll asks for the same chunk again.
                        hasMore = true;
                        Toast.makeText(NotificationActivity.this, response.body()
                                .get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMore = true;
                    Toast.makeText(NotificationActivity.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                // Reached from every branch of onResponse, so the dialog is closed however the
                // response turned out.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or parsing failures also leave the cursor alone and re-enable scrolling
                // for a retry.
                hasMore = true;
                Toast.makeText(NotificationActivity.this, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }
            }
        });
    }

    /**
     * Posts only the item's id. On an HTTP success it sets the item's read flag and passes it to
     * adapter.updateItem so the row redraws. This request does not show the loading dialog, but
     * its callbacks still dismiss it.
     */
    private void markAsRead(final NotificationItem item) {

        JsonObject mBuilder = new JsonObject();
        mBuilder.addProperty("DbCon", SessionUtils.getDbCon(this));
        mBuilder.addProperty("Id", item.getId());

        ApiClient.getInstance(this).getApiService()
                .markNotificationRead(AppUtils.getToken(this), mBuilder).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only the HTTP status is checked. The response body is not read.
                if (response.isSuccessful()) {
                    item.setRead(true);

                    adapter.updateItem(item);
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(NotificationActivity.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(NotificationActivity.this, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }
            }
        });
    }

    /**
     * Wires the click handler, the layout manager and the paging listener, then starts the first
     * load. onCreate calls it after the dialog is created.
     */
    private void setupList() {
        adapter = new NotificationAdapter(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final NotificationItem item, int pos, boolean isLongClick) {
                // The mark-read request runs in parallel with the navigation below. The new screen
                // opens without waiting for it.
                if (!item.isRead())
                    markAsRead(item);

                Intent intent = null;
                // Each type id picks a target screen and its extras. Ids not listed, such as 6 or
                // 34, fall through to default, leave intent null, and open nothing.
                switch (item.getData().getTypeId()) {
                    case 1:
                        // warning card
                        intent = new Intent(NotificationActivity.this,
                                WarningCardDetailActivity.class);
                        // Types 1 and 2 open the same screen and differ only in card_type, "W"
                        // versus "A".
                        intent.putExtra("solnebex.intent.extra.card_type", "W");
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("solnebex.intent.extra.ID", item.getData().getReferenceId());
                        break;
                    case 2:
                        intent = new Intent(NotificationActivity.this,
                                WarningCardDetailActivity.class);
                        intent.putExtra("solnebex.intent.extra.card_type", "A");
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("solnebex.intent.extra.ID", item.getData().getReferenceId());
                        break;
                    case 3:
                        // student leave
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        // Types 3 and 4 differ only in frag_tag. Both pass the reference id under
                        // the STUDENT_ID key.
                        intent.putExtra("solnebex.intent.extra.frag_tag", "StudentLeaveFragment");
                        intent.putExtra("solnebex.intent.extra.STUDENT_ID", item.getData().getReferenceId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;
                    case 4:
                        // teacher leave
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("solnebex.intent.extra.frag_tag", "TeacherLeaveFragment");
                        intent.putExtra("solnebex.intent.extra.STUDENT_ID", item.getData().getReferenceId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;
                    case 5:
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        // Here the reference id is passed as a String, unlike the other cases that
                        // pass getReferenceId as returned.
                        intent.putExtra("solnebex.intent.extra.STUDENT_ID", String.valueOf(item.getData().getReferenceId()));
                        break;
                    case 7:
                    case 24:
                    case 17:
                    case 8:
                    case 16:
                    case 25:
                    case 18:
                        // All seven ids share this ViewDetailsActivity setup with CALL_FROM
                        // "Notice".
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("solnebex.intent.extra.ID", item.getData().getReferenceId());
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "Notice");
                        break;
                    case 9:
                    case 10:
                    case 11:
                        // This branch starts the activity itself and leaves intent null, so the
                        // check at the end starts nothing more. Cases 19 and 20 work the same way.
                        startActivity(new Intent(NotificationActivity.this,
                                LeaveApplicationsActivity.class));
                        break;
                    case 12:
                        // warning card
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("solnebex.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("solnebex.intent.extra.card_type", "W");
                        // Types 12 and 13 use the session's student id rather than the
                        // notification's reference id, and differ only in card_type.
                        intent.putExtra("solnebex.intent.extra.STUDENT_ID", SessionUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "Student");
                        break;
                    case 13:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("solnebex.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("solnebex.intent.extra.STUDENT_ID", SessionUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("solnebex.intent.extra.card_type", "A");
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "Student");
                        break;
                    case 14:
                        // putExtra returns the same Intent, so the chained calls build it in one
                        // expression.
                        intent = new Intent(NotificationActivity.this,
                                AdminNoteCommentActivity.class)
                                .putExtra("solnebex.intent.extra.STUDENT_ID", SessionUtils.getStudentId(NotificationActivity.this))
                                .putExtra("solnebex.intent.extra.PARENT_ID", SessionUtils.getParentId(NotificationActivity.this));
                        break;
                    case 15:
                        intent = new Intent(NotificationActivity.this,
                                FragmentHolderActivity.class);
                        intent.putExtra("solnebex.intent.extra.frag_tag",
                                StudentAttendanceCalendarFargment.TAG);
                        intent.putExtra("solnebex.intent.extra.STUDENT_ID",
                                Integer.parseInt(SessionUtils.getStudentId(NotificationActivity.this)));
                        intent.putExtra("solnebex.intent.extra.name", "Attendance");
                        break;
                    case 19:
                    case 20:
                        startActivity(new Intent(NotificationActivity.this,
                                LeaveApplicationsActivity.class));
                        break;
                    case 21:
                        // warning card teacher
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("solnebex.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("solnebex.intent.extra.card_type", "W");
                        // These are the teacher versions of cases 12 and 13, keyed by TEACHER_ID
                        // and CALL_FROM "Teacher".
                        intent.putExtra("solnebex.intent.extra.TEACHER_ID", SessionUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 22:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("solnebex.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("solnebex.intent.extra.card_type", "A");
                        intent.putExtra("solnebex.intent.extra.TEACHER_ID", SessionUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 23:
                        intent = new Intent(NotificationActivity.this,
                                NoticeDashboardTabActivity.class);
                        break;
                    case 26:
                    case 27:
                        intent = new Intent(NotificationActivity.this, AppointmentListActivity.class);
                        break;
                    case 29:
                        //work
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        // Type 29 differs from 28 and 30 by the extra_activity_from extra and by
                        // the lowercase "work" value for CALL_FROM.
                        intent.putExtra("extra_activity_from", "Notification");
                        intent.putExtra("solnebex.intent.extra.ID", item.getData().getReferenceId());
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "work");
                        break;
                    case 28:
                    case 30:
                        //work
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("solnebex.intent.extra.ID", item.getData().getReferenceId());
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "Work");
                        break;
                    case 33:
                        //work
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", "Work");
                        intent.putExtra("solnebex.intent.extra.ID", item.getData().getReferenceId());
                        break;

                    case 35:
                        //work
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("solnebex.intent.extra.WORK_ID", item.getData().getReferenceId());
                        break;
                    case 32:
                        //work
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("solnebex.intent.extra.WORK_ID", item.getData().getReferenceId());
                        // The notification's extra string is parsed as the student id. A null or
                        // non-numeric value throws NumberFormatException.
                        intent.putExtra("solnebex.intent.extra.STUDENT_ID", Integer.parseInt(item.getData().getExtra()));
                        break;
                    case 31:
                        //video
                        intent = new Intent(NotificationActivity.this, VideoActivity.class);
                        // For video notifications, the extra string is passed through unchanged as
                        // the video id.
                        intent.putExtra("con_is_video_id", item.getData().getExtra());
                        intent.putExtra("solnebex.intent.extra.ID", item.getData().getReferenceId());
                        intent.putExtra("solnebex.intent.extra.IS_SCHOOL_VIDEO", true);
                        break;
                    default:

                        break;
                }
                // Branches that started their own activity leave intent null, so they are skipped
                // here.
                if (intent != null)
                    startActivity(intent);
            }
        });

        // A vertical, non-reversed layout. The same manager is handed to EndlessScrollListener so
        // it can track scroll positions.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerNotification.setLayoutManager(linearLayoutManager);


        mRecyclerNotification.setAdapter(adapter);
        mRecyclerNotification.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int tPages) {
                // hasMore is cleared before the request so further scroll callbacks are ignored
                // until a full chunk returns or the request fails.
                if (hasMore) {
                    hasMore = false;
                    loadNotifications();
                }
            }
        });

        // This call goes around onLoadMore, so the first chunk is requested whatever hasMore
        // holds.
        loadNotifications();
    }

    /**
     * The generated binding calls this through a debouncing listener. The id check leaves room for
     * more bound views.
     */
    @OnClick(R.id.fab)
    public void OnClick(View mView) {
        if (mView.getId() == R.id.fab) {
            androidx.fragment.app.FragmentManager manager = getSupportFragmentManager();
            NotificationFilterDialog dialog = new NotificationFilterDialog(NotificationActivity.this,
                    statusId, new NotificationFilterDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int status) {
                    // Filters and the cursor are reset before loadNotifications, because the
                    // request body reads these fields when it is built.
                    statusId = status;
                    chunkStart = -1;
                    adapter.clearItems();
                    loadNotifications();
                    // Only statuses -1, 0 and 1 change the title. Any other value keeps the
                    // previous title.
                    switch (status){
                        case -1:
                            getSupportActionBar().setTitle("Notifications(All)");
                            break;
                        case 0:
                            getSupportActionBar().setTitle("Notifications(Unread)");
                            break;
                        case 1:
                            getSupportActionBar().setTitle("Notifications(Read)");
                            break;
                    }
                }
            });
            dialog.show(manager, "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Supplies the category items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_notification_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each category item sets categoryId (all -1, cards 1, leave 2, messages 3, other 4),
        // resets the cursor to -1, clears the list and reloads. Home just finishes.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_all:
                categoryId = -1;
                chunkStart = -1;
                adapter.clearItems();
                loadNotifications();
                break;
            case R.id.action_leave:
                categoryId = 2;
                chunkStart = -1;
                adapter.clearItems();
                loadNotifications();
                break;
            case R.id.action_cards:
                categoryId = 1;
                chunkStart = -1;
                adapter.clearItems();
                loadNotifications();
                break;
            case R.id.action_messages:
                categoryId = 3;
                chunkStart = -1;
                adapter.clearItems();
                loadNotifications();
                break;
            case R.id.action_other:
                categoryId = 4;
                chunkStart = -1;
                adapter.clearItems();
                loadNotifications();
                break;
        }

        // super is called for every item, including ones handled above, and its result is what
        // gets returned.
        return super.onOptionsItemSelected(item);
    }
}
