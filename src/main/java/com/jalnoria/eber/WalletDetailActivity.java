/*
 * Shows one wallet transaction passed in the launching intent under "BUNDLE". It displays a title
 * chosen from the comment id, the signed amount and wallet total coloured by status, the id, date
 * and time, the description and, when a conversion applied, the exchange rate. onCreate binds the
 * views and then populateDetails fills them once. Nothing is fetched or refreshed afterwards.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.parse.ParseContent;

import utils.AppLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class WalletDetailActivity extends BaseActivity {

    private MyAppTitleFontTextView amountText;
    private MyFontTextView idText;
    private MyFontTextView dateText;
    private MyFontTextView timeText;
    private MyAppTitleFontTextView currentRateText;
    private MyFontTextView descriptionText;
    private MyAppTitleFontTextView totalAmountText;
    /**
     * The entry read from the intent. showWalletStatus reads it as well, so it must be set before
     * that call.
     */
    private WalletHistory walletHistory;
    private MyFontTextView rateTagText;
    private MyFontTextView amountTagText;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        initToolBar();
        totalAmountText = findViewById(R.id.tvTotalWalletAmount);
        amountText = findViewById(R.id.tvAmount);
        idText = findViewById(R.id.tvWithdrawalID);
        dateText = findViewById(R.id.tvTransactionDate);
        timeText = findViewById(R.id.tvTransactionTime);
        currentRateText = findViewById(R.id.tvCurrentRate);
        descriptionText = findViewById(R.id.tvDescription);
        rateTagText = findViewById(R.id.tvTagCurrentRate);
        amountTagText = findViewById(R.id.tvAmountTag);
        populateDetails();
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


    private void populateDetails() {
        // Without extras, the views keep their layout texts and no title is set.
        if (getIntent().getExtras() != null) {
            walletHistory = getIntent().getExtras().getParcelable("BUNDLE");

            setTitleOnToolBar(getCommentTitle(walletHistory.getWalletCommentId()));
            showWalletStatus(walletHistory.getWalletStatus());
            idText.setText(String.format(
                    "%s %s"
                    , getResources().getString(R.string.text_id)
                    , walletHistory.getUniqueId()));
            // Sets the shared ParseContent ISO format to UTC before parsing the created-at time;
            // the change stays on that shared instance. The same parsed Date then feeds both the
            // long date and the 12-hour time.
            try {
                ParseContent.getInstance().isoUtcDateTimeFormat.setTimeZone(
                        TimeZone.getTimeZone("UTC"));
                final Date date = ParseContent.getInstance().isoUtcDateTimeFormat
                        .parse(walletHistory.getCreatedAt());
                dateText.setText(ParseContent.getInstance().longDateFormat.format(date));
                timeText.setText(ParseContent.getInstance().time12HourFormat.format(date));

            } catch (ParseException e) {
                // On a parse failure, date and time keep their layout texts while the remaining
                // fields are still filled.
                AppLog.handleException(WalletDetailActivity.class.getName(), e);
            }

            descriptionText.setText(walletHistory.getWalletDescription());
            // A rate of exactly 1 is treated as no conversion, so both the rate tag and the value
            // are hidden.
            if (walletHistory.getCurrentRate() == 1f) {
                rateTagText.setVisibility(View.GONE);
                currentRateText.setVisibility(View.GONE);
            } else {
                // Four decimals are shown. For example, a rate of 0.9 from USD to EUR reads "1 USD
                // (0.9000EUR)".
                final NumberFormat formatter = new DecimalFormat("0.0000");
                rateTagText.setVisibility(View.VISIBLE);
                currentRateText.setVisibility(View.VISIBLE);
                currentRateText.setText(String.format(
                        "%s %s (%s%s)",
                        1
                        , walletHistory.getFromCurrencyCode()
                        , formatter.format(walletHistory.getCurrentRate())
                        , walletHistory.getToCurrencyCode()));
            }

        }
    }

    /**
     * Maps the comment id to a title string. Ids 5 and 6, and any other id not listed, give "NA".
     */
    private String getCommentTitle(int walletCommentId) {
        String title;
        switch (walletCommentId) {
            case 1:
                title = getResources().getString(R.string.text_wallet_status_added_by_admin);
                break;
            case 2:
                title = getResources().getString(R.string.text_wallet_status_added_by_card);
                break;
            case 3:
                title = getResources().getString(R.string.text_wallet_status_added_by_referral);
                break;
            case 4:
                title = getString(R.string.text_wallet_status_amount_used_in_trip);
                break;
            case 7:
                title = getResources().getString(R.string.text_withdrawal_redeem_points);
                break;
            case 8:
                title = getResources().getString(R.string.text_wallet_status_amount_send_by_friend);
                break;
            case 9:
                title = getResources().getString(R.string.text_wallet_status_amount_send_to_friend);
                break;
            default:
                title = "NA";
        }

        return title;
    }

    /**
     * Status 1 shows an addition: the added colour, a "+" sign and the to-currency code on both
     * amount and total. Status 2 shows a deduction: a "-" sign and the from-currency code. Any
     * other status leaves the amount, its tag and the total as laid out.
     */
    private void showWalletStatus(int walletStatus) {
        switch (walletStatus) {
            case 1:
                amountText.setTextColor(ResourcesCompat.getColor(getResources()
                        , R.color.color_app_wallet_added, null));
                amountTagText.setText(getResources().getString(R.string.text_added_amount));
                amountText.setText(String.format("+%s %s", parseContent.priceFormat
                        .format(walletHistory.getAddedWallet()),
                        walletHistory.getToCurrencyCode()));
                totalAmountText.setText(String.format("%s %s", parseContent.priceFormat
                        .format(walletHistory.getTotalWalletAmount()),
                        walletHistory.getToCurrencyCode()));
                break;
            case 2:
                amountText.setTextColor(ResourcesCompat.getColor(getResources()
                        ,R.color.color_app_wallet_deduct, null));
                amountTagText.setText(getResources().getString(R.string.text_deducted_amount));
                // The deducted amount also comes from getAddedWallet; only the format string
                // supplies the minus sign.
                amountText.setText(String.format("-%s %s", parseContent.priceFormat
                        .format(walletHistory.getAddedWallet()),
                        walletHistory.getFromCurrencyCode()));
                totalAmountText.setText(String.format("%s %s", parseContent.priceFormat
                        .format(walletHistory.getTotalWalletAmount()),
                        walletHistory.getFromCurrencyCode()));
                break;
        }

    }

}
