/*
 * Builds rows the same way as DetailsQuestionsBindingAdapter, with the same row layout and its
 * joinResponses, but puts no separators between them.
 */
package com.pm.android.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.model.profile.ProfileQuestion;

import java.util.List;

/**
 * Fills the profile's summary (about me, greetings, interests): one row per question.
 */
public class SummaryQuestionsBindingAdapter {

    public static void setQuestions(LinearLayout layout, List<ProfileQuestion> questions) {
        // Clearing first makes a rebind replace the earlier rows; a null list leaves the layout
        // empty.
        layout.removeAllViews();
        if (questions == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (ProfileQuestion question : questions) {
            // Inflating with attachToRoot false uses layout only for the row's layout params, and
            // addView then attaches the row.
            View row = inflater.inflate(R.layout.listitem_profiledetail, layout, false);
            ((TextView) row.findViewById(R.id.list_profile_question_text)).setText(question.getText());
            ((TextView) row.findViewById(R.id.list_profile_response_text))
                    .setText(DetailsQuestionsBindingAdapter.joinResponses(question.getResponses()));
            layout.addView(row);
        }
    }
}
