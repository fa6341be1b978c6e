/*
 * Lets the rider search for drivers by free text and add any result to their favourites. A search
 * starts from the search button or the keyboard's search action; both pass the trimmed field text
 * to searchDrivers. searchDrivers posts that text with the stored user id and session token and,
 * on success, refills favouriteDrivers in place and toggles the no-driver message. The adapter
 * runs in add mode, and its row action calls addFavouriteDriver with the row position, which
 * removes that row once the server accepts it. Each request shows the shared progress dialog and
 * hides it on any reply or on failure.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import com.jalnoria.eber.parse.ParseContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFavouriteDriverActivity extends BaseActivity {

    private EditText searchEditText;
    private TextView noDriverText;
    private FavouriteDriverAdapter favouriteAdapter;
    /**
     * The list object handed to the adapter in setupRecyclerView; it is final and only changed in
     * place (clear, addAll, remove), and each change is followed by notifyDataSetChanged so the
     * rows match it.
     */
    private final ArrayList<FavouriteDriver> favouriteDrivers = new ArrayList<>();

    /**
     * Adds the driver at the given adapter position to the rider's favourites on the server, with
     * the call and keys FeedbackFragment uses. The row is dropped only after the server reports
     * success; on failure or an unsuccessful reply the list is left as it was.
     */
    private void addFavouriteDriver(int position) {
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            // The position is read at tap time and the same index is removed in the reply, so with
            // rows A, B, C a successful add at position 1 leaves A, C.
            jsonObject.put("provider_id", this.favouriteDrivers.get(position).getId());
            ApiHelper.getRetrofit().create(ApiService.class).setFavouriteProvider(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable th) {
                    AppLog.logError(AddFavouriteDriverActivity.class.getSimpleName(), th);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(th.getMessage(), AddFavouriteDriverActivity.this);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    // For a reply that fails isResponseValid, this method only closes the dialog
                    // and shows no message of its own.
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            AddFavouriteDriverActivity.this.favouriteDrivers.remove(position);
                            AddFavouriteDriverActivity.this.favouriteAdapter.notifyDataSetChanged();
                            AppUtils.showMessage(response.body().getMessage(), AddFavouriteDriverActivity.this);
                            return;
                        }
                        // An unsuccessful reply keeps the row and shows a toast for the server's
                        // error code.
                        AppUtils.showErrorToast(response.body().getErrorCode(), AddFavouriteDriverActivity.this);
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("FeedbackFragment", e);
        }
    }

    private void setupRecyclerView() {
        RecyclerView rcvFavouriteDriver = findViewById(R.id.rcvFavouriteDriver);
        rcvFavouriteDriver.setLayoutManager(new LinearLayoutManager(this));
        // Anonymous subclass so the row action reaches this activity's addFavouriteDriver with the
        // tapped position.
        this.favouriteAdapter = new FavouriteDriverAdapter(this.favouriteDrivers) {

            @Override
            public void onDriverActionClick(int position) {
                AddFavouriteDriverActivity.this.addFavouriteDriver(position);
            }
        };
        // Set before setAdapter, so the adapter is already in add mode when the view first asks it
        // for rows.
        this.favouriteAdapter.setAddMode(true);
        rcvFavouriteDriver.setAdapter(this.favouriteAdapter);
    }

    /**
     * Only IME_ACTION_SEARCH starts a search and returns true to mark the action consumed; any
     * other action returns false so the default editor handling still runs.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        searchDrivers(this.searchEditText.getText().toString().trim());
        return true;
    }

    /**
     * Maps a single flag onto the inherited showLoading and hideLoading.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }

    }

    /**
     * Empty: this screen shows nothing for connectivity changes.
     */
    @Override
    public void hideNoInternet() {
    }

    @Override
    public void showNoInternet() {
    }

    @Override
    public void onBackPressed() {
        // The caller gets OK on every back navigation, whether or not anything changed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only the search button is wired to this listener in onCreate; it searches with the same
     * trimmed text as the keyboard action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSearchDriver) {
            searchDrivers(this.searchEditText.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, and setupRecyclerView runs first so the
        // adapter exists before any search reply uses it.
        setContentView(R.layout.activity_add_favourite_driver);
        initToolBar();
        setTitleOnToolBar(getResources().getString(R.string.text_add_fav_driver));
        setupRecyclerView();
        this.noDriverText = findViewById(R.id.tvNoDriver);
        this.searchEditText = findViewById(R.id.etSearchDriver);
        findViewById(R.id.btnSearchDriver).setOnClickListener(this);
        this.searchEditText.setOnEditorActionListener((view, actionId, event) -> 
            onSearchEditorAction(view, actionId, event)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are registered on every resume, with this activity as the receiver.
        registerInternetListener(this);
        registerServerErrorListener(this);
    }

    /**
     * Called from both the button and the keyboard action; an empty field still sends an empty
     * search_value.
     */
    public void searchDrivers(String searchValue) {
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("search_value", searchValue);

            ApiHelper.getRetrofit().create(ApiService.class).searchFavouriteDriver(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<FavouriteDriverResponse>() {
                @Override
                public void onFailure(Call<FavouriteDriverResponse> call, Throwable th) {
                    AppLog.logError(AddFavouriteDriverActivity.class.getSimpleName(), th);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(th.getMessage(), AddFavouriteDriverActivity.this);
                }

                @Override
                public void onResponse(Call<FavouriteDriverResponse> call, Response<FavouriteDriverResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            // Results replace the list rather than append to it: with 2 old rows
                            // and 3 found, the list ends with exactly those 3.
                            AddFavouriteDriverActivity.this.favouriteDrivers.clear();
                            AddFavouriteDriverActivity.this.favouriteDrivers.addAll(response.body().getProviderList());
                            AddFavouriteDriverActivity.this.favouriteAdapter.notifyDataSetChanged();
                            // The no-driver message is shown only for a successful empty result; a
                            // failed search leaves the list and the message as they were.
                            if (AddFavouriteDriverActivity.this.favouriteDrivers.isEmpty()) {
                                AddFavouriteDriverActivity.this.noDriverText.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                AddFavouriteDriverActivity.this.noDriverText.setVisibility(View.GONE);
                                return;
                            }
                        }
                        AppUtils.showErrorToast(response.body().getErrorCode(), AddFavouriteDriverActivity.this);
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(FavouriteDriverActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Routes toolbar back through onBackPressed so it also returns RESULT_OK.
     */
    @Override
    public void onBackNavigation() {
        onBackPressed();
    }
}
