package com.pm.model.profile;

import com.pm.model.core.PublicItem;

import java.util.List;

/**
 * Groups profile questions under one category string, extending PublicItem. The list is stored and
 * returned as the same reference, and it stays null until setQuestions is called.
 */
public class ProfileQuestionGroup extends PublicItem {
    private String Category;
    private List<ProfileQuestion> Questions;

    public ProfileQuestionGroup() {
        super ();
    }

    public String getCategory() {
        return this.Category;
    }

    public void setCategory(String category) {
        this.Category = category;
    }

    public List<ProfileQuestion> getQuestions() {
        return this.Questions;
    }

    public void setQuestions(List<ProfileQuestion> questions) {
        this.Questions = questions;
    }
}
