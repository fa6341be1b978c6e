package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;
import utils.AppLog;

import com.jalnoria.eber.components.MyTitleFontTextView;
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

import app.booking.TripFragment;

public class NotificationActivity extends BaseActivity {
    private final ArrayList notificationItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private MyTitleFontTextView noItemText;

    private void getBookings() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferenceHelper.getUserId());
            jsonObject.put("device_type", "android");
            jsonObject.put("user_type", 1);
            AppUtils.showProgressDialog(this);
            Call<NotificationResponse> notificationCall = ApiHelper
                    .getClient()
                    .create(ApiService.class)
                    .getNotifications(ApiHelper.makeRequestBody(jsonObject));
            notificationCall.enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call,
                                       Response<NotificationResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            if (!response.body().getNotifications().isEmpty()) {
                                notificationItems.clear();
                                notificationItems.addAll(response.body().getNotifications());

                                adapter = new NotificationAdapter(NotificationActivity.this, notificationItems);
                                recyclerView.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                                recyclerView.setAdapter(adapter);

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noItemText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            AppUtils.showErrorCodeToast(response.body().getErrorCode(),
                                    NotificationActivity.this);
                        }
                        AppUtils.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    AppLog.handleThrowable(TripFragment.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorToast(NotificationActivity.this, 0, t.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNetworkChanged(boolean isOnline) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_notification));
        recyclerView = (RecyclerView) findViewById(R.id.rcvOrderNotification);
        noItemText = (MyTitleFontTextView) findViewById(R.id.tvNoItemHistory);
        PreferenceHelper.setHasNewNotification(false);
        getBookings();
    }

    @Override
    public void onNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}
