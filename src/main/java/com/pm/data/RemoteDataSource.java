package com.pm.data;

import com.pm.model.core.PublicItem;

import rx.Observable;

/** Interface to access backend data. */
public interface RemoteDataSource {
  /**
   * Fetches a data item asynchronously.
   *
   * @param <T> The data type
   * @param request Request to fetch the data.
   * @return An observable which would contains the fetched data.
   */
  <T extends PublicItem> Observable<ApiResponse<T>> fetch(DataRequest<T> request);
}
