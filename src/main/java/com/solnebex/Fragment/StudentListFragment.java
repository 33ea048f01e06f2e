/*
 * Shows a class's students in a list and sends taps on each row to other screens or to a phone
 * call. The list comes from one of two sources. It is either a parcelable list passed in the
 * arguments, which also hides the info menu item, or a getClassStudents request built from the
 * class id and the current sort key. Whichever list was loaded is kept in students, and both name
 * search and local name sorting work from it, so the adapter shows that list or a filtered subset
 * of it. Every row tap stores selectedStudent, so a call started after a permission grant dials
 * the student tapped last. A profile screen started with request code 200 reloads the list when it
 * returns RESULT_OK.
 */
package com.solnebex.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnebex.R;
import com.solnebex.adapter.AllStudentAdapterNew;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.db.SettingsStore;
import com.solnebex.dialog.SortStudentDialog;
import com.solnebex.model.OptionItem;
import com.solnebex.model.Student;
import com.solnebex.api.ApiClient;
import com.solnebex.ui.AdminEasyFeeDetailsActivity;
import com.solnebex.ui.FeeDetailsActivity;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.GalleryActivity;
import com.solnebex.ui.LeaveApplicationsActivity;
import com.solnebex.ui.OutpassActivity;
import com.solnebex.ui.PerformanceActivity;
import com.solnebex.ui.ProfileActivityNew;
import com.solnebex.ui.widget.OptionsBottomSheet;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.PermissionUtils;
import com.solnebex.utils.SessionUtils;
import com.solnebex.core.base.ui.BackHandler;
import com.solnebex.core.network.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Response;

public class StudentListFragment extends BackHandler {
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;

    @BindView(android.R.id.empty)
    TextView mTxtEmpty;

    private AllStudentAdapterNew studentAdapter;

    private Context context;

    private Student selectedStudent;
    private LoadingDialog progressDialog;

    /**
     * Holds the full list from the last load or from the arguments, and is null until then. Search
     * and name sorting read this list rather than the adapter's rows, which is why clearing the
     * search text can bring back every student.
     */
    private ArrayList<Student>students;
    /**
     * Stays 0 when the arguments carry no class id. It is sent as ClassId in the request and
     * passed on to the performance and profile screens.
     */
    private int classId;

    @BindView(R.id.recyclerTime)
    RecyclerView mRecyclerTime;

    @BindView(R.id.date )
    TextView mTxtDate;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Set to false when the list arrives through the arguments, so onCreateOptionsMenu skips the
     * info item. The invalidateOptionsMenu call in onCreateView then rebuilds the menu with the
     * new value.
     */
    private boolean showInfoMenu=true;
    /**
     * Sent as SortBy on every load. Choosing Name sorts locally without a request, but it still
     * stores "Name" here, so any later reload, such as the one after the profile screen returns,
     * asks the server for that order.
     */
    private String sortBy="RollNo";

    private int sortMode=1; //    1=Roll No; 2=Name

    @BindView(R.id.edtSearch)
    EditText edtSearch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for dialogs, toasts, settings and requests. It is set to null again in onDetach.
        this.context = context;
    }

    /**
     * Adds one icon-only item with id 1, and only when the user type is 1 and showInfoMenu is
     * still true; onOptionsItemSelected matches that same id.
     */
    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add the new menu items
        if(SessionUtils.getUserType(context)==1 && showInfoMenu){
            MenuItem item = menu.add(Menu.NONE, 1, 1, "");
            item.setIcon(R.drawable.info);
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        // The bound view fields are used on the following lines, so bindViews has to run first.
        bindViews(v);

        mRecyclerView.setHasFixedSize(true);

        // The inflated layout also holds a time list and a date label, and this screen hides both.
        mRecyclerTime.setVisibility(View.GONE);
        mTxtDate.setVisibility(View.GONE);


        edtSearch.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        AppUtils.setLeftDrawable(edtSearch, R.drawable.ic_search_black_24dp, getActivity());
        // With no arguments, classId stays at its default of 0.
        if(getArguments()!=null){
            classId = getArguments().getInt("solnebex.intent.extra.CLASS_ID");
        }

        mRecyclerView.setHasFixedSize(true);
        // The listener gets the child view that was tapped. For btn_dot, the position argument is
        // read as an option code from 1 to 7 and not as a list index.
        studentAdapter =new AllStudentAdapterNew(new AllStudentAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Student item, int position) {
                // Stored before branching so that, once the call permission is granted,
                // onRequestPermissionsResult dials this same student.
                selectedStudent=item;

                // Both stay null in branches that act on their own (phone, outpass, disabled
                // leave), so the shared start at the end of the method is skipped for them.
                Intent  intent = null;
                Bundle data = null;

                switch (view.getId()) {
                    case R.id.btn_notice:
                        data = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        data.putString("solnebex.intent.extra.frag_tag", "PreviousNoticeFragment");
                        data.putString("solnebex.intent.extra.PARENT_ID", item.getParentId());
                        data.putString("solnebex.intent.extra.name", item.getName());
                        break;

                    case R.id.btn_attandance:
                        data = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        data.putString("solnebex.intent.extra.frag_tag", "AttendanceReport");
                        data.putInt("solnebex.intent.extra.STUDENT_ID", item.getStudentId());
                        data.putString("solnebex.intent.extra.name", item.getName());
                        data.putString("extra_activity_from", "Admin Student List");
                        break;

                    case R.id.btn_homework:
                        data = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        data.putString("solnebex.intent.extra.frag_tag", PreviousWorkFragment.TAG);
                        data.putInt("solnebex.intent.extra.STUDENT_ID", item.getStudentId());
                        data.putString("solnebex.intent.extra.name", item.getName());
                        data.putString("extra_activity_from", "Admin Student List");
                        break;


                    case R.id.imgPhone:
                        // With the permission already granted, the number is dialled at once. If a
                        // rationale should be shown, an indefinite snackbar asks first and
                        // requests on OK; otherwise the permission is requested directly. The
                        // result comes back under request code 4.
                        if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.CALL_PERMISSIONS)) {
                            AppUtils.callNumber(getActivity(), selectedStudent.getPhone());
                        } else if (PermissionUtils.shouldShowRationale(getActivity(),PermissionUtils.CALL_PERMISSIONS)) {
                            Snackbar.make(mTxtEmpty, R.string.permission_email_rationale, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            requestCallPermission();
                                        }
                                    })
                                    .show();
                        } else {
                            requestCallPermission();
                        }
                        break;

                    case R.id.btn_dot:
                        switch (position) {
                            case 1:
                                data = new Bundle();
                                intent = new Intent(context, PerformanceActivity.class) ;
                                data.putInt("solnebex.intent.extra.STUDENT_ID",item.getStudentId());
                                data.putInt("solnebex.intent.extra.CLASS_ID",classId);
                                data.putString("extra_activity_from","ParentPerformance");
                                data.putString("solnebex.intent.extra.CLASS_NAME",item.getName());

                                break;
                            case 2:
                                data = new Bundle();
                                intent = new Intent(context, GalleryActivity.class) ;
                                data.putString("extra_activity_from","GalleryAdmin");
                                data.putInt("solnebex.intent.extra.ID",item.getStudentId());
                                data.putString("extra_entity_for","Student");
                                data.putString("solnebex.intent.extra.name",item.getName());
                                break;

                            case 3:
                                data = new Bundle();
                                intent = new Intent(context, FragmentHolderActivity.class);
                                data.putString("solnebex.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // STUDENT_ID is put as a String here and for the outpass screen,
                                // but as an int for the other screens, so each receiver has to
                                // read the matching type.
                                data.putString("solnebex.intent.extra.STUDENT_ID", String.valueOf(item.getStudentId()));
                                data.putString("solnebex.intent.extra.CALL_FROM", "Dashboard");
                                break;

                            case 4:
                                //LEAVE APPLICATION
                                if (SessionUtils.isLeaveEnabled(getContext())) {
                                    data = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    data.putInt("solnebex.intent.extra.STUDENT_ID", item.getStudentId());
                                    data.putString("solnebex.intent.extra.CALL_FROM", "StudentLeaves");
                                } else {
                                    Toast.makeText(getActivity(),getString(R.string.this_feature_not_available),Toast.LENGTH_SHORT).show();
                                }


                                break;
                            case 5:
                                data = new Bundle();
                                // The IsEasyFee setting picks which fee screen opens, and both
                                // screens receive the admission code.
                                if (new SettingsStore().isEnabled(context,"IsEasyFee")) {
                                    intent = new Intent(context, AdminEasyFeeDetailsActivity.class);
                                } else {
                                    intent = new Intent(context, FeeDetailsActivity.class);
                                }
                                data.putString("solnebex.intent.extra.Student Admission Code", item.getAdmissionCode());
                                break;

                            case 6:
                                if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.CALL_PERMISSIONS)) {
                                    AppUtils.callNumber(getActivity(),selectedStudent.getPhone());
                                } else if (PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.CALL_PERMISSIONS)) {
                                    Snackbar.make(mTxtEmpty, R.string.permission_email_rationale, Snackbar.LENGTH_INDEFINITE)
                                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    requestCallPermission();
                                                }
                                            })
                                            .show();
                                } else {
                                    requestCallPermission();
                                }
                                break;

                            case 7:
                                // Started right here, so intent stays null and the shared start
                                // below does nothing for this option.
                                startActivity(new Intent(getActivity(), OutpassActivity.class).putExtra("solnebex.intent.extra.STUDENT_ID", String.valueOf(item.getStudentId())).putExtra("solnebex.intent.extra.CALL_FROM", "Student"));
                                break;

                        }
                        break;

                    default:

                        // Any other view, such as the row itself, opens the profile with the whole
                        // Student attached. The return skips the shared start, and
                        // onActivityResult matches request code 200 to reload the list.
                        intent = new Intent(getActivity(), ProfileActivityNew.class)
                                .putExtra("solnebex.intent.extra.STUDENT_ID",item.getStudentId())
                                .putExtra("solnebex.intent.extra.CLASS_ID",classId)
                                .putExtra("solnebex.intent.extra.diary_item", item);

                        startActivityForResult(intent,200);
                        return;


                }
                if (intent != null) {
                    // Extras are attached only when a branch built a Bundle.
                    if (data != null) {
                        intent.putExtras(data);
                    }
                    startActivity(intent);
                }

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(studentAdapter);

        // Created before loadStudents, because loadStudents shows this dialog right away.
        progressDialog =new LoadingDialog(context,"Please wait...");



        // A list passed in the arguments skips the network entirely and becomes students, so
        // search and name sorting work on it too. An empty list shows the empty label instead of
        // rows.
        if (getArguments().containsKey("solnebex.intent.extra.diary_item")) {
            showInfoMenu=false;
            students = getArguments().getParcelableArrayList("solnebex.intent.extra.diary_item");
            if (students.size() > 0) {
                studentAdapter.addItems(students);
                studentAdapter.notifyDataSetChanged();
            } else {
                mTxtEmpty.setVisibility(View.VISIBLE);
            }
            getActivity().invalidateOptionsMenu();
        } else {
            loadStudents();
        }


        // On the keyboard's search action, rows are filtered to names that contain the typed text,
        // ignoring case, and true is returned to consume the action. When students is null or
        // empty, the list is left as it is.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (students!=null && students.size()>0) {
                        ArrayList<Student> filteredStudents = new ArrayList<>();
                        for (int i = 0; i < students.size(); i++) {
                            // Matching is a case-insensitive substring test; for example, the
                            // query "an" matches both "Anita" and "Rohan".
                            if (students.get(i).getName().toLowerCase().contains(edtSearch.getText().toString().toLowerCase())) {
                                filteredStudents.add(students.get(i));
                            }
                        }
                        // The adapter is cleared first so that the matches replace the earlier
                        // rows. When nothing matches, the list stays empty and the empty label
                        // appears.
                        studentAdapter.clearItems();
                        if (filteredStudents.size() > 0) {
                            studentAdapter.addItems(filteredStudents);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else {
                            mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }

                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change using the same rule as the search action. When the text
                // becomes empty, the else branch puts the whole students list back.
                if (s.length() > 0) {
                    if (students != null && students.size() > 0) {
                        ArrayList<Student> filteredStudents = new ArrayList<>();
                        for (int i = 0; i < students.size(); i++) {
                            if (students.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredStudents.add(students.get(i));
                            }
                        }
                        studentAdapter.clearItems();
                        if (filteredStudents.size() > 0) {
                            studentAdapter.addItems(filteredStudents);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else {
                            mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    studentAdapter.clearItems();
                    studentAdapter.addItems(students);
                    mTxtEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }

    /**
     * With no network, only a toast is shown and no request is made. Otherwise the progress dialog
     * is shown and a JSON body is posted with DbCon, ClassId, SortBy and SubjectId -1, together
     * with the auth token. The dialog is dismissed in both the response and the failure callbacks.
     */
    private void loadStudents(){
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            try {
                JsonObject obj = new JsonObject();

                obj.addProperty("DbCon",SessionUtils.getDbCon(context));
                obj.addProperty("ClassId",classId);
                obj.addProperty("SortBy",sortBy);
                obj.addProperty("SubjectId",-1);

                ApiClient.getInstance(context).getService().getClassStudents(AppUtils.getAuthToken(getActivity()), obj).enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Once the fragment is removed, onDetach has set context to null and the
                        // views are gone, so the callback returns without touching the UI;
                        // onDestroyView has already dismissed the dialog by then.
                        if (!isAdded()) return;
                        if (response.isSuccessful() && response.body() != null) {

                            // Status is compared with "Success" ignoring case. Any other status
                            // shows the server's Message as a toast.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                // When Students is JSON null, the screen keeps whatever rows it
                                // already had.
                                if (!response.body().get("Students").isJsonNull()) {
                                    JsonArray Students = response.body().getAsJsonArray("Students");


                                    // The lenient Gson has BooleanTypeAdapter registered for
                                    // primitive boolean, so Student's boolean fields are decoded
                                    // through that adapter.
                                    GsonBuilder g = new GsonBuilder();
                                    g.setLenient();
                                    g.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = g.create();

                                    // A new list replaces students on every successful load, so
                                    // search and sorting from then on see only the fresh data.
                                    students = new ArrayList<>();

                                    if(Students.size()>0){

                                        for (int i = 0; i < Students.size(); i++) {
                                            Student student =gson.fromJson(Students.get(i).getAsJsonObject(), Student.class);
                                            // Every fetched student is marked active before it is
                                            // added.
                                            student.setActive(true);
                                            students.add(student);
                                        }

                                        // Clearing before adding keeps a reload from doubling the
                                        // rows.
                                        studentAdapter.clearItems();
                                        studentAdapter.addItems(students);
                                        studentAdapter.notifyDataSetChanged();
                                        mTxtEmpty.setVisibility(View.GONE);
                                    } else {
                                        studentAdapter.clearItems();
                                        mTxtEmpty.setVisibility(View.VISIBLE);
                                    }

                                }
                            }else{
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after the success branch and both error branches, so the dialog
                        // closes whatever the outcome.
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(context);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (progressDialog != null) {
            progressDialog.dismissDialog(context);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }


    /**
     * Bound to the fab by the generated binding class, which calls this method on each debounced
     * click.
     */
    @OnClick({R.id.fab})
    public void OnClick(View v) {
        if (v.getId() == R.id.fab) {
            showSortDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Id 1 is the info item added in onCreateOptionsMenu, and it opens a bottom sheet with
        // Attendance and Notice options. The call to super runs for every item.
        if (id == 1) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ArrayList<OptionItem> menu = new ArrayList<>();

            menu.add(new OptionItem(R.drawable.attendance,"Attendance","#FA8072"));
            menu.add(new OptionItem(R.drawable.notice,"Notice","#97afc3"));

            OptionsBottomSheet bottomSheet = new OptionsBottomSheet(context,menu);
            bottomSheet.show(fm, "");
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSortDialog(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // sortMode is passed so the dialog can show the current choice. RollNo reloads from the
        // server with that sort key, while Name reorders students in place without a request.
        SortStudentDialog sortStudentDialog = new SortStudentDialog(sortMode, new SortStudentDialog.OnSortSelectedListener() {
            @Override
            public void onSortSelected(String sortBy) {
                switch (sortBy) {
                    case "RollNo":
                        sortMode=1;
                        StudentListFragment.this.sortBy =sortBy;
                        loadStudents();
                        break;

                    case "Name":
                        StudentListFragment.this.sortBy =sortBy;
                        sortMode=2;
                        if (students != null) {
                            Collections.sort(students, new Comparator<Student>() {
                                @Override
                                public int compare(final Student object1, final Student object2) {
                                    // Lowercased names are compared, so "anil" sorts before "Bala"
                                    // even though a plain compare would put the capital letter
                                    // first.
                                    return object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase());
                                }
                            });

                            // The adapter is refilled from the sorted students list itself.
                            studentAdapter.clearItems();
                            studentAdapter.addItems(students);
                        }
                        break;

                }
            }
        });
        sortStudentDialog.show(fm,"");
    }

    /**
     * Removes colons, trims the result, and keeps only the part before the first comma. For
     * example, " 111:222,333 " becomes "111222,333" and then "111222". ACTION_CALL needs the call
     * permission requested below.
     */
    public void makeCall(Student item){
        Intent intent = new Intent(Intent.ACTION_CALL);

        String phone = item.getPhone().replace(":", "").trim();
        if (phone.contains(",")) {
            phone = phone.split(",")[0];
        }

        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    // Request code 4 identifies the call permission request
    private void requestCallPermission(){
        // Requesting through the fragment sends the result to this fragment's
        // onRequestPermissionsResult under code 4.
        requestPermissions(PermissionUtils.CALL_PERMISSIONS, 4);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            // Check if the only required permission has been granted
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // The call is placed from the snackbar's onShown callback, so it starts once the
                // confirmation appears, using the student tapped last.
                Snackbar.make(mTxtEmpty, "Permission granted.",
                        Snackbar.LENGTH_SHORT)
                        .setCallback(new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar sb) {
                                super.onShown(sb);
                                makeCall(selectedStudent);
                            }
                        })
                        .show();
            } else {
                // A denial only shows a long snackbar; its callback adds nothing beyond super.
                Snackbar.make(mTxtEmpty, "Permissions not granted. ",
                        Snackbar.LENGTH_LONG)
                        .setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);

                            }
                        })
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the profile request code. RESULT_OK reloads the list with the current sortBy.
        if(requestCode==200 && resultCode==Activity.RESULT_OK){
            loadStudents();
        }
    }
}
