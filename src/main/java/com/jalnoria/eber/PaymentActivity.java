package com.jalnoria.eber;

import android.view.View;

/**
 * Stand-in until the trip issue brings the saved-cards screen: what the open-ride booking opens
 * when its payment is pending (extra is_from_invoice).
 */
public class PaymentActivity extends BaseActivity {

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }
}
