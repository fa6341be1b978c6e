/*
 * Shows the rider's favourite drivers from the server and removes one on request. The list given
 * to the adapter is the one the requests fill and trim. showDrivers refreshes the adapter and the
 * empty-list text after each change. Loading refills the whole list, while removal deletes only
 * the tapped row locally once the server agrees.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FavouriteDriverAdapter;

import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.models.datamodels.FavouriteDriver;
import com.jalnoria.eber.models.responsemodels.FavouriteDriverResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rider's favourite drivers: the cross on a row removes one; the toolbar button opens
 * AddFavouriteDriverActivity, whose RESULT_OK reloads the list.
 */
public class FavouriteDriverActivity extends BaseActivity {

    /**
     * Shared with the adapter, which draws from this instance; the list is only ever cleared,
     * refilled or trimmed.
     */
    private final ArrayList<FavouriteDriver> favouriteDrivers = new ArrayList<>();
    private FavouriteDriverAdapter favouriteAdapter;
    private TextView noDriverText;
    /**
     * Registered as a field initializer, so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> addDriverLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result, such as leaving with back, keeps the current list without a
                // reload.
                if (result.getResultCode() == RESULT_OK) {
                    loadFavouriteDrivers();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_driver);
        initToolBar();
        setTitleOnToolBar(getString(R.string.text_favourite_driver));
        // The shared toolbar button is shown as an add button and wired to this screen's onClick.
        toolbarButton.setText(R.string.text_add);
        toolbarButton.setVisibility(View.VISIBLE);
        toolbarButton.setOnClickListener(this);
        noDriverText = findViewById(R.id.tvNoDriver);
        RecyclerView recyclerView = findViewById(R.id.rcvFavouriteDriver);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        favouriteAdapter = new FavouriteDriverAdapter(favouriteDrivers) {
            @Override
            public void onDriverActionClick(int position) {
                removeFavouriteDriver(position);
            }
        };
        recyclerView.setAdapter(favouriteAdapter);
        loadFavouriteDrivers();
    }

    @Override
    public void onClick(View v) {
        // Matched by identity with the toolbar button, the only view given this listener here.
        if (v == toolbarButton) {
            addDriverLauncher.launch(new Intent(this, AddFavouriteDriverActivity.class));
        }
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    private JSONObject sessionJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", preferenceHelper.getUserId());
        // Both keys go into the list request and the removal request alike.
        jsonObject.put("token", preferenceHelper.getSessionToken());
        return jsonObject;
    }

    private void loadFavouriteDrivers() {
        try {
            AppUtils.showProgressDialog(this);
            ApiHelper.getRetrofit().create(ApiService.class).getFavouriteDrivers(ApiHelper.toJsonBody(sessionJson()))
                    .enqueue(new Callback<FavouriteDriverResponse>() {
                        @Override
                        public void onResponse(Call<FavouriteDriverResponse> call, Response<FavouriteDriverResponse> response) {
                            AppUtils.hideProgressDialog();
                            if (parseContent.isResponseValid(response)) {
                                if (response.body().isSuccess()) {
                                    // Clearing first means a reload after adding a driver replaces
                                    // the rows instead of appending duplicates.
                                    favouriteDrivers.clear();
                                    favouriteDrivers.addAll(response.body().getProviderList());
                                    // An empty reply empties the list and makes tvNoDriver
                                    // visible; a reply with two providers shows two rows and hides
                                    // the text.
                                    showDrivers();
                                } else {
                                    AppUtils.showErrorToast(response.body().getErrorCode(), FavouriteDriverActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FavouriteDriverResponse> call, Throwable t) {
                            // Load and removal failures are handled alike: logged, dialog closed,
                            // throwable message shown.
                            AppLog.logError(FavouriteDriverActivity.class.getSimpleName(), t);
                            AppUtils.hideProgressDialog();
                            AppUtils.showErrorMessage(t.getMessage(), FavouriteDriverActivity.this);
                        }
                    });
        } catch (JSONException e) {
            AppLog.handleException(FavouriteDriverActivity.class.getSimpleName(), e);
        }
    }

    private void removeFavouriteDriver(int position) {
        try {
            JSONObject jsonObject = sessionJson();
            // The driver's id is read before the request and sent to the server as provider_id.
            jsonObject.put("provider_id", favouriteDrivers.get(position).getId());
            // A JSONException while building the body is thrown before this line, so no dialog is
            // left open.
            AppUtils.showProgressDialog(this);
            ApiHelper.getRetrofit().create(ApiService.class).removeFavouriteProvider(ApiHelper.toJsonBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            AppUtils.hideProgressDialog();
                            if (parseContent.isResponseValid(response)) {
                                if (response.body().isSuccess()) {
                                    // Removes the row at the position captured when it was tapped,
                                    // without reloading from the server.
                                    favouriteDrivers.remove(position);
                                    showDrivers();
                                } else {
                                    AppUtils.showErrorToast(response.body().getErrorCode(), FavouriteDriverActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            AppLog.logError(FavouriteDriverActivity.class.getSimpleName(), t);
                            AppUtils.hideProgressDialog();
                            AppUtils.showErrorMessage(t.getMessage(), FavouriteDriverActivity.this);
                        }
                    });
        } catch (JSONException e) {
            AppLog.handleException(FavouriteDriverActivity.class.getSimpleName(), e);
        }
    }

    private void showDrivers() {
        favouriteAdapter.notifyDataSetChanged();
        // The no-driver text follows the list after every change: removing the only driver shows
        // it, and a load with any driver hides it.
        noDriverText.setVisibility(favouriteDrivers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
