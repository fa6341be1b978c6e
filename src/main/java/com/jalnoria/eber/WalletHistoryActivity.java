/*
 * Lists the user's wallet transactions, fetched once when the screen is created, and opens
 * WalletDetailActivity when a row is tapped. setupRecyclerView creates the backing list and binds
 * the adapter to it before requestWalletHistory runs. The reply therefore only has to append to
 * that list and notify.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.WalletHistoryAdapter;

import utils.ApiConstants;
import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import listener.RecyclerClickListener;
import listener.RecyclerItemTouchListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WalletHistoryActivity extends BaseActivity {

	public static final String TAG = WalletHistoryActivity.class.getName();
	private RecyclerView walletRecyclerView;
	private WalletHistoryAdapter walletAdapter;
	/**
	 * Shared by the adapter and the tap handler; tapped positions index directly into it.
	 */
	private ArrayList<WalletHistory> walletHistoryList;

	@Override
	public void onInternetStatusChanged(boolean isConnected) {
		if (isConnected) {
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
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_history);
		initToolBar();
		setTitleOnToolBar(getResources().getString(R.string.text_wallet_history));
		walletRecyclerView = findViewById(R.id.rcvWalletData);
		// Must come before requestWalletHistory, because the reply appends to walletHistoryList
		// and notifies walletAdapter, both created there.
		setupRecyclerView();
		requestWalletHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerInternetListener(this);
		registerServerErrorListener(this);
	}

	@Override
	public void onBackNavigation() {
		onBackPressed();
	}

	private void requestWalletHistory() {
		AppUtils.showProgressDialog(this);
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("token", preferenceHelper
					.getSessionToken());
			jsonParams.put("user_id", preferenceHelper
					.getUserId());
			jsonParams.put("type", 10);
			final Call<WalletHistoryResponse> responseCall = ApiHelper.buildRetrofit(ApiConstants.BASE_URL).create(ApiService.class).getWalletHistory(ApiHelper.toJsonBody(jsonParams));

			responseCall.enqueue(new retrofit2.Callback<WalletHistoryResponse>() {
				@Override
				public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
					AppLog.logError(WalletHistoryActivity.class.getSimpleName(), t);
					AppUtils.hideProgressDialog();
					AppUtils.showErrorMessage(t.getMessage(), WalletHistoryActivity.this);
				}

				@Override
				public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
					// The dialog is hidden first, so it goes away whether or not the reply is
					// valid.
					AppUtils.hideProgressDialog();
					if (parseContent.isResponseValid(response)) {
						if (response.body().isSuccess()) {
							// Appends the whole reply at once, with no paging. The request runs
							// only from onCreate, so the list fills once per screen.
							walletHistoryList.addAll(response.body().getWalletHistory());
							walletAdapter.notifyDataSetChanged();
						} else {
							// A failure reply shows a toast based on its error code and leaves the
							// list empty.
							AppUtils.showErrorToast(response.body().getErrorCode()
									, WalletHistoryActivity.this);
						}
					}
				}
			});

		} catch (JSONException e) {
			AppLog.handleException(TAG, e);
		}
	}

	/**
	 * Passes the entry as a parcelable extra under "BUNDLE", the key WalletDetailActivity reads
	 * back.
	 */
	private void openWalletDetail(WalletHistory walletHistory) {
		Intent intent = new Intent(this, WalletDetailActivity.class);
		intent.putExtra("BUNDLE", walletHistory);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	private void setupRecyclerView() {
		walletHistoryList = new ArrayList<>();
		walletRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		walletAdapter = new WalletHistoryAdapter(this, walletHistoryList);
		walletRecyclerView.setAdapter(walletAdapter);
		// A tap opens the detail for the row at that position; a long press does nothing.
		walletRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener
				(this, walletRecyclerView, new RecyclerClickListener() {
					@Override
					public void onClick(View view, int position) {
						openWalletDetail(walletHistoryList.get(position));
					}

					@Override
					public void onLongClick(View view, int position) {
					}
				}));
	}
}
