/*
 * City search screen. A RecyclerView of CityAdapter rows narrows with each edit of the search
 * field, and the adapter closes the screen through setFinish after it bookmarks the tapped city.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.ui.adapters.CityAdapter;

/**
 * Lists the shipped cities, filtered by the search field as the user types. CityAdapter stores
 * the tapped city as a bookmark and then calls setFinish.
 */
public class SearchActivity extends BaseSubActivity {

    private CityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CityAdapter(R.layout.list_item_search_city, this);
        recyclerView.setAdapter(mAdapter);

        ((EditText) findViewById(R.id.search_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is passed after every change, so the filter always
                // matches what the field shows.
                mAdapter.setFilter(s.toString());
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here skips setResult, so the caller gets the default cancelled result.
                // BookmarkActivity reloads its list anyway, because it checks only the request
                // code.
                finish();
            }
        });
    }

    /**
     * Called by CityAdapter once the tapped city is bookmarked.
     */
    public void setFinish() {
        // OK is returned with an empty Intent, and the caller reads the new bookmark from the
        // database.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
