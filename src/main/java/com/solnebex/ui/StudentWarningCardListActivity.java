/*
 * Shows the students of one class so that a teacher can issue them warning or appreciation cards.
 * onCreate reads the launch extras, sets the title, builds the list adapter and then calls
 * loadStudents, which posts a request and fills the adapter from the Students array in the reply.
 * Tapping a row opens CreateCardsActivity for that one student. Ticking checkboxes collects
 * students into selectedItems, which the Proceed button sends to the card fragment. Returning from
 * there with RESULT_OK closes this screen.
 */
package com.solnebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnebex.Fragment.NewWarningCardFragment;
import com.solnebex.R;
import com.solnebex.adapter.StudentWarningListAdapter;
import com.solnebex.model.StudentItem;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.LoadingDialog;
import com.solnebex.utils.SessionUtils;

import com.solnebex.api.ApiClient;
import com.solnebex.adapter.BooleanTypeAdapter;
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

public class StudentWarningCardListActivity extends BaseActivity {

    @BindView(R.id.recyclerStudent)
    RecyclerView mRecyclerView;
    @BindView(R.id.layoutButtons)
    LinearLayout mLayoutButtons;
    @BindView(R.id.btnCancel)
    Button      mBtnCancel;
    @BindView(R.id.btnProceed)
    Button              mBtnProceed;

    private LoadingDialog                  	loadingDialog;
    private StudentWarningListAdapter 		adapter;
    /**
     * An empty value means loadStudents sends the session user's id instead.
     */
    private String 							teacherId = "";
    /**
     * "W" (compared without regard to case) selects warning cards; any other value is treated as
     * appreciation cards for the title.
     */
    private String 							cardType = "W";
    private boolean 						isAdmin = false;
    /**
     * Students ticked in the list; the Cancel and Proceed bar is visible only while this holds at
     * least one entry.
     */
    private ArrayList<StudentItem> 		selectedItems = new ArrayList<StudentItem>();
    /**
     * Last list parsed from the server, which Cancel hands back to the adapter after clearing the
     * selection.
     */
    private ArrayList<StudentItem> 		students = new ArrayList<StudentItem>();
    private int                             subjectId = 0;
    private int                             classId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_warning_card_list;
    }

    /**
     * Without a network it only shows a toast and sends nothing. Otherwise the loading dialog
     * stays up until the callback below dismisses it.
     */
    public void loadStudents()
    {
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("DbCon", SessionUtils.getDbCon(this));

        // Example: opened with no TEACHER_ID extra, teacherId stays "" and the request carries the
        // logged-in user's id.
        if (!TextUtils.isEmpty(teacherId))
            requestJson.addProperty("Id", teacherId);
        else
            requestJson.addProperty("Id", SessionUtils.getUserId(this));
        requestJson.addProperty("CardType", cardType);
        requestJson.addProperty("SubjectId", subjectId);
        requestJson.addProperty("ClassId", classId);

        Call<JsonObject> studentCall = ApiClient.getInstance(this).getService().fetchStudentWarnings(AppUtils.getAuthToken(this), requestJson);
        studentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null)
                {
                    // Any Status other than "Success" shows the server's Message text; the list is
                    // left as it was.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success"))
                    {
                        // A JSON null for Students skips parsing, so the adapter keeps its current
                        // rows.
                        if (!response.body().get("Students").isJsonNull())
                        {
                            JsonArray notifications = response.body().get("Students").getAsJsonArray();
                            // The lenient parser with a custom boolean adapter lets the
                            // StudentItem fields declared as boolean be read from whatever form
                            // the server sends.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class,new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            // The field is replaced before the size check, so an empty array
                            // clears students while the adapter keeps showing its old rows.
                            students = new ArrayList<>();
                            if (notifications != null && notifications.size() > 0)
                            {
                                for (int i = 0; i < notifications.size(); i++)
                                {
                                    StudentItem item = gson.fromJson(notifications.get(i).getAsJsonObject(), StudentItem.class);
                                    students.add(item);
                                }
                                adapter.setItems(students);
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(StudentWarningCardListActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(StudentWarningCardListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Reached on every response path, so the dialog closes whether the call succeeded,
                // was rejected, or returned an error message.
                if (loadingDialog != null)
                    loadingDialog.dismiss(StudentWarningCardListActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(StudentWarningCardListActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if(loadingDialog!=null)
                    loadingDialog.dismiss(StudentWarningCardListActivity.this);
            }
        });
    }

    /**
     * Request code 101 is the one used by Proceed; a RESULT_OK from the card fragment means the
     * cards were handled, so this list closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101)
        {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }

    }

    @OnClick({R.id.btnCancel,R.id.btnProceed})
    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnCancel:
                // A new list replaces the old one rather than clearing it, and the adapter's own
                // checked state is reset and redrawn so that no checkbox stays ticked.
                selectedItems = new ArrayList<StudentItem>();
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                adapter.setItems(students);
                mLayoutButtons.setVisibility(View.GONE);
                break;
            case R.id.btnProceed:
                // The first selected student goes as the single item and the whole list goes as
                // the array, so with three ticked students item_array carries all three.
                if (selectedItems != null && selectedItems.size() > 0) {
                    Intent intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("solnebex.intent.extra.frag_tag", NewWarningCardFragment.TAG);
                    intent.putExtra("solnebex.intent.extra.diary_item", selectedItems.get(0));
                    intent.putExtra("solnebex.intent.extra.item_array", selectedItems);
                    intent.putExtra("solnebex.intent.extra.CALL_FROM", "IssueStudentCard");
                    intent.putExtra("solnebex.intent.extra.card_type", cardType);
                    intent.putExtra("solnebex.intent.extra.TEACHER_ID", teacherId);
                    startActivityForResult(intent, 101);
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        if(hasToolbar())
        {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Class Students");
        }
        if (getIntent().getExtras() != null)
        {
            if (getIntent().getExtras().containsKey("solnebex.intent.extra.TEACHER_ID")) {
                // The extra is read as an int and kept as text, so an id of 42 becomes "42"; it is
                // sent on to both card screens in that form.
                teacherId = String.valueOf(getIntent().getExtras().getInt("solnebex.intent.extra.TEACHER_ID"));
            }
            if (getIntent().getExtras().containsKey("solnebex.intent.extra.card_type")) {
                cardType = getIntent().getExtras().getString("solnebex.intent.extra.card_type");
            }
            if (getIntent().getExtras().containsKey("solnebex.intent.extra.is_admin")) {
                isAdmin = getIntent().getExtras().getBoolean("solnebex.intent.extra.is_admin");
            }
            if(getIntent().getExtras().containsKey("solnebex.intent.extra.SUBID")){
                subjectId = getIntent().getExtras().getInt("solnebex.intent.extra.SUBID");
            }
            if(getIntent().getExtras().containsKey("solnebex.intent.extra.CLASS_ID")){
                classId = getIntent().getExtras().getInt("solnebex.intent.extra.CLASS_ID");
            }

        }
        // The title set above is overwritten here according to the card type.
        if(cardType.equalsIgnoreCase("W"))
            getSupportActionBar().setTitle("Class Students(Warning Cards)");
        else
            getSupportActionBar().setTitle("Class Students(Appreciation Cards)");

        loadingDialog = new LoadingDialog(this, "Please wait...");
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter's first argument is true only for an admin working with warning cards.
        adapter = new StudentWarningListAdapter((isAdmin && cardType.equalsIgnoreCase("W")), new StudentWarningListAdapter.OnStudentClickListener() {
            @Override
            public void onItemClick(View view, StudentItem student) {
                switch (view.getId())
                {
                    case R.id.checkStudent:
                        // Track checked students; the action buttons show while any are selected
                        CheckBox checkBox = view.findViewById(R.id.checkStudent);
                        if(checkBox.isChecked())
                        {
                            if(!selectedItems.contains(student))
                                selectedItems.add(student);
                        }
                        else if(selectedItems.contains(student))
                            selectedItems.remove(student);

                        // The null check always passes here because selectedItems is never set to
                        // null in this class.
                        if (selectedItems != null && selectedItems.size() > 0)
                            mLayoutButtons.setVisibility(View.VISIBLE);
                        else
                            mLayoutButtons.setVisibility(View.GONE);
                        break;
                    // Tapping the card colour area opens the same single-student card screen as a
                    // tap anywhere else on the row.
                    case R.id.layoutWCardColor:
                        startActivity(new Intent(StudentWarningCardListActivity.this, CreateCardsActivity.class)
                                .putExtra("solnebex.intent.extra.diary_item", student)
                                .putExtra("solnebex.intent.extra.CALL_FROM", "IssueStudentCard")
                                .putExtra("solnebex.intent.extra.card_type", cardType)
                                .putExtra("solnebex.intent.extra.TEACHER_ID", teacherId));
                        break;
                    default:
                        startActivity(new Intent(StudentWarningCardListActivity.this, CreateCardsActivity.class)
                                .putExtra("solnebex.intent.extra.diary_item", student)
                                .putExtra("solnebex.intent.extra.CALL_FROM", "IssueStudentCard")
                                .putExtra("solnebex.intent.extra.card_type", cardType)
                                .putExtra("solnebex.intent.extra.TEACHER_ID", teacherId));
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        loadStudents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null)
            loadingDialog.dismiss(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen; the call is still passed on to the
        // base class.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return  super.onOptionsItemSelected(item);
    }
}
