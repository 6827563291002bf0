package com.lordelor.util.weatheri.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.ui.adapters.SwipeBookmarkListAdapter;

/**
 * Lists the bookmarked areas. A tap returns the area's region under "bookmark_region"; leaving
 * any other way returns OK without it, so MainActivity reloads its pages after deletions and
 * additions. The add button opens SearchActivity.
 */
public class BookmarkActivity extends BaseSubActivity {

    private static final int REQUEST_CODE_SEARCH = 1;

    private WeatherDBHandler db;
    private SwipeBookmarkListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);
        ((TextView) findViewById(R.id.title_text_view)).setText(R.string.screens_bookmark_title);

        db = new WeatherDBHandler(this);
        mAdapter = new SwipeBookmarkListAdapter(this, db);
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BookmarkActivity.this, SearchActivity.class), REQUEST_CODE_SEARCH);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchActivity stores the new bookmark itself, so the list is read again.
        if (requestCode == REQUEST_CODE_SEARCH) mAdapter.update();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Called by SwipeBookmarkListAdapter when a row is tapped.
     */
    public void finishWithSelectedBookmark(String region) {
        Intent intent = new Intent();
        intent.putExtra("bookmark_region", region);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called by SwipeBookmarkListAdapter after it deleted a bookmark.
     */
    public void deleteBookmark() {
        mAdapter.update();
    }
}
