/*
 * Gives out the drawer presenter typed only as DrawerView.
 */
package com.pm.android.drawer;

public interface DrawerComponent {
    DrawerView getPresenter();
}
