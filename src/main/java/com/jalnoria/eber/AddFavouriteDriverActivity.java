package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FavouriteDriverAdapter;

import app.booking.FeedbackFragment;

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
     * The adapter holds this same list object, so updates must change it in place (clear, addAll,
     * remove) and then notify the adapter. Assigning a new list would leave the adapter showing
     * the old one.
     */
    private final ArrayList favouriteDrivers = new ArrayList();

    /**
     * Removes the driver at the given adapter position from the server. The local entry is dropped
     * only after the server reports success; on failure or an unsuccessful reply the list is left
     * as it was.
     */
    private void removeFavouriteDriver(int position) {
        AppUtils.showCustomProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferenceHelper.getUserId());
            jsonObject.put("token", PreferenceHelper.getSessionToken());
            // The position must still be a valid index into favouriteDrivers here, or get()
            // throws.
            jsonObject.put("provider_id", ((FavouriteDriver) this.favouriteDrivers.get(position)).getId());
            ApiHelper.getRetrofit().create(ApiService.class).removeFavouriteDriver(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable th) {
                    AppLog.handleThrowable(FeedbackFragment.class.getSimpleName(), th);
                    AppUtils.removeCustomProgressDialog();
                    AppUtils.showErrorToast(AddFavouriteDriverActivity.this, 0, th.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The progress dialog is dismissed before validation, so it closes for every
                    // response, valid or not.
                    AppUtils.removeCustomProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (((IsSuccessResponse) response.body()).isSuccess()) {
                            AddFavouriteDriverActivity.this.favouriteDrivers.remove(position);
                            AddFavouriteDriverActivity.this.favouriteAdapter.notifyDataSetChanged();
                            AppUtils.showMessageToast(((IsSuccessResponse) response.body()).getMessage(), AddFavouriteDriverActivity.this);
                            return;
                        }
                        AppUtils.showErrorCodeToast(((IsSuccessResponse) response.body()).getErrorCode(), AddFavouriteDriverActivity.this);
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("FeedbackFragment", e);
        }
    }

    private void setupRecyclerView() {
        RecyclerView rcvFavouriteDriver = findViewById(R.ViewId.rcvFavouriteDriver);
        rcvFavouriteDriver.setLayoutManager(new LinearLayoutManager(this));
        this.favouriteAdapter = new FavouriteDriverAdapter(this.favouriteDrivers) {

            @Override
            public void onDriverActionClick(int position) {
                AddFavouriteDriverActivity.this.removeFavouriteDriver(position);
            }
        };
        this.favouriteAdapter.setAddMode(true);
        rcvFavouriteDriver.setAdapter(this.favouriteAdapter);
    }

    /**
     * Returns true only for the search action, so the editor consumes it. Any other action returns
     * false and gets the default handling.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (actionId != 3) {
            return false;
        }
        // The text is trimmed, so input of only spaces is sent as an empty search_value.
        searchDrivers(this.searchEditText.getText().toString().trim());
        return true;
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }

    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public void onBackPressed() {
        // -1 is Activity.RESULT_OK. The caller gets OK on every back navigation, whether or not
        // anything changed.
        setResult(-1);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.ViewId.btnSearchDriver) {
            searchDrivers(this.searchEditText.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favourite_driver);
        initToolBar();
        setTitleOnToolBar(getResources().getString(R.string.text_add_fav_driver));
        setupRecyclerView();
        this.noDriverText = findViewById(R.ViewId.tvNoDriver);
        this.searchEditText = findViewById(R.ViewId.etSearchDriver);
        ((Button) findViewById(R.ViewId.btnSearchDriver)).setOnClickListener(this);
        this.searchEditText.setOnEditorActionListener((view, i, event) -> 
            onSearchEditorAction(view, i, event)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are registered again on every resume, not only in onCreate.
        setNetworkListener(this);
        setStatusListener(this);
    }

    /**
     * On success, the server result replaces the whole list. An empty result shows the no-driver
     * text. On failure the previous results stay on screen.
     */
    public void searchDrivers(String searchValue) {
        AppUtils.showCustomProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferenceHelper.getUserId());
            jsonObject.put("token", PreferenceHelper.getSessionToken());
            jsonObject.put("search_value", searchValue);

            ApiHelper.getRetrofit().create(ApiService.class).searchFavouriteDriver(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable th) {
                    AppLog.handleThrowable(FeedbackFragment.class.getSimpleName(), th);
                    AppUtils.removeCustomProgressDialog();
                    AppUtils.showErrorToast(AddFavouriteDriverActivity.this, 0, th.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    AppUtils.removeCustomProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (((FavouriteDriverResponse) response.body()).isSuccess()) {
                            // The list is cleared and refilled in place so the adapter's reference
                            // to it stays valid.
                            AddFavouriteDriverActivity.this.favouriteDrivers.clear();
                            AddFavouriteDriverActivity.this.favouriteDrivers.addAll(((FavouriteDriverResponse) response.body()).getProviderList());
                            AddFavouriteDriverActivity.this.favouriteAdapter.notifyDataSetChanged();
                            // Runs after notifying the adapter, so the empty-state text matches
                            // the list just shown.
                            if (AddFavouriteDriverActivity.this.favouriteDrivers.isEmpty()) {
                                AddFavouriteDriverActivity.this.noDriverText.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                AddFavouriteDriverActivity.this.noDriverText.setVisibility(View.GONE);
                                return;
                            }
                        }
                        AppUtils.showErrorCodeToast(((FavouriteDriverResponse) response.body()).getErrorCode(), AddFavouriteDriverActivity.this);
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(FavouriteDriverActivity.class.getSimpleName(), e);
        }
    }

    @Override
    public void onNavigateBack() {
        onBackPressed();
    }
}
