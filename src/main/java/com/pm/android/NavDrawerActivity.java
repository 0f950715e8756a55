/*
 * The drawer is wired in stages that must run in order. onCreate builds the presenter and
 * subscribes to its Intents. setContentView finds the drawer layout and attaches the presenter to
 * the NavigationView. setSupportActionBar then builds the toggle, which needs both the drawer
 * layout and the toolbar. backNavigation, seeded from the screen's NavLevel, picks the toggle's
 * starting mode, and enableBackNavigation or enableDrawerNavigation switch it later. The presenter
 * is detached in onDestroy.
 */
package com.pm.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.drawer.DaggerDrawerComponent;
import com.pm.android.drawer.DrawerView;
import com.pm.android.drawer.MemberCountsManager;
import com.pm.android.injection.AppModule;

/**
 * A screen inside the navigation drawer (drawer_nav_view_app_bar / _no_app_bar layouts). The
 * DrawerPresenter fills the drawer and turns taps into Intents, which are started here; the
 * toolbar's button opens the drawer, or goes back on a descendant screen.
 */
public abstract class NavDrawerActivity extends PeopleMediaActivity {
    private DrawerView presenter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private boolean backNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInitialize runs inside super.onCreate, before this line, so a drawer screen must not
        // call setContentView from onInitialize: the presenter would still be null there.
        presenter = DaggerDrawerComponent.builder().withAppModule(new AppModule(this)).build().getPresenter();
        // The subscription joins the base class's set, so it ends when that class's onDestroy
        // unsubscribes them.
        addSubscription(presenter.getIntentStream().subscribe(NavDrawerIntentAction.create(this)));
        // Only the Descendant level starts in back mode. A screen without a NavLevel annotation
        // counts as TopLevel and starts with the drawer.
        backNavigation = getDefaultNavLevel() == NavLevel.Level.Descendant;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout without these views leaves drawerLayout null, which every later drawer method
        // checks, and leaves the presenter unattached.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(presenter);
            presenter.attach(navigationView);
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // setContentView has to run before this call; otherwise drawerLayout is still null and no
        // toggle is made.
        if (toolbar == null || drawerLayout == null) {
            return;
        }
        // Removing the old toggle keeps a single toggle listening on the drawer when a screen sets
        // a second toolbar.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // ActionBarDrawerToggle uses this listener only while its drawer indicator is disabled, so
        // it handles the button in back mode.
        drawerToggle.setToolbarNavigationClickListener(NavDrawerClickListener.create(this));
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the indicator to the drawer's current open state before the mode below adjusts
        // it.
        drawerToggle.syncState();
        if (backNavigation) {
            enableBackNavigation();
        } else {
            enableDrawerNavigation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only when the screen is created.
        MemberCountsManager.fetchCounts();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            // The toggle is not told about configuration changes on its own, so they are forwarded
            // here.
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; it leaves the screen only when the drawer is already
        // closed.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public void enableBackNavigation() {
        backNavigation = true;
        if (drawerToggle != null) {
            // With no toggle yet, only the flag and the action bar change. setSupportActionBar
            // reads the flag later and applies the locked mode then.
            drawerToggle.setDrawerIndicatorEnabled(false);
            // Locked closed so that a swipe from the edge can't open the drawer while the button
            // means back.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void enableDrawerNavigation() {
        backNavigation = false;
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // Redraws the indicator for the drawer's current state now that it shows again.
            drawerToggle.syncState();
        }
    }

    /**
     * The toolbar's button while it shows back navigation.
     */
    void handleNavClick(View nonNavItem) {
        // Goes through the same path as the back key, so an open drawer closes before the screen
        // is left.
        onBackPressed();
    }

    /**
     * An Intent from the drawer; null (the rate item) only closes the drawer.
     */
    void handleNavIntent(Intent intent) {
        closeDrawer();
        if (intent != null) {
            getNavigationHelper().navigateTo(intent, null);
        }
    }
}
