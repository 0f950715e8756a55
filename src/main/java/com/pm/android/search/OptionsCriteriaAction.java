package com.pm.android.search;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

/**
 * Captures a string and a flag when created, then passes both with each emitted ApiResponse to
 * onZipValidatedWrapper.
 */
final class OptionsCriteriaAction implements Action1 {
  private final SearchOptionsActivity activity;
  private final String text;
  private final boolean flag;

  private OptionsCriteriaAction(SearchOptionsActivity searchOptionsActivity, String str, boolean flag) {
    this.activity = searchOptionsActivity;
    this.text = str;
    this.flag = flag;
  }

  public static Action1 create(SearchOptionsActivity searchOptionsActivity, String str, boolean flag) {
    return new OptionsCriteriaAction(searchOptionsActivity, str, flag);
  }

  public void call(Object obj) {
    this.activity.onZipValidatedWrapper(this.text, this.flag, (ApiResponse) obj);
  }
}
