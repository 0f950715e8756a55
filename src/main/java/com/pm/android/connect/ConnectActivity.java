/*
 * Hosts one ConnectFragment in the navigation-drawer layout, with the toolbar as action bar.
 * newIntent writes the interaction type and direction into extras as enum names. onCreate parses
 * them back, falls back to View and Inbound when an extra is missing or can't be parsed, and
 * passes the result to ConnectFragment.newInstance.
 */
package com.pm.android.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

public class ConnectActivity extends NavDrawerActivity {
    private static final String TAG = ConnectActivity.class.getSimpleName();

    /**
     * Both enums travel as their toString text, so onCreate can only recover them while toString
     * returns the constant name that valueOf expects.
     */
    public static Intent newIntent(Context context, InteractionType interactionType,
    		InteractionDirection interactionDirection) {
        Intent intent = new Intent(context, ConnectActivity.class);
        intent.putExtra("IntentInteractionTypeKey", interactionType.toString());
        intent.putExtra("IntentInteractionDirectionKey", interactionDirection.toString());

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        String interactionTypeName = getIntent().getStringExtra("IntentInteractionTypeKey");
        String interactionDirectionName = getIntent().getStringExtra("IntentInteractionDirectionKey");

        // interactionType
        InteractionType interactionType = InteractionType.View;
        // A missing extra also makes valueOf throw, so both an absent and a misspelled name end in
        // the catch and keep View.
        try {
            interactionType = InteractionType.valueOf(interactionTypeName);
        } catch (Exception ex) {
            Log.e(TAG, "Could not convert '" + interactionTypeName + "' to interactionType", ex);
        }

        // Unknown is replaced by View too, so the fragment never gets Unknown from here.
        if (interactionType == null || interactionType == InteractionType.Unknown) {
            interactionType = InteractionType.View;
        }

        // interactionDirection
        InteractionDirection interactionDirection = InteractionDirection.Inbound;
        try {
            interactionDirection = InteractionDirection.valueOf(interactionDirectionName);
        } catch (Exception ex) {
            Log.w(TAG, "Could not convert '" + interactionDirectionName + "' to InteractionDirection", ex);
        }

        // add the fragment
        ConnectFragment connectFragment = ConnectFragment.newInstance(interactionType, interactionDirection);
        // This runs on every onCreate, recreation included, so a new fragment always replaces
        // whatever sits in content_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, connectFragment).commit();
    }
}
