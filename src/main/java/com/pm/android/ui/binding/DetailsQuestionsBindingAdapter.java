/*
 * Rebuilds a LinearLayout's children from a question list: each row is inflated detached, filled
 * with the question text and its joined answers, then added. joinResponses is also used by
 * SummaryQuestionsBindingAdapter.
 */
package com.pm.android.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionResponse;

import java.util.List;

/**
 * Fills the profile's details: one row per question with its answers, a separator between rows.
 */
public class DetailsQuestionsBindingAdapter {

    public static void setQuestions(LinearLayout layout, List<ProfileQuestion> questions) {
        // Clearing first makes a rebind replace the earlier rows instead of appending to them; a
        // null list leaves the layout empty.
        layout.removeAllViews();
        if (questions == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (int i = 0; i < questions.size(); i++) {
            ProfileQuestion question = questions.get(i);
            View row = inflater.inflate(R.layout.listitem_profiledetail, layout, false);
            ((TextView) row.findViewById(R.id.list_profile_question_text)).setText(question.getText());
            ((TextView) row.findViewById(R.id.list_profile_response_text)).setText(joinResponses(question.getResponses()));
            layout.addView(row);
            // Separators go only between rows: three questions give rows 0, 1 and 2 with
            // separators after 0 and 1, five children in all. This two-argument inflate attaches
            // the separator to layout itself.
            if (i < questions.size() - 1) {
                inflater.inflate(R.layout.listitem_profiledetail_seperator, layout);
            }
        }
    }

    static String joinResponses(List<ProfileQuestionResponse> responses) {
        StringBuilder text = new StringBuilder();
        if (responses != null) {
            for (ProfileQuestionResponse response : responses) {
                // The comma goes before every answer but the first, so Hiking and Cooking become
                // Hiking, Cooking; null or no answers give an empty string.
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(response.getText());
            }
        }
        return text.toString();
    }
}
