package com.pm.android.search;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

/**
 *
  The set of host actions for the SearchFragment.
 */
public interface SearchFragmentHost {

  /**
   * SearchFragment returns a new listener object on every call to each create method.
   */
  RecyclerView.OnScrollListener createScrollListener();
  void launchOptions(boolean reset);
  AdapterView.OnItemSelectedListener createItemSelectedListener();
}
