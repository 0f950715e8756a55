/*
 * Builds the terms and privacy links as HTML anchors whose URLs depend on the site's country. It
 * also builds a disclaimer that appends both links to a string resource, joined by "and".
 */
package com.pm.android.registration;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.app.AppComponent;

/**
 * The terms and privacy links of the registration steps, and the disclaimer that names them.
 */
public class RegistrationDisclaimer {
    private final Context context;

    public RegistrationDisclaimer(Context context) {
        this.context = context;
    }

    public CharSequence getTermsLink() {
        return buildLink(R.string.url_terms_of_service, "Terms of Use");
    }

    public CharSequence getPrivacyLink() {
        return buildLink(R.string.url_privacy_policy, "Privacy Policy");
    }

    public CharSequence getDisclaimerText() {
        SpannableStringBuilder disclaimerBuilder =
                new SpannableStringBuilder(context.getText(R.string.registrationeusername_textview_disclaimer_text));
        disclaimerBuilder.append(" ");
        disclaimerBuilder.append(getTermsLink());
        disclaimerBuilder.append(" and ");
        disclaimerBuilder.append(getPrivacyLink());
        return disclaimerBuilder;
    }

    private CharSequence buildLink(int urlResId, String title) {
        String countryCode = AppComponent.getInstance().getConfig().getSite().getCountryCode();
        // The URL resource is a format string filled with the site's country code, so the link
        // changes with the configured site.
        String url = context.getString(urlResId, countryCode);
        // Html.fromHtml turns the anchor into the title text carrying a URLSpan, which a TextView
        // can make tappable.
        return Html.fromHtml("<a href=\"" + url + "\">" + title + "</a>");
    }
}
