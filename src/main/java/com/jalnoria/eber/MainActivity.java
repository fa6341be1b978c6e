package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.View;

/**
 * The signed-out screen. Sign-in and the ways into registration come with their own issue.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackNavigation() {
        finish();
    }
}
