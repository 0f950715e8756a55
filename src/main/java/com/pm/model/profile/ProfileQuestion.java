/*
 * One profile question: its text and the list of answers chosen for it, each a
 * ProfileQuestionResponse holding only text. Getters and setters pass references through
 * unchanged.
 */
package com.pm.model.profile;

import java.util.List;

public class ProfileQuestion {
    private String Text;
    private List<ProfileQuestionResponse> Responses;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        this.Text = text;
    }

    public List<ProfileQuestionResponse> getResponses() {
        return Responses;
    }

    public void setResponses(List<ProfileQuestionResponse> responses) {
        this.Responses = responses;
    }
}
