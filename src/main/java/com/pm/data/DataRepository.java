package com.pm.data;

import com.pm.model.core.PublicItem;

import rx.Observable;

/**
 * Process-wide holder for the remote source and cache. The only instance is created through
 * SingletonHolder, so the constructor stays private.
 */
public class DataRepository {

  private RemoteDataSource remoteSource;
  private DataCache cache;

  private DataRepository() {}

  /**
   * The holder class is loaded on first call, so the instance is created lazily and exactly once.
   */
  public static DataRepository getInstance() {
    return SingletonHolder.instance;
  }

  /** Set the remote and cache instances to access data. */
  public void setSources(RemoteDataSource remoteSource, DataCache cache) {
    this.remoteSource = remoteSource;
    this.cache = cache;
  }

  /**
   * Fetches the data asynchronously. The returned observable returns from either cache or backend
   * depending on availability. The completion of fetch fills the cache.
   *
   * @param <T> The type of data to fetch.
   * @param request The request to fetch a data.
   * @return An observable which contains the fetched data.
   */
  public <T extends PublicItem> Observable<ApiResponse<T>> fetch(DataRequest<T> request) {
    return fetchWithOptions(request, false);
  }

  /**
   * Fetches the data asynchronously. The returned observable returns from either cache or backend
   * depending on availability. The completion of fetch fills the cache.
   *
   * @param <T> The type of data to fetch.
   * @param request The request to fetch a data.
   * @param skipCache If true, ignores the data from cache and retrieve data from backend.
   * @return An observable which contains the fetched data.
   */
  public <T extends PublicItem> Observable<ApiResponse<T>> fetchWithOptions(
      DataRequest<T> request, boolean skipCache) {
    // skipCache only bypasses the read; the remote result is still written back to the cache
    // below.
    if (!skipCache) {
      // See if the data is already in the cache.
      T cachedData = getCached(request);
      if (cachedData != null) {
        // A cache hit is wrapped as a response for the same request without calling remoteSource.
        return Observable.just(new ApiResponse<>(request, cachedData));
      }
    }

    // If no cached data is available, fetch the item asynchronously and ResultCallback
    // will automatically store the data in cache.
    return remoteSource.fetch(request).doOnNext(ResultCallback.create(this, request));
  }

  /**
   * Package-private entry used by ResultCallback; raw types because the callback holds an untyped
   * request.
   */
  final void onFetched(DataRequest request, ApiResponse result) {
    cacheResult(request, result);
  }

  private <T extends PublicItem> T getCached(DataRequest<T> request) {
    return cache == null ? null : cache.get(request);
  }

  private <T extends PublicItem> void cacheResult(DataRequest<T> request, ApiResponse<T> result) {
    // Null and unsuccessful responses are never stored, so failures are retried on the next fetch.
    if (cache != null && result != null && result.isSuccessful()) {
      cache.put(request, result.getData());
    }
  }

  public static class SingletonHolder {
    public static final DataRepository instance = new DataRepository();
  }
}
