/*
 * The list, select, delete and add calls all build the same user body and go through
 * CardsCallback, which hides the spinner and passes only successful replies to onSuccess. Select
 * and delete replies carry the rider's card list, which loadCards puts in place of the shared list
 * the adapter shows. Adding a card takes two steps: addCard returns an authorization address, and
 * cardPageLauncher opens PayStackPaymentActivity on it. onCardPageResult then reports a cancel,
 * returns to the prompt, or reloads the list.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PaymentCardAdapter;

import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppLog;
import utils.AppUtils;

/**
 * The rider's saved cards: tap one to make it the default, delete one, or add one on the payment
 * gateway's card page. Opened from a payment prompt (extra is_from_invoice), it goes back to the
 * prompt once a card is added.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Shared with the adapter and only changed in place, so the adapter always holds the same list
     * object.
     */
    private final ArrayList<Card> cards = new ArrayList<>();
    private PaymentCardAdapter cardAdapter;
    private boolean isFromInvoice;
    /**
     * Registered as a field initializer, before the activity starts, as the activity result API
     * requires.
     */
    private final ActivityResultLauncher<Intent> cardPageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onCardPageResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initToolBar();
        setTitleOnToolBar(getString(R.string.text_payments));
        isFromInvoice = getIntent().getBooleanExtra("is_from_invoice", false);
        cardAdapter = new PaymentCardAdapter(this, cards) {
            @Override
            public void onDeleteCard(int position) {
                // position indexes the cards as last loaded, and the reply replaces the list.
                loadCards(api().deleteCard(userBody(cards.get(position).getId())));
            }

            @Override
            public void onSelectCard(int position) {
                loadCards(api().selectCard(userBody(cards.get(position).getId())));
            }
        };
        RecyclerView cardList = findViewById(R.id.rcvCards);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cardList.setAdapter(cardAdapter);
        findViewById(R.id.btnAddCard).setOnClickListener(this);
        loadCards(api().getCards(userBody(null)));
    }

    private static ApiService api() {
        return ApiHelper.getRetrofit().create(ApiService.class);
    }

    /**
     * A null cardId is dropped by json.put, so the list and add calls send no card_id.
     */
    private RequestBody userBody(String cardId) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", preferenceHelper.getUserId());
            json.put("token", preferenceHelper.getSessionToken());
            json.put("card_id", cardId);
        } catch (JSONException e) {
            AppLog.handleException(PaymentActivity.class.getSimpleName(), e);
        }
        return ApiHelper.toJsonBody(json);
    }

    /** Each card call answers the rider's cards, which replace the list shown. */
    private void loadCards(Call<CardsResponse> call) {
        showLoading();
        call.enqueue(new CardsCallback() {
            @Override
            void onSuccess(CardsResponse response) {
                cards.clear();
                cards.addAll(response.getCards());
                cardAdapter.notifyDataSetChanged();
                // The empty message shows only when the reply's list is empty.
                findViewById(R.id.tvNoCards).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                // Any server message, such as one after a delete, is shown after the list is in
                // place.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AppUtils.showMessage(response.getMessage(), PaymentActivity.this);
                }
            }
        });
    }

    /** Add card: the server answers the card page, paid for by the rider to save the card. */
    @Override
    public void onClick(View v) {
        showLoading();
        api().addCard(userBody(null)).enqueue(new CardsCallback() {
            @Override
            void onSuccess(CardsResponse response) {
                Intent intent = new Intent(PaymentActivity.this, PayStackPaymentActivity.class);
                // The card page loads this address, since no payu_html extra is set.
                intent.putExtra("authorization_url", response.getAuthorizationUrl());
                cardPageLauncher.launch(intent);
            }
        });
    }

    private void onCardPageResult(ActivityResult result) {
        // Anything but RESULT_OK, including backing out of the card page, counts as a cancel, and
        // the list is not reloaded.
        if (result.getResultCode() != RESULT_OK) {
            AppUtils.showErrorMessage(getString(R.string.error_payment_cancel), this);
        } else if (isFromInvoice) {
            setResult(RESULT_OK);
            finish();
        } else {
            loadCards(api().getCards(userBody(null)));
        }
    }

    /**
     * A failure reply shows the server's error code, and a network failure shows the generic
     * server error; onSuccess runs only for a valid reply whose isSuccess is true.
     */
    private abstract class CardsCallback implements Callback<CardsResponse> {

        abstract void onSuccess(CardsResponse response);

        @Override
        public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
            hideLoading();
            if (parseContent.isResponseValid(response)) {
                if (response.body().isSuccess()) {
                    onSuccess(response.body());
                } else {
                    AppUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                }
            }
        }

        @Override
        public void onFailure(Call<CardsResponse> call, Throwable t) {
            hideLoading();
            AppLog.logError(PaymentActivity.class.getSimpleName(), t);
            AppUtils.showErrorMessage(getString(R.string.msg_server_error), PaymentActivity.this);
        }
    }

    @Override
    public void onBackNavigation() {
        finish();
    }
}
