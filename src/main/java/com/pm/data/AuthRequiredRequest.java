package com.pm.data;

import com.pm.model.core.PublicItem;

/** A request that is only sent with the member's auth token. */
public abstract class AuthRequiredRequest<T extends PublicItem> extends DataRequest<T> {}
