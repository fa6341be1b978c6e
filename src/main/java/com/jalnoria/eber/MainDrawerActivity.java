package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.View;

/**
 * Home for a signed-in rider. Booking, trips and the drawer come with their own issues.
 */
public class MainDrawerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackNavigation() {
        finish();
    }
}
