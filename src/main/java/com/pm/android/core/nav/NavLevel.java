/*
 * Runtime-retained annotation on screen classes, so code can read a screen's navigation level by
 * reflection. Each use must name exactly one Level.
 */
package com.pm.android.core.nav;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a screen stands in the navigation: a root (login, registration), a top-level screen of the
 * drawer, or a descendant that navigates back up.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NavLevel {

    Level level();

    enum Level {
        Root, TopLevel, Descendant
    }
}
