/*
 * Builds a new three-button AlertDialog on each show call and routes each answer to the shared
 * RateTheAppManager. Rate and No thanks both mark the rating done, and Rate then opens the store.
 * Later calls reset instead. The store page is tried first through the market scheme, then through
 * the web address.
 */
package com.pm.android.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.utils.apprating.RateTheAppManager;

/**
 * Asks the member to rate the app in the store. "Rate" opens the store page and "No thanks"
 * ends the asking; "Later" starts counting again.
 */
public class RateMyAppDialog {

    /**
     * The context must be able to show a dialog and start activities; the title and message take
     * the app name from resources.
     */
    public static void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate " + context.getString(R.string.app_name))
                .setMessage("If you enjoy using " + context.getString(R.string.app_name)
                        + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marked done before the store opens, so the member is not asked again
                        // even if they leave the store without rating.
                        RateTheAppManager.getInstance().setRatingDone();
                        openStorePage(context);
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only resets the manager; the dialog closes as any AlertDialog button
                        // press closes it.
                        RateTheAppManager.getInstance().reset();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateTheAppManager.getInstance().setRatingDone();
                    }
                })
                .show();
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market link opens the store app when one is installed, and the package name
            // makes it this app's own page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // When no app handles market links, the same page opens as an https address in
            // whatever app handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
