/*
 * Lets a user type a name, sends it with session values to a student-search service, and lists the
 * returned students in a recycler view whose row taps open related screens. onCreate binds the
 * views, builds the adapter through setupRecyclerView, and runs a search at once when the
 * launching intent carries a name extra. Later searches run from the keyboard's search action, or
 * when the profile screen returns RESULT_OK for request 200. Tapping a contact number or the call
 * menu entry stores the row in selectedStudent before any permission request, so the handler for
 * request code 4 can dial that student once permission is granted. The loading dialog is shown
 * before each request and dismissed or hidden in every callback branch.
 */
package com.solnebex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnebex.Fragment.PreviousWarningCardFragment;
import com.solnebex.Fragment.PreviousWorkFragment;
import com.solnebex.R;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.SearchStudentAdapter;
import com.solnebex.api.ApiClient;
import com.solnebex.db.SettingsStore;
import com.solnebex.model.Student;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.PermissionUtils;
import com.solnebex.utils.SessionUtils;
import com.google.android.material.snackbar.Snackbar;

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

public class SearchStudentActivity extends BaseActivity {
    /**
     * Search input. Its text is sent as Searchstring, and its length decides whether imgCross is
     * visible.
     */
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.recyclerSearchStudent)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    /**
     * Clear button, visible only while edtSearch holds text; clicking it empties the field through
     * onClick.
     */
    @BindView(R.id.imageView)
    ImageView imgCross;
    /**
     * Created in onCreate before any search can run, so the show() call in searchStudents finds it
     * non-null.
     */
    private LoadingDialog progressDialog;
    /**
     * Built in setupRecyclerView, which onCreate calls before the intent-driven search, so
     * searchStudents can call clearData on it.
     */
    private SearchStudentAdapter adapter;
    /**
     * Row last tapped by the user, kept so the permission-result handler knows which student to
     * call after the asynchronous grant.
     */
    private Student selectedStudent;

    /**
     * Request code 4 must match the check in onRequestPermissionsResult; NewApi is suppressed
     * because Activity.requestPermissions exists only from API 23.
     */
    @SuppressLint("NewApi")
    private void requestCallPermission() {
        requestPermissions(PermissionUtils.CALL_PERMISSION,
                4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_student;
    }

    /**
     * Removes every colon, trims the result, and when the number holds several comma-separated
     * parts dials only the first. For example "98765:43210, 12345" becomes "9876543210, 12345",
     * splits into "9876543210" and " 12345", and dials "9876543210". ACTION_CALL places the call
     * directly and needs the call permission; the only caller shown checks that permission first.
     */
    @SuppressLint("MissingPermission")
    public void callStudent(Student student) {
        Intent i = new Intent(Intent.ACTION_CALL);
        String number = student.getContactNumber().replace(":", "");
        number = number.trim();
        if (number.contains(",")) {
            String[] mobilenos = number.split(",");
            i.setData(Uri.parse("tel:" + mobilenos[0]));
        } else {
            i.setData(Uri.parse("tel:" + number));
        }
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound field is used; it fills the @BindView fields and attaches the
        // @OnClick handler through SearchStudentActivity_ViewBinding.
        ButterKnife.bind(this);
        progressDialog = new LoadingDialog(this, "Please wait...");
        // The toolbar is set up only when BaseActivity reports that the layout has one.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Student Search");
        }
        AppUtils.setSearchIcon(edtSearch, R.drawable.ic_search_black_24dp,this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    searchStudents();
                }
                return true;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the clear icon in step with the text: shown for one or more characters,
                // gone when the field is empty.
                if (s.length() > 0) {
                    imgCross.setVisibility(View.VISIBLE);
                } else
                    imgCross.setVisibility(View.GONE);
            }
        });
        setupRecyclerView();
        // A caller may pass a name under this key to prefill the field and search at once; by this
        // point setupRecyclerView has already created the adapter that searchStudents clears.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("solnebex.intent.extra.name")) {
            edtSearch.setText(getIntent().getExtras().getString("solnebex.intent.extra.name"));
            searchStudents();
        }
        // replaces the listener set above
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handle = false;
                // Only IME_ACTION_SEARCH starts a query; returning false for other actions leaves
                // them to the system's default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchStudents();
                    handle = true;
                }
                return handle;
            }
        });
        // Keeps the soft keyboard closed when the screen opens, even when a search has just been
        // started from the intent.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Hides the keyboard, then rejects an empty field with a toast. TextUtils.isEmpty only catches
     * zero length, so text made of spaces is still sent.
     */
    private void searchStudents() {
        hideSoftKeyboard();
        if (TextUtils.isEmpty(edtSearch.getText().toString())) {
            Toast.makeText(this, "Please enter name to search.", Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                progressDialog.show();
                // Old results are cleared before the request, so they do not stay on screen while
                // the new search loads.
                adapter.clearData();
                JsonObject object = new JsonObject();
                object.addProperty("DbCon", SessionUtils.getDbCon(this));
                object.addProperty("IsCord", SessionUtils.isCoordinator(this));
                object.addProperty("Searchstring", edtSearch.getText().toString());
                // User type 3 sends its own user id as TeacherId, and every other type sends -1.
                // Integer.parseInt throws NumberFormatException if the stored id is not numeric.
                int teacherId = SessionUtils.getUserType(this) == 3 ? Integer.parseInt(SessionUtils.getUserId(this)) : -1;
                object.addProperty("TeacherId", teacherId);
                // Retrofit runs this callback on the Android main thread, so the views and toasts
                // inside it can be updated directly.
                ApiClient.getInstance(this)
                        .getApiService()
                        .searchStudent(AppUtils.getToken(this), object)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response.isSuccessful()) {
                                    if (response.body() != null) {
                                        // an "OK" status only closes the progress dialog
                                        if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            return;
                                        } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                            // The list is only filled under a "Success" status.
                                            // Any other status shows response.message() as a toast.
                                            if (!response.body().get("Students").isJsonNull()) {
                                                // Each element is parsed with a lenient Gson that
                                                // has BooleanTypeAdapter registered for primitive
                                                // boolean fields of Student.
                                                JsonArray jsonArray = response.body().getAsJsonArray("Students");
                                                ArrayList<Student> students = new ArrayList<>();
                                                // A non-empty array replaces the adapter's data and
                                                // hides the no-record layout; an empty array shows
                                                // that layout and a toast.
                                                if (jsonArray.size() > 0) {
                                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                                    gsonBuilder.setLenient();
                                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                                    Gson gson = gsonBuilder.create();
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        students.add(gson.fromJson(jsonArray.get(i).getAsJsonObject(), Student.class));
                                                    }
                                                    adapter.setStudents(students);
                                                    adapter.notifyDataSetChanged();
                                                    mLayoutNoRecord.setVisibility(View.GONE);
                                                } else {
                                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                                    Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                // A JSON-null Students value shows a toast only and
                                                // leaves the no-record layout as it was.
                                                Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                    }
                                    // Reached for every status except "OK", which returned early
                                    // after dismissing the dialog itself.
                                    if (progressDialog != null) {
                                        progressDialog.hide(SearchStudentActivity.this);
                                    }
                                } else {
                                    // Non-2xx HTTP response: the dialog is hidden and the HTTP
                                    // status message is shown.
                                    if (progressDialog != null) {
                                        progressDialog.hide(SearchStudentActivity.this);
                                    }
                                    Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (progressDialog != null) {
                                    progressDialog.hide(SearchStudentActivity.this);
                                }
                                Toast.makeText(SearchStudentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Bound to both the search field and the clear icon, but only the icon has a case. Setting
     * empty text fires afterTextChanged, which hides the icon again.
     */
    @OnClick({R.id.edtSearch, R.id.imageView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView:
                edtSearch.setText("");
                break;
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // The id of the tapped child view picks the action. Cases that build an intent leave it in
        // intent and bundle for the launch at the end; call cases act directly.
        adapter = new SearchStudentAdapter(new SearchStudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Student item, int position) {
                selectedStudent = item;
                Intent intent = null;
                Bundle bundle = null;
                switch (view.getId()) {
                    case R.id.txt_contactNumber:
                        // The contact-number tap dials through AppUtils.makeCall with the raw
                        // number, while menu entry 6 uses callStudent's colon and comma handling.
                        if (PermissionUtils.hasPermissions(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                            AppUtils.makeCall(SearchStudentActivity.this, selectedStudent.getContactNumber());
                        } else {
                            if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                                // When a rationale is due, the indefinite snackbar stays until the
                                // user presses OK, which then asks for the permission.
                                Snackbar.make(mRecyclerView, R.string.permission_email_rationale,
                                        Snackbar.LENGTH_INDEFINITE)
                                        .setAction(android.R.string.ok, (View.OnClickListener) v -> {
                                            requestCallPermission();
                                        })
                                        .show();
                            } else {
                                requestCallPermission();
                            }
                        }
                        break;
                    case R.id.btn_homework:
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle = new Bundle();
                        bundle.putString("solnebex.intent.extra.frag_tag", PreviousWorkFragment.TAG);
                        bundle.putInt("solnebex.intent.extra.STUDENT_ID", item.getStudentId());
                        bundle.putString("solnebex.intent.extra.name", item.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;
                    case R.id.btn_attandance:
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle = new Bundle();
                        bundle.putString("solnebex.intent.extra.frag_tag", "AttendanceReport");
                        bundle.putInt("solnebex.intent.extra.STUDENT_ID", item.getStudentId());
                        bundle.putString("solnebex.intent.extra.name", item.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;
                    case R.id.btn_dot:
                        // position selects the action chosen from the item's menu
                        switch (position) {
                            case 1:
                                intent = new Intent(SearchStudentActivity.this, PerformanceActivity.class);
                                bundle = new Bundle();
                                bundle.putInt("solnebex.intent.extra.STUDENT_ID", item.getStudentId());
                                bundle.putInt("solnebex.intent.extra.CLASS_ID", item.getClassId());
                                bundle.putString("extra_activity_from", "ParentPerformance");
                                bundle.putString("solnebex.intent.extra.CLASS_NAME", item.getName());
                                break;
                            case 2:
                                intent = new Intent(SearchStudentActivity.this, GalleryActivity.class);
                                bundle = new Bundle();
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("solnebex.intent.extra.ID", item.getStudentId());
                                bundle.putString("extra_entity_for", "Student");
                                bundle.putString("solnebex.intent.extra.name", item.getName());
                                break;
                            case 6:
                                if (PermissionUtils.hasPermissions(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                                    callStudent(selectedStudent);
                                } else {
                                    if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                                        Snackbar.make(mRecyclerView, R.string.permission_email_rationale,
                                                Snackbar.LENGTH_INDEFINITE)
                                                .setAction(android.R.string.ok, (View.OnClickListener) v -> {
                                                    requestCallPermission();
                                                })
                                                .show();
                                    } else {
                                        requestCallPermission();
                                    }
                                }
                                break;
                            case 3:
                                intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                                bundle = new Bundle();
                                bundle.putString("solnebex.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // Unlike the other screens, the warning-card screen receives the
                                // student id as a String, so the receiver must read it with
                                // getString.
                                bundle.putString("solnebex.intent.extra.STUDENT_ID", String.valueOf(item.getStudentId()));
                                bundle.putString("solnebex.intent.extra.CALL_FROM", "Dashboard");
                                break;
                            case 5:
                                bundle = new Bundle();
                                // The stored IsEasyFee flag picks which fee screen opens; both
                                // screens receive the admission code.
                                SettingsStore settingsStore = new SettingsStore();
                                if (settingsStore.getBoolean(SearchStudentActivity.this, "IsEasyFee")) {
                                    intent = new Intent(SearchStudentActivity.this, AdminEasyFeeDetailsActivity.class);
                                } else {
                                    intent = new Intent(SearchStudentActivity.this, FeeDetailsActivity.class);
                                }
                                bundle.putString("solnebex.intent.extra.Student Admission Code", item.getAdmissionCode());
                                break;
                            case 4:
                                intent = new Intent(SearchStudentActivity.this, LeaveApplicationsActivity.class);
                                bundle = new Bundle();
                                bundle.putInt("solnebex.intent.extra.STUDENT_ID", item.getStudentId());
                                bundle.putString("solnebex.intent.extra.CALL_FROM", "StudentLeaves");
                                break;
                        }
                        break;
                    case R.id.btn_notice:
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle = new Bundle();
                        bundle.putString("solnebex.intent.extra.frag_tag", "PreviousNoticeFragment");
                        bundle.putString("solnebex.intent.extra.PARENT_ID", String.valueOf(item.getParentId()));
                        bundle.putString("solnebex.intent.extra.name", item.getName());
                        break;
                    default:
                        // Any other view, such as the row itself, opens the profile screen for
                        // result with request code 200, which onActivityResult matches to refresh
                        // the list.
                        startActivityForResult(new Intent(SearchStudentActivity.this, ProfileActivityNew.class).putExtra("solnebex.intent.extra.STUDENT_ID", item.getStudentId()).putExtra("solnebex.intent.extra.diary_item", item), 200);
                        break;
                }
                // Only cases that built an intent launch a screen; the call cases and unknown menu
                // positions leave intent null.
                if (null != intent) {
                    if (null != bundle) {
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the profile returns OK, the search is rerun with whatever text the field still
        // holds, refreshing the list after a change.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK)
            searchStudents();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant, the call starts when the snackbar is shown, using selectedStudent's raw
        // number through AppUtils.makeCall, whether the request came from the contact tap or menu
        // entry 6.
        if (requestCode == 4) {
            Snackbar snackbar;
            if (PermissionUtils.verifyPermissions(grantResults)) {
                snackbar = Snackbar.make(mRecyclerView, "Permission granted.",
                        Snackbar.LENGTH_SHORT);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        AppUtils.makeCall(SearchStudentActivity.this, selectedStudent.getContactNumber());
                    }
                });
            } else {
                // A denial only shows a longer message; nothing else is retried.
                snackbar = Snackbar.make(mRecyclerView, "Permissions not granted. ",
                        Snackbar.LENGTH_LONG);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                    }
                });
            }
            snackbar.show();
        } else {
            // Request codes other than 4 are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
