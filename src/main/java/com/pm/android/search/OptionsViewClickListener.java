/*
 * Routes clicks to onAgeClick on the search options activity with the clicked view; the activity
 * stays referenced while any view holds this listener.
 */
package com.pm.android.search;

import android.view.View;

final class OptionsViewClickListener implements View.OnClickListener {
  private final SearchOptionsActivity activity;

  private OptionsViewClickListener(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static View.OnClickListener create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsViewClickListener(searchOptionsActivity);
  }

  public void onClick(View view) {
    this.activity.onAgeClick(view);
  }
}
