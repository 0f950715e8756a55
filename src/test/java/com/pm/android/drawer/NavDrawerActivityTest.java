package com.pm.android.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerActivityTest {

    @Test
    public void drawerItemOpensItsScreenThroughLoginWhenLoggedOut() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);

        navigationView.getMenu().performIdentifierAction(R.id.nav_connect, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ConnectActivity.class.getName(), next.getStringExtra("OriginalActivity"));
    }
}
