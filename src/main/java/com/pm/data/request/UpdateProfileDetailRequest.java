/*
 * Authenticated request that collects profile answers, grouped by category, for an
 * UpdateProfileDetailResponse call. Callers call addQuestionResponse once per answer, and each
 * call builds ProfileQuestionGroup, ProfileQuestion and ProfileQuestionResponse objects into the
 * ProfileQuestions list.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionGroup;
import com.pm.model.profile.ProfileQuestionResponse;
import com.pm.model.profile.UpdateProfileDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class UpdateProfileDetailRequest extends AuthRequiredRequest<UpdateProfileDetailResponse> {
  /**
   * Starts empty, so the first answer in each category creates that category's group.
   */
  private List<ProfileQuestionGroup> ProfileQuestions = new ArrayList<>();

  @Override
  public Class<UpdateProfileDetailResponse> getDataType() {
    return UpdateProfileDetailResponse.class;
  }

  /** Adds the answer to the question, in the group of that category (created when missing). */
  public void addQuestionResponse(String question, String response, String category) {
    ProfileQuestionGroup group = null;
    // The category must not be null, because equals is called on it. The scan does not stop at a
    // match, so the last matching group wins, though this method itself never adds a second group
    // for a category.
    for (ProfileQuestionGroup g : ProfileQuestions) {
      if (category.equals(g.getCategory())) {
        group = g;
      }
    }
    if (group == null) {
      group = new ProfileQuestionGroup();
      group.setCategory(category);
      group.setQuestions(new ArrayList<ProfileQuestion>());
      ProfileQuestions.add(group);
    }
    ProfileQuestionResponse answer = new ProfileQuestionResponse();
    answer.setText(response);
    // Each call adds a new question holding its single response, even when the same question text
    // is already in the group. For example, two calls with question "Q" and category "C" give one
    // group "C" that holds two questions.
    ProfileQuestion profileQuestion = new ProfileQuestion();
    profileQuestion.setText(question);
    profileQuestion.setResponses(new ArrayList<ProfileQuestionResponse>());
    profileQuestion.getResponses().add(answer);
    group.getQuestions().add(profileQuestion);
  }
}
