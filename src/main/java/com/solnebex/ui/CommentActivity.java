/*
 * Shows the comments on one work item or notice and lets the user post a comment, delete a comment
 * or reply, and open a reply or edit screen. onCreate reads intent extras into fields such as
 * dbCon, workId, isAdmin, teacherId and commentOn, and every request body is built from them. Each
 * network action builds a JsonObject, sends it with a Retrofit call and handles the reply on a
 * callback. A successful post or delete calls loadComments, which fetches the whole list again and
 * replaces the adapter contents. loadComments also runs from onCreate, onResume and the
 * swipe-to-refresh gesture.
 */
package com.solnebex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnebex.Fragment.ApprovedWorkFragment;
import com.solnebex.Fragment.PreviousWorkFragment;
import com.solnebex.R;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.CommentAdapter;
import com.solnebex.model.Comment;
import com.solnebex.api.ApiClient;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.DateUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;
import com.solnebex.core.network.NetworkUtils;

import com.solnebex.core.ui.base.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity has no saved state of its own. Every field is filled in onCreate from the intent
 * and the session, and the comment list is rebuilt from the server on each load.
 */
public class CommentActivity extends BaseActivity {

    /**
     * Item id of the info action. onCreateOptionsMenu adds this item only when showInfoMenu is
     * set, and onOptionsItemSelected matches the same id.
     */
    private static final int MENU_NOTICE_INFO = 1;
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;

    @BindView(R.id.rvComments)
    RecyclerView mRecyclerView;

    @BindView(R.id.imgHW)
    ImageView mImgHW;

    @BindView(R.id.txtEmpty)
    TextView mTxtEmpty;

    @BindView(R.id.layoutNoRecord)
    RelativeLayout mLayoutNoRecord;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.edtAddComment)
    EditText mEdtAddComment;

    @BindView(R.id.imgAddComment)
    ImageView mImgAddComment;

    /**
     * Created once in setupRecyclerView. loadComments only swaps its contents and never replaces
     * the adapter itself.
     */
    private CommentAdapter commentAdapter;
    /**
     * Starts empty so setupRecyclerView can hand it to the adapter. loadComments assigns a new
     * list on each successful non-empty load.
     */
    private ArrayList<Comment> commentList;
    /**
     * Shown by postComment and the two delete methods. Every response and failure branch hides it
     * again.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept non-null, because the initializer gives "" and getString with a default returns "" when
     * the extra is missing. This lets the equalsIgnoreCase checks in onCreate run without a null
     * check.
     */
    private String callFrom = "";
    private String dbCon;
    /**
     * Either "work" or "notice", chosen in onCreate. It is sent as CommentOn in every request and
     * passed on as CALL_FROM to ReplyCommentActivity.
     */
    private String commentOn = "";
    /**
     * Read with getInt, so it stays 0 when the extra is absent. It is sent as Id when posting and
     * loading.
     */
    private int workId;
    private CheckBox chkIsPublic;
    /**
     * Kept in step with chkIsPublic by its listener. postComment uses it only for user type 2.
     */
    private boolean isPublic = true;
    /**
     * When true, postComment sends teacherId as LoggedInId and 3 as UserTypeId instead of the
     * session values.
     */
    private boolean isAdmin;
    /**
     * Set only by the presence of the comment_from extra. Its value is never read.
     */
    private boolean showInfoMenu = false;
    private String teacherId;
    private String classId;
    /**
     * First replaced by the intent extras, which may be null. Later it is replaced by a fresh
     * bundle when the notice info screen is launched.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    /**
     * Post comment from here
     */
    public void postComment() {
        // Without a connection the method stops before the loading dialog is shown, so nothing is
        // left to dismiss.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Every branch of both callbacks below hides this dialog again.
        loadingDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Comment", mEdtAddComment.getText().toString());
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        jsonObject.addProperty("Id", workId);
        // Only user type 2 can choose visibility, through the checkbox. Every other type always
        // sends true. For example, a type 2 user who unticked the box sends false, while a type 3
        // user sends true whatever the box shows.
        jsonObject.addProperty("IsPublic", SessionUtils.getUserType(this) == 2 ? Boolean.valueOf(isPublic) : Boolean.TRUE);
        // Precedence is admin first, then session type. An admin sends teacherId, a type 2 user
        // sends the teacher login id, and any other type sends the student login id.
        jsonObject.addProperty("LoggedInId", isAdmin ? teacherId : SessionUtils.getUserType(this) == 2 ?
                SessionUtils.getTeacherLoginId(this)
                :
                SessionUtils.getStudentLoginId(this));
        // Admins are reported as type 3. Everyone else reports their own session user type.
        jsonObject.addProperty("UserTypeId", isAdmin ? 3 : SessionUtils.getUserType(this));
        jsonObject.addProperty("SchoolCode", SessionUtils.getSchoolCode(this));
        jsonObject.addProperty("SchoolId", SessionUtils.getSchoolId(this));
        jsonObject.addProperty("StudentId", SessionUtils.getStudentId(this));

        // The request is queued with enqueue, so the callbacks below run after this method
        // returns.
        Call call = ApiClient.getInstance(this).getService().addComment(AppUtils.getToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (loadingDialog != null)
                            loadingDialog.hide(CommentActivity.this);

                        // Both Status and Message must match, ignoring case, before the post
                        // counts as done. Any other combination shows the server's Message text.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success") &&
                                response.body().get("Message").getAsString().equalsIgnoreCase("SUCCESS")) {

                            // The input is cleared only after a confirmed success, so a failed
                            // post keeps the user's text. The reload then brings in the new
                            // comment.
                            mEdtAddComment.setText("");
                            loadComments();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (loadingDialog != null)
                            loadingDialog.hide(CommentActivity.this);

                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    if (loadingDialog != null)
                        loadingDialog.hide(CommentActivity.this);

                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (loadingDialog != null)
                    loadingDialog.hide(CommentActivity.this);

                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Delete comment from here
     */
    public void deleteComment(String commentId) {

        // No network check is done here. Both callers in setupRecyclerView check the connection
        // before they call this.
        loadingDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CommentId", commentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        // Unlike postComment, this ignores isAdmin. LoggedInId comes from the session alone: the
        // teacher id for type 2, the student id otherwise.
        jsonObject.addProperty("LoggedInId", SessionUtils.getUserType(this) == 2 ?
                SessionUtils.getTeacherLoginId(this)
                :
                SessionUtils.getStudentLoginId(this));

        jsonObject.addProperty("UserTypeId", SessionUtils.getUserType(this));

        Call call = ApiClient.getInstance(this).getService().deleteComment(AppUtils.getToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (loadingDialog != null)
                            loadingDialog.hide(CommentActivity.this);

                        // Only Status is checked here, not Message as postComment does.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();

                            // The list is fetched again so the deleted comment disappears.
                            loadComments();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (loadingDialog != null)
                            loadingDialog.hide(CommentActivity.this);

                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    if (loadingDialog != null)
                        loadingDialog.hide(CommentActivity.this);

                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (loadingDialog != null)
                    loadingDialog.hide(CommentActivity.this);

                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Delete sub comment from here
     */
    public void deleteSubComment(String subCommentId) {

        // Like deleteComment, this relies on its caller to check the network first.
        loadingDialog.show();

        JsonObject jsonObject = new JsonObject();
        // The id is the SubId taken from the reply's JSON by the delete-reply dialog in
        // setupRecyclerView.
        jsonObject.addProperty("SubCommentId", subCommentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        jsonObject.addProperty("LoggedInId", SessionUtils.getUserType(this) == 2 ?
                SessionUtils.getTeacherLoginId(this)
                :
                SessionUtils.getStudentLoginId(this));
        jsonObject.addProperty("UserTypeId", SessionUtils.getUserType(this));

        Call call = ApiClient.getInstance(this).getService().deleteSubComment(AppUtils.getToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (loadingDialog != null)
                            loadingDialog.hide(CommentActivity.this);

                        // Success reloads the whole list rather than removing the single reply
                        // locally.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();

                            loadComments();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (loadingDialog != null)
                            loadingDialog.hide(CommentActivity.this);

                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    if (loadingDialog != null)
                        loadingDialog.hide(CommentActivity.this);

                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (loadingDialog != null)
                    loadingDialog.hide(CommentActivity.this);

                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load all comments from here
     */
    public void loadComments() {

        // The swipe spinner is not stopped on this early return.
        if (!NetworkUtils.isNetworkAvailable(this)) {

            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        jsonObject.addProperty("Id", workId);
        // The test is reversed from the post and delete paths. Only type 3 sends the student login
        // id, and every other type, including 2, sends the teacher login id.
        jsonObject.addProperty("LoggedInId", SessionUtils.getUserType(this) == 3 ?
                SessionUtils.getStudentLoginId(this)
                :
                SessionUtils.getTeacherLoginId(this));

        jsonObject.addProperty("UserTypeId", SessionUtils.getUserType(this));

        Call call = ApiClient.getInstance(this).getService().getComments(AppUtils.getToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                            // Rechecking the box fires its listener, so isPublic goes back to true
                            // after every successful load.
                            chkIsPublic.setChecked(true);

                            // A JSON null Comments field leaves this empty array in place, which
                            // leads to the empty-layout branch.
                            JsonArray jsonArray = new JsonArray();
                            if (!response.body().get("Comments").isJsonNull())
                                jsonArray = response.body().getAsJsonArray("Comments");

                            // An empty result only toggles visibility. The adapter keeps its
                            // earlier items, which are hidden along with the list.
                            if (jsonArray.size() > 0) {

                                commentList = new ArrayList<Comment>();

                                // The Gson instance is lenient and uses BooleanTypeAdapter for
                                // primitive boolean fields of Comment.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson;
                                gson = gsonBuilder.create();
                                for (int i = 0; i < jsonArray.size(); i++) {

                                    // The same element is parsed into a Comment and also read as a
                                    // raw object. This lets Reply be set by hand from the JSON.
                                    Comment comment = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Comment.class);

                                    JsonObject json = jsonArray.get(i).getAsJsonObject();
                                    // Runs of whitespace in the server date are collapsed to
                                    // single spaces so the text matches the single-space input
                                    // pattern. It is then rewritten with the output pattern, which
                                    // has a comma after the day and two spaces before the time.
                                    comment.setDate(DateUtils.convertDate("MMM dd yyyy hh:mma", comment.getDate().replaceAll("\\s+", " "), "MMM dd, yyyy  hh:mmaa"));
                                    // toString on the primitive keeps its JSON form rather than
                                    // the bare value. A string keeps its surrounding quotes, while
                                    // a boolean becomes true or false.
                                    comment.setReply(json.get("Reply").getAsJsonPrimitive().toString());
                                    commentList.add(comment);

                                }

                                // The adapter is cleared and then given the new list, so the list
                                // is replaced rather than appended to.
                                commentAdapter.clear();
                                commentAdapter.setComments(commentList);
                                commentAdapter.notifyDataSetChanged();

                                // The list and the no-record layout are always shown in opposite
                                // states.
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }

                            if (loadingDialog != null)
                                loadingDialog.hide(CommentActivity.this);

                            // Each callback branch stops the spinner, whether the load came from a
                            // swipe or from elsewhere.
                            mSwipeLayout.setRefreshing(false);

                        } else {
                            // This branch uses dismiss, guarded by isShowing, where the other
                            // branches call hide.
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            mSwipeLayout.setRefreshing(false);

                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (loadingDialog != null)
                            loadingDialog.hide(CommentActivity.this);

                        mSwipeLayout.setRefreshing(false);

                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    if (loadingDialog != null)
                        loadingDialog.hide(CommentActivity.this);

                    mSwipeLayout.setRefreshing(false);

                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (loadingDialog != null)
                    loadingDialog.hide(CommentActivity.this);

                mSwipeLayout.setRefreshing(false);

                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passed to setDistanceToTriggerSync in onCreate. Being protected, it can be overridden
     * together with getSwipeColors and onRefreshStarted.
     */
    protected int getDistanceToTriggerSync() {
        return 0;
    }

    @OnClick({
            R.id.imgAddComment
    })
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgAddComment:

                // The text is trimmed before the check, so input made only of spaces is rejected
                // with a toast and not posted.
                if (!TextUtils.isEmpty(mEdtAddComment.getText().toString().trim())) {

                    // Hide the soft keyboard from activity
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the request starts, so it does not cover the
                    // loading dialog or the list.
                    imm.hideSoftInputFromWindow(mEdtAddComment.getWindowToken(), 0);

                    postComment();

                } else {
                    Toast.makeText(this, "Please enter the comment.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // ButterKnife.bind must run after super.onCreate and before any bound view is used below.
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
            mActionBarToolbar.setTitle("Comments");
        }

        // set drawable for empty layout
        Drawable drawableCommentOrange = ContextCompat.getDrawable(this, R.drawable.comments).getConstantState().newDrawable().mutate();
        // MULTIPLY mixes the fixed color into the icon's own pixels.
        drawableCommentOrange.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));

        // From API 16 the icon is set as the background. Older versions set it as the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mImgHW.setBackground(drawableCommentOrange);
        else
            mImgHW.setImageDrawable(drawableCommentOrange);

        mTxtEmpty.setText("Comments not found.");

        bundle = new Bundle();

        // getExtras can return null. In that case every field keeps its default, dbCon stays null
        // and workId stays 0.
        bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.containsKey("solnebex.intent.extra.is_admin"))
                isAdmin = bundle.getBoolean("solnebex.intent.extra.is_admin");

            if (bundle.containsKey("solnebex.intent.extra.TEACHER_ID"))
                teacherId = bundle.getString("solnebex.intent.extra.TEACHER_ID");

            // If the caller gives no database connection string, the one stored in the session is
            // used.
            if (bundle.containsKey("solnebex.intent.extra.dbcon"))
                dbCon = bundle.getString("solnebex.intent.extra.dbcon");
            else
                dbCon = SessionUtils.getDbCon(this);

            // Only the key's presence matters here. It turns on the info menu item.
            if (bundle.containsKey("solnebex.intent.extra.comment_from"))
                showInfoMenu = true;

            if (bundle.containsKey("solnebex.intent.extra.CLASS_ID"))
                classId = bundle.getString("solnebex.intent.extra.CLASS_ID");

            callFrom = bundle.getString("solnebex.intent.extra.CALL_FROM", "");

            workId = bundle.getInt("solnebex.intent.extra.WORK_ID");
        }

        // && binds tighter than ||, so each isEmpty check guards only its own fragment name. Any
        // of the four matches, ignoring case, gives "work": for example, callFrom "homework" gives
        // "work", while "" or any other value gives "notice".
        if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(PreviousWorkFragment.class.getSimpleName()) ||
                !TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName()) ||
                callFrom.equalsIgnoreCase("work") ||
                callFrom.equalsIgnoreCase("Homework"))
            commentOn = "work";
        else
            commentOn = "notice";

        // The dialog must exist before the first loadComments call below.
        loadingDialog = new LoadingDialog(CommentActivity.this, "Please wait...");

        // This must be non-null before setupRecyclerView passes it to the adapter.
        commentList = new ArrayList<>();

        setupRecyclerView();

        // The checkbox is found by id rather than bound, so it is only available from this point
        // on.
        chkIsPublic = (CheckBox) findViewById(R.id.chkIsPublic);
        chkIsPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = isChecked;
            }
        });

        // The checkbox is shown only for user type 2, the same type whose choice postComment
        // sends.
        if (SessionUtils.getUserType(this) == 2)
            chkIsPublic.setVisibility(View.VISIBLE);
        else
            chkIsPublic.setVisibility(View.GONE);

        // ADJUST_RESIZE shrinks the layout so the input stays above the keyboard. STATE_HIDDEN
        // keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mEdtAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The test uses the untrimmed text, so spaces alone show the active icon even
                // though onClick will reject them.
                if (s.toString().isEmpty()) {
                    mImgAddComment.setImageResource(R.drawable.ic_approved_grey);
                } else {
                    mImgAddComment.setImageResource(R.drawable.ic_approved);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // onResume also calls loadComments, so opening the screen triggers both this call and the
        // one from onResume.
        loadComments();

        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onSwipeRefresh();
                }
            });
            // The progress circle offset is set only on API 19 and later.
            if (Build.VERSION.SDK_INT >= 19) {
                mSwipeLayout.setProgressViewOffset(false, 0, 200);
            }
            mSwipeLayout.setColorSchemeResources(getSwipeColors());
            // This uses the overridable hook, which returns 0 here.
            mSwipeLayout.setDistanceToTriggerSync(getDistanceToTriggerSync());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The info icon is added only when the opening intent carried comment_from.
        if (showInfoMenu)
            menu.add(0, MENU_NOTICE_INFO, 1, "").setIcon(getResources().getDrawable(R.drawable.info))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null)
            loadingDialog.hide(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This opens NotificationViewActivity for this item, with workId sent as a string ID
            // and the notice type fixed to Notice.
            case MENU_NOTICE_INFO:

                Intent intent = new Intent(CommentActivity.this, NotificationViewActivity.class);
                bundle = new Bundle();
                bundle.putString("solnebex.intent.extra.ID", String.valueOf(workId));
                bundle.putString("solnebex.intent.extra.NOTICE_TYPE", "Notice");
                bundle.putString("solnebex.intent.extra.comment_from", "message");
                bundle.putString("solnebex.intent.extra.CLASS_ID", classId);
                bundle.putString("solnebex.intent.extra.SUBID", SessionUtils.getSchoolId(this));
                bundle.putString("solnebex.intent.extra.STUDENT_ID", SessionUtils.getStudentId(this));
                startActivity(intent.putExtras(bundle));

                break;
            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads each time the screen returns to the front, so changes made in
        // ReplyCommentActivity are fetched.
        loadComments();
    }

    /**
     * The onRefreshStarted hook runs before the reload. It does nothing here.
     */
    protected void onSwipeRefresh() {
        onRefreshStarted(mSwipeLayout);
        loadComments();
    }

    public void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);

        // The adapter reports two kinds of actions. Top-level delete goes through onDeleteComment,
        // and reply, edit and reply-delete go through onCommentAction.
        commentAdapter = new CommentAdapter(this, new CommentAdapter.CommentActionListener() {
            @Override
            public void onDeleteComment(View view, final Comment comment, int position) {
                // Only the delete view opens the confirmation dialog. Other views reported here do
                // nothing.
                if (view.getId() == R.id.textDeleteComment) {
                    new AlertDialog.Builder(CommentActivity.this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete comment ?")
                            .setNegativeButton("No", null)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The connection is checked when Yes is tapped, not when the
                                    // dialog opens.
                                    if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {

                                        deleteComment(comment.getId());

                                    } else {
                                        Toast.makeText(CommentActivity.this, "No network connection.Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).create().
                            show();
                }
            }

            @Override
            public void onCommentAction(View view, Comment comment, int position, View subCommentLayout, final String name, final String photoPath, final JsonObject jsonObject) {

                Intent intent = null;
                String subName = "";
                String subCmtId = "";
                String subCmtPhoto = "";

                switch (view.getId()) {

                    // comment_from true marks a new reply, as opposed to textUpdateComment below,
                    // which passes false.
                    case R.id.textReplyComment:
                        // Reply comment(sub comment)
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("solnebex.intent.extra.comment_from", true);
                        intent.putExtra("solnebex.intent.extra.name", comment.getUser().getName());
                        intent.putExtra("solnebex.intent.extra.comment_name", comment.getComment());
                        intent.putExtra(AppUtils.EXTRA_PHOTO_PATH, comment.getUser().getPhotoUrl(CommentActivity.this));
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("solnebex.intent.extra.dbcon", dbCon);
                        intent.putExtra("solnebex.intent.extra.ID", comment.getId());
                        intent.putExtra("solnebex.intent.extra.is_admin", isAdmin);
                        intent.putExtra("solnebex.intent.extra.TEACHER_ID", teacherId);
                        break;

                    // Name, photo and id default to "" when SubUserDetails is JSON null.
                    // SubCommentText is still read outside that check.
                    case R.id.textEditCommentRep:

                        // Edit sub comment
                        if (!jsonObject.get("SubUserDetails").isJsonNull()) {

                            JsonObject subUserDetails = jsonObject.get("SubUserDetails").getAsJsonObject();

                            subCmtPhoto = !subUserDetails.get("PhotoPath").isJsonNull() ? subUserDetails.get("PhotoPath").getAsString() : "";
                            subName = !subUserDetails.get("Name").isJsonNull() ? subUserDetails.get("Name").getAsString() : "";
                            subCmtId = !jsonObject.get("SubId").isJsonNull() ? jsonObject.get("SubId").getAsString() : "";
                        }

                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("solnebex.intent.extra.name", subName);
                        intent.putExtra("solnebex.intent.extra.comment_name", jsonObject.get("SubCommentText").getAsString());
                        intent.putExtra(AppUtils.EXTRA_PHOTO_PATH, subCmtPhoto);
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("solnebex.intent.extra.dbcon", dbCon);
                        intent.putExtra("solnebex.intent.extra.ID", subCmtId);
                        // is_subcomment tells ReplyCommentActivity that the id is a reply's SubId,
                        // not a comment id.
                        intent.putExtra("solnebex.intent.extra.is_subcomment", true);
                        intent.putExtra("solnebex.intent.extra.is_admin", isAdmin);
                        intent.putExtra("solnebex.intent.extra.TEACHER_ID", teacherId);
                        break;

                    // The reply is removed through deleteSubComment. The intent stays null, so no
                    // screen is opened.
                    case R.id.textDeleteCommentRep:

                        new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {

                                            deleteSubComment(jsonObject.get("SubId").getAsString());

                                        } else {

                                            Toast.makeText(CommentActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).create().
                                show();

                        break;

                    // This edits a top-level comment. Unlike the reply branches, it sends no
                    // is_admin or TEACHER_ID extras.
                    case R.id.textUpdateComment:
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("solnebex.intent.extra.comment_from", false);
                        intent.putExtra("solnebex.intent.extra.name", comment.getUser().getName());
                        intent.putExtra("solnebex.intent.extra.comment_name", comment.getComment());
                        intent.putExtra(AppUtils.EXTRA_PHOTO_PATH, comment.getUser().getPhotoUrl(CommentActivity.this));
                        intent.putExtra("solnebex.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("solnebex.intent.extra.dbcon", dbCon);
                        intent.putExtra("solnebex.intent.extra.ID", comment.getId());
                        break;
                }
                // The intent is null only for the reply-delete branch or an id not handled above.
                if (intent != null)
                    startActivity(intent);

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // stackFromEnd anchors the items to the bottom edge, so the list opens at its last item,
        // next to the input box.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with the empty list from onCreate until the first load fills it.
        commentAdapter.setComments(commentList);
        mRecyclerView.setAdapter(commentAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Called by onSwipeRefresh just before loadComments. It is empty here.
     */
    protected void onRefreshStarted(final SwipeRefreshLayout swipeRefreshLayout) {

    }

    /**
     * Color resources that the swipe spinner cycles through, in this order.
     */
    protected int[] getSwipeColors() {
        return new int[]{
                R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary_dark,
                R.color.theme_primary
        };
    }
}
