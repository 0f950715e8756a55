/*
 * Wraps a repository and a request as an RxJava Action1 that passes each remotely fetched response
 * back to that repository.
 */
package com.pm.data;

final class ResultCallback implements rx.functions.Action1 {
  private final DataRepository owner;
  private final DataRequest request;

  private ResultCallback(DataRepository owner, DataRequest request) {
    this.owner = owner;
    this.request = request;
  }

  public static rx.functions.Action1 create(DataRepository owner, DataRequest request) {
    return new ResultCallback(owner, request);
  }

  @Override
  public void call(Object response) {
    // A value that is not an ApiResponse fails this cast with ClassCastException.
    owner.onFetched(request, (ApiResponse) response);
  }
}
