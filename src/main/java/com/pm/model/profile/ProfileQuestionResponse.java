/*
 * A single answer to a ProfileQuestion, held as plain text.
 */
package com.pm.model.profile;

public class ProfileQuestionResponse {
    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        this.Text = text;
    }
}
