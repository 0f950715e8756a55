/*
 * Routes clicks to onMaritalStatusClick on the search options activity with the clicked view; the
 * activity stays referenced while any view holds this listener.
 */
package com.pm.android.search;

import android.view.View;

final class OptionsEleventhClickListener implements View.OnClickListener {
  private final SearchOptionsActivity activity;

  private OptionsEleventhClickListener(SearchOptionsActivity searchOptionsActivity) {
    this.activity = searchOptionsActivity;
  }

  public static View.OnClickListener create(SearchOptionsActivity searchOptionsActivity) {
    return new OptionsEleventhClickListener(searchOptionsActivity);
  }

  public void onClick(View view) {
    this.activity.onMaritalStatusClick(view);
  }
}
