/*
 * Runtime-retained annotation on screen classes naming one of three user levels (Open,
 * Authenticated or Subscribed), so it can be read from the class at run time.
 */
package com.pm.android.core.nav;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The user a screen needs: anyone, a logged-in member, or a paid member; IntentRouter reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresUserLevel {

    Level level();

    enum Level {
        Open, Authenticated, Subscribed
    }
}
