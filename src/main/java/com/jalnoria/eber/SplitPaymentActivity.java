/*
 * Keeps requestList, the list the adapter draws, in step with the server. User actions go out as
 * JSON bodies through ApiService, and a success calls fetchTripAfterSplit. That method hands the
 * trip to parseContent.handleTripResponse and rebuilds the list only when that returns true. The
 * socket listener lives on the trip-id event between onResume and onPause and, when an event marks
 * the trip updated, fetches the trip without a progress dialog. Row taps choose remove, send or
 * resend by each entry's status.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SplitPaymentAdapter;

import utils.AppLog;
import utils.AppUtils;
import utils.SocketManager;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SearchUseForPaymentSplitResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.google.gson.Gson;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the trip's split-payment users plus the latest search hit, and sends searches, split
 * requests and removals. Each success and each trip socket update rebuilds the list from CurrentTrip.
 */
public class SplitPaymentActivity extends BaseActivity {

    private final String logTag = SplitPaymentActivity.class.getSimpleName();
    /**
     * Kept as one field so the same listener instance passed to on() in onResume can be removed by
     * off() in onPause.
     */
    private final Emitter.Listener tripListener = this::onSocketEvent;

    /**
     * Shared with the adapter and refilled in place, never replaced, so notifyDataSetChanged sees
     * the new rows.
     */
    private final ArrayList<SplitPaymentRequest> requestList = new ArrayList<>();
    private EditText searchInput;
    private RecyclerView recyclerView;
    private SplitPaymentAdapter requestAdapter;
    private View searchLayout;
    private MyFontTextView noteText;
    private TextView noUserText;

    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        // Only toggles the no-internet view; nothing is fetched again on reconnect.
        if (isConnected){
            hideNoInternet();
        } else {
            showNoInternet();
        }
    }

    @Override
    public void onNoInternetRetry() {
    }

    @Override
    public void onServerErrorRetry() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adds the slide-out animation after the default back handling has finished the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearchUser) {
            // The trimmed text goes to searchUser, which ignores blank input.
            searchUser(searchInput.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_payment);
        initToolBar();
        setTitleOnToolBar(getString(R.string.text_split_payment));
        noUserText = findViewById(R.id.tvNoUser);
        searchInput = findViewById(R.id.etSearchUser);
        recyclerView = findViewById(R.id.rcvUser);
        searchLayout = findViewById(R.id.llSearch);
        noteText = findViewById(R.id.tvNote);
        Button searchButton = findViewById(R.id.btnSearchUser);
        searchButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this::onSearchEditorAction);
        // First build from CurrentTrip with no search hit; this call also creates the adapter.
        updateUserList(null);
    }

    private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Returning true consumes the search key; any other action falls through to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchUser(searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerInternetListener(this);
        registerServerErrorListener(this);
        // Subscribing here and unsubscribing in onPause means trip updates arrive only while the
        // screen is in front.
        subscribeTripSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The event name is the trip id in single quotes, built the same way as in
        // subscribeTripSocket; it must match exactly for off() to remove the listener.
        SocketManager.getInstance().getSocket().off(String.format("'%s'", preferenceHelper.getTripId()),
                tripListener);
    }

    /**
     * Asks the server to drop one user from the split. A success re-fetches the trip with a
     * progress dialog, and a reply that reports failure shows the server's error code as a toast.
     */
    private void removeSplitUser(String userId) {
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getToken());
            jsonObject.put("split_request_user_id", userId);
            jsonObject.put("trip_id", preferenceHelper.getTripId());
            ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
            Call<IsSuccessResponse> call = apiInterface.removeSplitUser(ApiHelper.toJsonBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(logTag, t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), SplitPaymentActivity.this);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    // Validity is checked first; a valid reply with a null body shows nothing and
                    // leaves the list as it was.
                    if (ParseContent.getInstance().isResponseValid(response) && response.body() != null) {
                        if (response.body().isSuccess()) {
                            fetchTripAfterSplit(true);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), SplitPaymentActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(logTag, e);
        }
    }

    private void onSocketEvent(Object[] args) {
        // The socket delivers events off the main thread, so parsing and any list refresh are
        // posted to the UI thread.
        runOnUiThread(() -> onTripSocketUpdate(args));
    }

    private void onTripSocketUpdate(Object[] args) {
        JSONObject jsonObject = (JSONObject) args[0];
        Gson gson = ApiHelper.getGson();
        // Only the first socket argument is read, and its JSON text is mapped to
        // TripDetailOnSocket through the shared Gson.
        TripDetailOnSocket tripDetailOnSocket = gson.fromJson(jsonObject.toString(), TripDetailOnSocket.class);
        // Events that do not mark the trip updated are ignored; updated ones refresh quietly, with
        // no progress dialog.
        if (tripDetailOnSocket.isTripUpdated()) {
            fetchTripAfterSplit(false);
        }
    }

    private void fetchTripAfterSplit(final boolean showProgress) {
        // showProgress is true after a user action and false for socket updates; every reply,
        // success or failure, still calls hideProgressDialog.
        if (showProgress) {
            AppUtils.showProgressDialog(this);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getToken());
            ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
            Call<TripResponse> call = apiInterface.getTripStatus(ApiHelper.toJsonBody(jsonObject));
            call.enqueue(new Callback<TripResponse>() {
                @Override
                public void onFailure(Call<TripResponse> call, Throwable t) {
                    AppUtils.hideProgressDialog();
                    AppLog.logError(logTag, t);
                    AppUtils.showErrorMessage(t.getMessage(), SplitPaymentActivity.this);
                }

                @Override
                public void onResponse(Call<TripResponse> call, Response<TripResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        TripResponse tripResponse = response.body();
                        if (tripResponse != null) {
                            // The list is rebuilt only when handleTripResponse returns true, and
                            // the rebuild drops any search hit shown before.
                            if (parseContent.handleTripResponse(tripResponse)) {
                                updateUserList(null);
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(logTag, e);
        }
    }

    private void subscribeTripSocket() {
        SocketManager socketManager = SocketManager.getInstance();
        // Connects the shared socket when it is not connected, then adds the listener only when a
        // trip id is stored.
        if (!socketManager.isConnected()) {
            socketManager.connect();
        }
        if (!TextUtils.isEmpty(preferenceHelper.getTripId())) {
            socketManager.getSocket().on(String.format("'%s'", preferenceHelper.getTripId()), tripListener);
        }
    }

    /**
     * Works like removeSplitUser but calls the send endpoint. The id comes from the adapter
     * callbacks: a search hit's getId(), or a row's getUserId() for a resend.
     */
    private void sendSplitRequest(String splitUserId) {
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getToken());
            jsonObject.put("split_request_user_id", splitUserId);
            jsonObject.put("trip_id", preferenceHelper.getTripId());
            ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
            Call<IsSuccessResponse> call = apiInterface.sendSplitRequest(ApiHelper.toJsonBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(logTag, t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), SplitPaymentActivity.this);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response) && response.body() != null) {
                        if (response.body().isSuccess()) {
                            fetchTripAfterSplit(true);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), SplitPaymentActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(logTag, e);
        }
    }

    private void searchUser(String userName) {
        // Blank input sends nothing and shows no progress dialog.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getToken());
            jsonObject.put("search_user", userName);
            ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
            Call<SearchUseForPaymentSplitResponse> call = apiInterface.searchSplitUser(ApiHelper.toJsonBody(jsonObject));
            call.enqueue(new Callback<SearchUseForPaymentSplitResponse>() {
                @Override
                public void onFailure(Call<SearchUseForPaymentSplitResponse> call, Throwable t) {
                    AppLog.logError(logTag, t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), SplitPaymentActivity.this);
                }

                @Override
                public void onResponse(Call<SearchUseForPaymentSplitResponse> call,
                                       Response<SearchUseForPaymentSplitResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response) && response.body() != null) {
                        if (response.body().isSuccess()) {
                            // A successful search clears the input and puts the found user first.
                            // A null search detail leaves only the stored split users.
                            searchInput.setText("");
                            updateUserList(response.body().getSearchUserDetail());
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), SplitPaymentActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(logTag, e);
        }
    }

    /**
     * Rebuilds requestList as the search hit, if any, followed by CurrentTrip's split users. With
     * a maximum of 3 and 3 users stored, search is hidden and the note states the maximum; with 2
     * stored, search shows with the email or phone hint. When CurrentTrip has no list, only the
     * hit appears and the search layout and note keep their current state.
     */
    private void updateUserList(SplitPaymentRequest requested) {
        requestList.clear();
        if (requested != null) {
            requestList.add(0, requested);
        }
        if (CurrentTrip.getInstance().getSplitPaymentUsers() != null) {
            requestList.addAll(CurrentTrip.getInstance().getSplitPaymentUsers());

            if (preferenceHelper.getMaxSplitUsers() == CurrentTrip.getInstance().getSplitPaymentUsers().size()) {
                searchLayout.setVisibility(View.GONE);
                noteText.setText(String.format(getString(R.string.text_note_you_can_add_maximum_users), preferenceHelper.getMaxSplitUsers()));
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                noteText.setText(getString(R.string.text_note_search_user_by_email_or_phone_number_exclude_country_code));
            }
        }

        // The adapter is built once over requestList; later calls only notify it, because the list
        // object never changes.
        if (requestAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            requestAdapter = new SplitPaymentAdapter(this, requestList, null) {
                @Override
                public void onRequestAction(int pos) {
                    // A status of 0 or more (a split user, cross icon) removes by getUserId(); a
                    // negative status (a search hit, add icon) sends the request to its getId().
                    if (requestList.get(pos).getStatus() >= 0) {
                        removeSplitUser(requestList.get(pos).getUserId());
                    } else {
                        sendSplitRequest(requestList.get(pos).getId());
                    }
                }

                @Override
                public void onResendRequest(int pos) {
                    // Only status 2 acts on resend, and it sends the request again by getUserId().
                    if (requestList.get(pos).getStatus() == 2) {
                        sendSplitRequest(requestList.get(pos).getUserId());
                    }
                }
            };
            recyclerView.setAdapter(requestAdapter);
        } else {
            requestAdapter.notifyDataSetChanged();
        }

        // The empty-state text shows when there is neither a search hit nor any split user.
        if (requestList.isEmpty()) {
            noUserText.setVisibility(View.VISIBLE);
        } else {
            noUserText.setVisibility(View.GONE);
        }
    }
}
