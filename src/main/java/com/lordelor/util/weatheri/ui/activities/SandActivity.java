/*
 * Yellow dust screen with the side drawer. It builds the drawer with the sand item selected, opens
 * it from the menu icon, and places a SandFragment in the container.
 */
package com.lordelor.util.weatheri.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.lordelor.util.weatheri.R;
import com.lordelor.util.weatheri.ui.fragments.SandFragment;

/**
 * Yellow dust screen: hosts SandFragment, which fetches and shows the feed itself.
 */
public class SandActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sand);

        result = buildDrawer(this, _SAND);

        findViewById(R.id.menu_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result.openDrawer();
            }
        });

        // After a recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SandFragment.newInstance(0, new Bundle())).commit();
        }
    }
}
