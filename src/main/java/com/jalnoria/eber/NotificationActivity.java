/*
 * Fetches the signed-in user's notifications from the server and shows them in a vertical list, or
 * shows a "no items" text when the list is empty. onCreate binds the views, clears the stored
 * new-notification flag and starts the single asynchronous load. The response callback refills the
 * shared notificationItems list and attaches a fresh adapter and layout manager to the
 * RecyclerView. Connectivity and retry callbacks do nothing on this screen.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;
import utils.AppLog;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.Notifications;
import com.jalnoria.eber.models.responsemodels.NotificationResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapter.NotificationAdapter;

public class NotificationActivity extends BaseActivity {
    /**
     * Final and shared with the adapter; a successful load clears and refills this same instance
     * instead of replacing it.
     */
    private final ArrayList<Notifications> notificationItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private MyTitleFontTextView noItemText;

    /**
     * Posts user_id, session token, device_type "android" and user_type 1; the progress dialog is
     * shown only after the JSON has been built.
     */
    private void loadNotifications() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("device_type", "android");
            jsonObject.put("user_type", 1);
            AppUtils.showProgressDialog(this);
            Call<NotificationResponse> notificationCall = ApiHelper
                    .getRetrofit()
                    .create(ApiService.class)
                    .getNotifications(ApiHelper.toJsonBody(jsonObject));
            notificationCall.enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call,
                                       Response<NotificationResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            // An empty but successful list hides the RecyclerView and shows
                            // noItemText instead of attaching an adapter.
                            if (!response.body().getNotifications().isEmpty()) {
                                notificationItems.clear();
                                notificationItems.addAll(response.body().getNotifications());

                                // Every non-empty load creates a new adapter and layout manager
                                // over notificationItems.
                                adapter = new NotificationAdapter(NotificationActivity.this, notificationItems);
                                recyclerView.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                                recyclerView.setAdapter(adapter);

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noItemText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    NotificationActivity.this);
                        }
                        // Reached for both the success and the error-code branches, but only when
                        // the response passed isResponseValid.
                        AppUtils.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    // A transport failure is logged, the dialog is hidden and the throwable's
                    // message is shown.
                    AppLog.logError(NotificationActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), NotificationActivity.this);
                }
            });
        } catch (JSONException e) {
            // When building the JSON fails, no request is sent and the stack trace is printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onInternetStatusChanged(boolean isOnline) {

    }

    @Override
    public void onNoInternetRetry() {

    }

    @Override
    public void onServerErrorRetry() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initToolBar();
        setTitleOnToolBar(getResources().getString(R.string.text_notification));
        recyclerView = findViewById(R.id.rcvOrderNotification);
        noItemText = findViewById(R.id.tvNoItemHistory);
        // The flag is cleared before the request, so opening this screen marks notifications as
        // seen whatever the load returns.
        preferenceHelper.setHasNewNotification(false);
        loadNotifications();
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}
