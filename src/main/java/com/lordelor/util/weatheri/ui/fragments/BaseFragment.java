package com.lordelor.util.weatheri.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * Common base of the single-page content fragments (SandFragment, WeatherBreakFragment); each
 * builds its own view and fetches its own feed.
 */
public abstract class BaseFragment extends Fragment {
}
