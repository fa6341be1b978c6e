/*
 * Loads either the form, with PAYMENTS_URL as base address so its relative targets resolve against
 * the server, or the authorization address. Every page start goes to onPageOpened, which ends the
 * activity with a result on the first page under the return address.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import utils.ApiConstants;

/**
 * The payment gateway's web page, from an HTML form (extra payu_html) or an address (extra
 * authorization_url). When the page sends the browser back to the server's paystack/return
 * address, its status decides the result: RESULT_OK for success, RESULT_CANCELED otherwise (also
 * when the rider leaves the page).
 */
public class PayStackPaymentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_stack_payment);
        initToolBar();
        setTitleOnToolBar(getString(R.string.text_payments));
        WebView webView = findViewById(R.id.wvPayment);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageOpened(url);
            }
        });
        String htmlForm = getIntent().getStringExtra("payu_html");
        if (htmlForm != null) {
            webView.loadDataWithBaseURL(ApiConstants.PAYMENTS_URL, htmlForm, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("authorization_url"));
        }
    }

    private void onPageOpened(String url) {
        // A prefix match, so the query string still matches. For example,
        // paystack/return?status=success gives RESULT_OK, while status=failed or no status gives
        // RESULT_CANCELED.
        if (url.startsWith(ApiConstants.PAYMENTS_URL + "paystack/return")) {
            setResult("success".equals(Uri.parse(url).getQueryParameter("status")) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackNavigation() {
        // Leaving before the return page sets no result, so the caller gets the default
        // RESULT_CANCELED.
        finish();
    }
}
