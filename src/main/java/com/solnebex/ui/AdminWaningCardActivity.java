/*
 * Shows an admin a paged list of warning or appreciation cards fetched from a remote API, 20 at a
 * time. onCreate reads the card type from the intent, wires the RecyclerView with an
 * endless-scroll listener and loads the first page. loadWarningCards posts the session, card type,
 * filter status and the chunkStart cursor; each successful page is appended to the adapter and
 * moves chunkStart to the last card's row number. A new filter from CardFilterDialog, or a
 * RESULT_OK return from the detail screen (request 101), resets chunkStart to -1, clears the
 * adapter and reloads from the first page.
 */
package com.solnebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnebex.R;
import com.solnebex.adapter.BooleanTypeAdapter;
import com.solnebex.adapter.PreviousWarningCardAdminListAdapter;
import com.solnebex.api.ApiClient;
import com.solnebex.dialog.CardFilterDialog;
import com.solnebex.model.WarningCard;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.EndlessScrollListener;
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

public class AdminWaningCardActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerWCard)
    RecyclerView mRecyclerPreviousCard;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    /**
     * Shown when a request starts and dismissed in each response branch, in onFailure and in
     * onDestroy.
     */
    private LoadingDialog loadingDialog;
    private PreviousWarningCardAdminListAdapter adapter;
    /**
     * Sent as CardType; "W" keeps the warning title, and any other value from the extra switches
     * the title to appreciation cards.
     */
    private String cardType = "W";
    /**
     * Filter value chosen in CardFilterDialog and sent as ProcessedStatus; 0 until the user picks
     * a filter.
     */
    private int processedStatus = 0;

    /**
     * Paging cursor, -1 for the first page; after a page with rows 1..20 it holds 20, which the
     * next request sends as ChunkStart.
     */
    private int chunkStart = -1;
    /**
     * Only lets the endless-scroll listener start one request at a time. It becomes true again
     * when a full page of 20 arrives, or when a request fails so that a later scroll retries.
     */
    private boolean hasMoreRecords = true;

    /**
     * Opens the filter dialog preselected with the current status; picking a filter restarts
     * paging under the new status.
     */
    @OnClick(R.id.fab)
    public void onClick(View view) {

        if (view.getId() == R.id.fab) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            new CardFilterDialog(this,processedStatus,new CardFilterDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int filterType) {

                    processedStatus = filterType;
                    // The cursor is reset before reloading so the new filter's rows start from the
                    // first page instead of following the old filter's last row.
                    chunkStart=-1;
                    adapter.clearItems();
                    loadWarningCards();

                }
            }).show(fragmentManager, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_waning_card;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Warning Cards");

        // Without extras the default "W" stays in effect.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("solnebex.intent.extra.card_type")) {
                cardType = getIntent().getExtras().getString("solnebex.intent.extra.card_type");
            }
        }
        if (cardType.equalsIgnoreCase("W")) {
            getSupportActionBar().setTitle("Warning Cards");
        } else {
            getSupportActionBar().setTitle("Appreciation Cards");
        }
        loadingDialog = new LoadingDialog(this, "Please wait...");
        mRecyclerPreviousCard.setVisibility(View.VISIBLE);
        mRecyclerPreviousCard.setHasFixedSize(true);
        // The same layout manager is handed to EndlessScrollListener, which reads the scroll
        // position from it to decide when to call onLoadMore.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerPreviousCard.setLayoutManager(linearLayoutManager);

        adapter = new PreviousWarningCardAdminListAdapter(new PreviousWarningCardAdminListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, WarningCard item) {
                // Request code 101 is the one onActivityResult checks to reload the list after the
                // detail screen returns RESULT_OK.
                startActivityForResult(new Intent(AdminWaningCardActivity.this, WarningCardDetailActivity.class).putExtra("solnebex.intent.extra.diary_item", item).putExtra("solnebex.intent.extra.CALL_FROM", "Admin Student"), 101);
            }
        });
        mRecyclerPreviousCard.setAdapter(adapter);

        mRecyclerPreviousCard.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The flag is cleared before the request so further scroll events during loading
                // do not start a second request for the same page.
                if (hasMoreRecords) {
                    hasMoreRecords = false;
                    loadWarningCards();
                }
            }
        });

        // First load runs with chunkStart at -1 and processedStatus at 0.
        loadWarningCards();
    }

    /**
     * Fetches one page for the current cardType, processedStatus and chunkStart. Without a network
     * it only shows a toast and leaves the list unchanged.
     */
    public void loadWarningCards() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingDialog.show();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionUtils.getDbCon(this));
            jsonObject.addProperty("Id", SessionUtils.getUserId(this));
            jsonObject.addProperty("CardType", cardType);
            // ChunkSize must stay equal to the 20 compared against in onResponse, or paging would
            // stop early or never stop.
            jsonObject.addProperty("ChunkSize", 20);
            jsonObject.addProperty("ChunkStart", chunkStart);

            jsonObject.addProperty("ProcessedStatus", processedStatus);
            ApiClient.getInstance(this).getApiService().getAdminWarningCards(AppUtils.getAuthToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(AdminWaningCardActivity.this);
                            }
                            // The Status field is compared without regard to case; any other value
                            // is treated as an error and its Message is shown.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                JsonArray jsonArray = new JsonArray();
                                // A JSON null WarningCards leaves the empty array, which leads to
                                // the no-records branch.
                                if (!response.body().get("WarningCards").isJsonNull()) {
                                    jsonArray = response.body().get("WarningCards").getAsJsonArray();
                                }

                                // Lenient parsing plus BooleanTypeAdapter decide how boolean
                                // fields of each WarningCard are read from the JSON.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();

                                ArrayList<WarningCard> cardModels=new ArrayList<>();
                                if (jsonArray != null && jsonArray.size() > 0) {

                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        WarningCard item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), WarningCard.class);
                                        cardModels.add(item);
                                        // After the loop chunkStart holds the last card's row
                                        // number, the cursor for the next page.
                                        chunkStart = item.getRowNumber();
                                    }
                                    if(chunkStart==-1){
                                        adapter.clearItems();
                                    }
                                    adapter.addItems(cardModels);

                                    mLayoutNoRecord.setVisibility(View.GONE);

                                    // A full page means more rows may follow; for example 20 cards
                                    // re-enable scrolling, while 7 end paging.
                                    if (jsonArray.size() == 20) {
                                        hasMoreRecords = true;
                                    } else {
                                        hasMoreRecords = false;
                                    }
                                } else {
                                    // An empty page ends paging; only on the first page is the
                                    // no-record view shown and the list cleared.
                                    hasMoreRecords = false;
                                    if (chunkStart == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        adapter.clearItems();
                                    }
                                }

                            } else {
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    adapter.clearItems();
                                }
                                // Re-enabled so a later scroll can retry after a server-reported
                                // error.
                                hasMoreRecords = true;
                                Toast.makeText(AdminWaningCardActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Successful HTTP status but an empty body.
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(AdminWaningCardActivity.this);
                            }
                            hasMoreRecords = true;
                            Toast.makeText(AdminWaningCardActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Non-2xx HTTP status; the toast shows the HTTP reason phrase.
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(AdminWaningCardActivity.this);
                        }
                        hasMoreRecords = true;
                        Toast.makeText(AdminWaningCardActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(AdminWaningCardActivity.this);
                    }
                    // After a transport failure the flag is re-enabled so the next scroll retries.
                    hasMoreRecords = true;
                    Toast.makeText(AdminWaningCardActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                }
            });

        } else {
            // Without a network no request is made, so the flag is restored to allow a retry.
            hasMoreRecords = true;
            Toast.makeText(AdminWaningCardActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Same reset as a new filter: cursor back to -1, list cleared, first page fetched again.
        if(requestCode==101&&resultCode==RESULT_OK){
            chunkStart=-1;
            adapter.clearItems();
            loadWarningCards();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes the screen; the item still passes to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it is not left showing over
        // a destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(this);
        }
        super.onDestroy();
    }
}
