package com.pm.model;

import com.pm.model.core.PublicItem;

/** The result of a logout; it carries no data. */
public class LogoutResult extends PublicItem {
}
