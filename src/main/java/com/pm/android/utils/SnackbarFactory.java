/*
 * Shows an in-app notification as a Snackbar, with a custom layout inserted in place of the
 * standard text. showNotificationSnackbar picks the layout by notification type and fills in a
 * message from getNotificationMessage and a sender image from loadSenderImage. A click on the bar
 * dismisses it, removes the notification from InAppNotificationQueue and runs the given
 * ClickAction. Free members see less: no sender name in message and flirt texts, and only
 * placeholder images.
 */
package com.pm.android.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.notifications.InAppNotificationQueue;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.model.member.MemberStatus;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.squareup.picasso.Callback;

import org.apache.commons.lang3.StringUtils;

public class SnackbarFactory {

    public static Snackbar showNotificationSnackbar(Context context, View view, final SiteNotification notification, final ClickAction clickAction) {

        Snackbar snackbar = null;
        // A null context, view or notification skips all work and returns null.
        if (context != null && view != null && notification != null) {
            MemberProfile memberProfile = ProfileCache.getInstance().getProfile();
            final SiteNotification.NotificationMember sender = notification.getSender();

            // Created with empty text, because the standard text view is hidden and replaced by
            // the inflated layout.
            snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
            final Snackbar bar = snackbar;
            Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) bar.getView();
            snackbarView.setBackgroundColor(context.getResources().getColor(R.color.theme_cta_primary));

            //Hide original text
            TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            tv.setVisibility(View.INVISIBLE);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied.
            final View notificationView = inflater.inflate(getLayoutResource(notification), null);

            snackbarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationView.setOnClickListener(null);
                    // The bar is dismissed and the notification dequeued before the click action
                    // runs.
                    bar.dismiss();

                    InAppNotificationQueue.getInstance().dequeueNotification(notification);
                    if (clickAction != null)
                        clickAction.execute();
                }
            });

            TextView notificationTxt = (TextView) notificationView.findViewById(R.id.sb_notification_text);
            notificationTxt.setText(getNotificationMessage(notification, memberProfile));
            // Capped at two lines, so long texts fit the bar.
            notificationTxt.setMaxLines(2);

            ImageView photoImageView = (ImageView) notificationView.findViewById(R.id.sb_notification_image);
            // The bar is shown only from this callback, on success and on error alike. With no
            // image view, no sender, or no photo URL to load, it is returned unshown, and someone
            // must call show for it to appear.
            if (photoImageView != null && sender != null)
                loadSenderImage(sender, memberProfile, photoImageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        bar.show();
                    }

                    @Override
                    public void onError() {
                        bar.show();
                    }
                });

            // Index 0 places the custom view ahead of the hidden text view inside the bar.
            snackbarView.addView(notificationView, 0);
            // 4000 ms replaces the LENGTH_LONG duration passed to make.
            bar.setDuration(4000);
        }

        return snackbar;
    }


    private static String getNotificationMessage(SiteNotification notification, MemberProfile memberProfile) {
        String notificationMessage;
        // For flirts and messages, the sender's name leads the text only for non-free members.
        // Given sender "user1" and "Sent you a message", a non-free member sees "user1 sent you a
        // message" and a free member sees the text alone.
        if (SiteNotification.NotificationType.Flirt == notification.getType()
                || SiteNotification.NotificationType.BirthdayFlirt == notification.getType()
                || SiteNotification.NotificationType.Message == notification.getType()) {

            if (notification.getSender() != null && !StringUtils.isEmpty(notification.getSender().Username)
                    && memberProfile.getMemberStatus() != MemberStatus.Free) {
                notificationMessage = notification.getSender().Username + " " + notification.getText().toLowerCase();
            } else {
                notificationMessage = notification.getText();
            }

        } else if (SiteNotification.NotificationType.ViewProfile == notification.getType()
                && notification.getSender() != null
                && !StringUtils.isEmpty(notification.getSender().Username)) {

            // Profile views show the sender's name whatever the member status.
            notificationMessage = notification.getSender().Username + " " + notification.getText().toLowerCase();

        } else
            notificationMessage = notification.getText();

            return notificationMessage;
    }

    /**
     * Free members never see the photo, and get a placeholder when a gender is saved. The callback fires only
     * on the photo-URL path.
     */
    private static void loadSenderImage(SiteNotification.NotificationMember sender, MemberProfile memberProfile, ImageView photoImageView, Callback callback) {

        if (memberProfile.getMemberStatus() == MemberStatus.Free) {
            //Free user see's placeholder images
            if (!StringUtils.isEmpty(sender.Gender))
                photoImageView.setImageResource(getPlaceholderImage(sender.Gender));

        } else if (!StringUtils.isEmpty(sender.PhotoUrl)) {
            //If the member has a photo, show it
            ImageLoader.load(photoImageView, sender.PhotoUrl,callback);

        } else if (!StringUtils.isEmpty(sender.Gender)) {
            //No photo, but gender has been saved in the notification. Show the appropriate placeholder.
            photoImageView.setImageResource(getPlaceholderImage(sender.Gender));

        }
    }

    private static int getPlaceholderImage(String gender) {
        // Any Gender name other than Female gives the male placeholder; a string that names no
        // Gender constant makes valueOf throw IllegalArgumentException.
        return Gender.valueOf(gender) == Gender.Female ? R.drawable.no_photo_f : R.drawable.no_photo_m;
    }

    /**
     * The four member-to-member types use the layout with a sender photo; all other types get the
     * plain layout.
     */
    private static int getLayoutResource(SiteNotification notification) {
        if ((SiteNotification.NotificationType.Flirt == notification.getType()) ||
                (SiteNotification.NotificationType.BirthdayFlirt == notification.getType()) ||
                (SiteNotification.NotificationType.ViewProfile == notification.getType()) ||
                (SiteNotification.NotificationType.Message == notification.getType())) {
            return R.layout.snackbar_notification_profile;
        }

        return R.layout.snackbar_notification;
    }
}
