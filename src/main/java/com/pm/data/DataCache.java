package com.pm.data;

import com.pm.model.core.PublicItem;

/** Cache of fetched items, keyed by their request. */
public interface DataCache {

  <T extends PublicItem> T get(DataRequest<T> request);

  <T extends PublicItem> void put(DataRequest<T> request, T data);
}
