/*
 * A single list screen whose only action is the row tap; the empty onClick exists because
 * BaseActivity is a click listener.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.LanguageAdapter;

import listener.RecyclerClickListener;
import listener.RecyclerItemTouchListener;

/**
 * The languages of R.array.language_name; a tap stores the code at the same index of
 * R.array.language_code as the app language (push texts, cancel reasons) and closes the list.
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initToolBar();
        setTitleOnToolBar(getString(R.string.text_language));
        RecyclerView recyclerView = findViewById(R.id.rcvLanguage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LanguageAdapter(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView,
                new RecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The two arrays must keep the same order and length. For example, a tap
                        // on the third row stores language_code[2], and a position past the end of
                        // the code array throws.
                        preferenceHelper.setLanguage(getResources().getStringArray(R.array.language_code)[position]);
                        // Closing right after saving returns to the previous screen; this screen
                        // does nothing with the code beyond storing it.
                        finish();
                    }

                    // Long presses are ignored.
                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }
}
