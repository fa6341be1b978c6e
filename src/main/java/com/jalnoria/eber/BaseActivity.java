/*
 * Shared setup and helpers that every screen inherits. onCreate fills the per-screen fields from
 * PreferenceStore, ParseContent, CurrentTrip and NetworkHelper and rebuilds the static Stripe
 * client. onResume points ParseContent at the screen again. A subclass calls initToolBar after
 * setContentView and before the title or right-button helpers. It calls registerInternetListener
 * to get connectivity changes, which stop at onPause. It must implement onBackNavigation and
 * onClick, and overrides whichever empty hooks it needs.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ParseContent;
import com.stripe.android.Stripe;

import utils.AppUtils;
import utils.CurrencyHelper;
import utils.NetworkHelper;
import utils.PreferenceStore;

/**
 * Base of every screen: preferences, ParseContent bound to the screen in front, the current trip,
 * the toolbar, connectivity callbacks, the loading dialog and the two ways out of the start
 * screens (home when signed in, sign-in otherwise).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public PreferenceStore preferenceHelper;
    public ParseContent parseContent;
    public CurrentTrip currentTrip;
    public final CurrencyHelper currencyHelper = CurrencyHelper.getInstance();
    /** Card payments are confirmed through it; null when the admin set no Stripe key. */
    public static Stripe stripe;
    public Toolbar toolbar;
    protected TextView toolbarTitle;
    public TextView toolbarButton;
    private BaseActivity internetListener;
    private BaseActivity serverErrorListener;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceStore.getInstance(this);
        parseContent = ParseContent.getInstance();
        // Set here and again in onResume, because a screen coming back to the front must take
        // ParseContent back from the one that left.
        parseContent.setContext(this);
        currentTrip = CurrentTrip.getInstance();
        NetworkHelper.getInstance().init(this);
        String stripeKey = preferenceHelper.getStripePublishableKey();
        // The field is static, so each screen's onCreate replaces the client for all screens with
        // one built from the key stored at that moment; an empty or missing key leaves it null.
        stripe = TextUtils.isEmpty(stripeKey) ? null : new Stripe(getApplicationContext(), stripeKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ParseContent shows its toasts on the screen in front.
        parseContent.setContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is unregistered and dropped here, so a screen that wants connectivity
        // changes after resuming must call registerInternetListener again, for example from
        // onResume.
        if (networkCallback != null) {
            getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * Back from the toolbar; each screen decides what it means.
     */
    public abstract void onBackNavigation();

    /**
     * Connectivity changes reach the listener's onInternetStatusChanged until the screen pauses.
     */
    protected void registerInternetListener(BaseActivity listener) {
        // The listener is replaced on every call, even when the callback already exists; the
        // callback reads this field when an event arrives, so the latest listener receives it.
        internetListener = listener;
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Network callbacks arrive off the main thread, so the hook is posted to the
                    // UI thread before it can touch views.
                    runOnUiThread(() -> internetListener.onInternetStatusChanged(true));
                }

                @Override
                public void onLost(Network network) {
                    runOnUiThread(() -> internetListener.onInternetStatusChanged(false));
                }
            };
            // Only networks that offer internet access are tracked, and repeated calls never
            // register a second callback.
            getSystemService(ConnectivityManager.class).registerNetworkCallback(
                    new NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                    networkCallback);
        }
    }

    /**
     * The listener's onServerErrorRetry runs when the rider retries after a server error.
     */
    protected void registerServerErrorListener(BaseActivity listener) {
        serverErrorListener = listener;
    }

    public void onInternetStatusChanged(boolean connected) {
    }

    public void onNoInternetRetry() {
    }

    public void onServerErrorRetry() {
    }

    /**
     * The offline banner is the llNoInternet view of the screen's layout; a screen without it
     * shows nothing.
     */
    public void showNoInternet() {
        setNoInternetVisible(true);
    }

    public void hideNoInternet() {
        setNoInternetVisible(false);
    }

    private void setNoInternetVisible(boolean visible) {
        View noInternet = findViewById(R.id.llNoInternet);
        if (noInternet != null) {
            noInternet.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
        AppUtils.showProgressDialog(this);
    }

    public void hideLoading() {
        AppUtils.hideProgressDialog();
    }

    /**
     * Needs the layout_app_toolbar views (appToolbar, tvToolbarTitle, btnToolBar) and a theme
     * without a window action bar.
     */
    protected void initToolBar() {
        toolbar = findViewById(R.id.appToolbar);
        toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarButton = toolbar.findViewById(R.id.btnToolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden so that only tvToolbarTitle shows the text set by
            // setTitleOnToolBar.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow enabled above routes to the screen's own onBackNavigation instead of the
        // default up handling.
        toolbar.setNavigationOnClickListener(v -> onBackNavigation());
    }

    public void setTitleOnToolBar(String title) {
        toolbarTitle.setText(title);
    }

    public void setToolbarRightButton(String text, View.OnClickListener listener) {
        toolbarButton.setText(text);
        // Drawables are cleared, so a button that was first given an icon shows only text
        // afterwards.
        toolbarButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        toolbarButton.setOnClickListener(listener);
        toolbarButton.setVisibility(View.VISIBLE);
    }

    public void setToolbarRightButton(Drawable icon, View.OnClickListener listener) {
        // The text overload clears the drawables, so the icon must be set after it; the icon lands
        // in the left slot beside an empty label.
        setToolbarRightButton("", listener);
        toolbarButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than failing when the app's own package info cannot
            // be read.
            return "";
        }
    }

    public void navigateToHome() {
        // finish removes this screen, so back from the destination does not return to it;
        // navigateToLogin works the same way.
        startActivity(new Intent(this, MainDrawerActivity.class));
        finish();
    }

    public void navigateToLogin() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing happens.
        if (view != null) {
            getSystemService(InputMethodManager.class).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
