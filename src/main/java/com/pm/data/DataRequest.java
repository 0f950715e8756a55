package com.pm.data;

import com.pm.model.core.PublicItem;

/**
 * A request for one item of the data layer; the type parameter is the item it fetches.
 *
 * @param <T> The type of data the request fetches.
 */
public abstract class DataRequest<T extends PublicItem> {

  /** The class of the fetched item. */
  public abstract Class<T> getDataType();
}
