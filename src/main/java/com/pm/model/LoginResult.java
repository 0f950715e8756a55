package com.pm.model;

import com.pm.model.core.PublicItem;

/** The result of a login; it carries no data, the token is cached by the handler. */
public class LoginResult extends PublicItem {
}
