/*
 * Tells the user that a member's profile is unavailable. It inflates the not-found layout and
 * fills its text view with styled HTML that contains a single link. getNotFoundText supplies the
 * markup after token replacement, onCreateView renders it with Html.fromHtml, and
 * LinkMovementMethod makes the link respond to taps. No state is kept between calls.
 */
package com.pm.android.profile;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.ui.StringResources;

public class ProfileNotFoundFragment extends PeopleMediaFragment {

    /**
     * Returned by getScreenName.
     */
    private static final String tag = ProfileNotFoundFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container supplies only layout parameters; the fragment
        // manager attaches the returned view.
        View rootview = inflater
                .inflate(R.layout.activity_notfound, container, false);
        TextView txtContent = (TextView) rootview.findViewById(R.id.activity_not_found_txt_content);

        // Html.fromHtml turns the p, br and strong tags into styled spans and the anchor into a
        // clickable span.
        txtContent.setText(Html.fromHtml(getNotFoundText()));
        // Without a movement method, the link span would be styled but tapping it would do
        // nothing.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        return rootview;
    }

    /**
     * HTML rendering collapses the \r\n sequences and runs of spaces, so the layout comes only
     * from the tags. The &nbsp; entities supply the indentation before each dash. The anchor holds
     * a %%SITEGLOBAL_DOMAIN%% placeholder, and the whole text passes through
     * StringResources.replaceTokens before it is rendered.
     */
    public final String getNotFoundText() {
        // The text is rebuilt and its tokens replaced on every call, so each new view gets the
        // current substitution.
        return StringResources.replaceTokens("\r\n              <p>What does 'unavailable' mean? Could be a few things... Maybe this member:</p>\r\n              \r\n                 <p> &nbsp; &nbsp; &nbsp; &nbsp;- Was removed from the community \r\n\r\n                 <br> &nbsp;&nbsp; &nbsp; &nbsp; &nbsp;&nbsp;for spamming, scamming or other </br>\r\n                 <br>&nbsp;&nbsp; &nbsp; &nbsp; &nbsp;&nbsp;or other troublesome behaviors.</br>\r\n                </p>\r\n                 <p>&nbsp; &nbsp; &nbsp; &nbsp;- Is on vacation?</p>\r\n                 <p>&nbsp; &nbsp; &nbsp; &nbsp;- Is our latest success story!</p>\r\n               \r\n            \r\n\r\n\r\n            <p>\r\n                Do you want to be our next success story? Here are some tips to help you make that\r\n                happen:</p>\r\n            <p>\r\n                <strong>Post more photos</strong><br />\r\n                More photos lead to more messages. Show the world what a vibrant, exciting life\r\n                you lead! Take new pictures of yourself doing what you love. Capture moments that\r\n                might be conversation starters.</p>\r\n            <p>\r\n                <strong>Elevate your essays</strong><br />\r\n                Your essays are your first chance to communicate with someone new-make it count!\r\n                Being specific is how you'll stand out. Too many profiles proclaim \"I love to laugh!\"\r\n                or \"I love to travel!\" What makes you laugh? What's your next can't-wait destination?\r\n                It's the little details that make you more than words on the screen.</p>\r\n            <p>\r\n                <strong>\"Hello\" can lead to \"I love you!\"</strong><br />\r\n                Nobody likes to sit around and wait, so why do it when you date? Every time you\r\n                write to someone, there's a chance it might be the start of something special. When\r\n                you find an intriguing profile, reach out! Ask a question about one of their pictures\r\n                or something in their essay. That will give them a good reason to respond...</p>\r\n\r\n             <p>\r\n                This profile may also have been removed because of violations of our site's terms-of-use\r\n                policy, suspicion of fraud, or behavior that is inappropriate for this community.\r\n                For your protection, we review and remove profiles when necessary. Please <a href='http://%%SITEGLOBAL_DOMAIN%%/v3/features/datingtips'>\r\n                    click here</a> to learn what you can do to ensure you have a safe and successful\r\n                experience on our site.</p>\r\n\r\n        \r\n            ");
    }

    @Override
    public String getScreenName() {
        // Used by the host for screen reporting, like the profile fragment's getScreenName.
        return tag;
    }
}
