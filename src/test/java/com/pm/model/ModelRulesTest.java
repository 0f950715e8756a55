/*
 * Checks model rules without Android: how CountsCollection sums and looks up counts, and which
 * MemberStatus values IsPaidMember accepts. It also checks that a cloned SearchRequest owns its
 * criteria list, and how UpdateProfileDetailRequest groups answers by category when Gson
 * serializes it.
 */
package com.pm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pm.data.request.SearchRequest;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.model.counts.Count;
import com.pm.model.counts.CountGroupType;
import com.pm.model.counts.CountType;
import com.pm.model.counts.CountsCollection;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.search.SearchCriteria;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ModelRulesTest {

    /**
     * Builds a Count with a group or a type set. A null number is left unset, so the sums can show
     * that they skip it.
     */
    private static Count count(CountGroupType group, CountType type, Integer newCount, Integer total) {
        Count c = new Count();
        c.setCountGroupType(group);
        c.setCountType(type);
        c.setNewCount(newCount);
        c.setTotalCount(total);
        return c;
    }

    @Test
    public void groupCountsSumOnlyTheGroupAndSkipUnset() {
        CountsCollection counts = new CountsCollection(Arrays.asList(
                count(CountGroupType.Inbox, null, 2, 10),
                count(CountGroupType.Inbox, null, null, 5),
                count(null, CountType.Views, 7, 9)), 0L);

        // The Inbox new counts are 2 and null, so the sum is 2. The Views entry has no group and
        // is not counted.
        assertEquals(2, counts.GetGroupNewCount(CountGroupType.Inbox));
        // The two Inbox totals give 10 + 5 = 15. Including the ungrouped Views total of 9 would
        // give 24.
        assertEquals(15, counts.GetGroupTotalCount(CountGroupType.Inbox));
        assertEquals(Integer.valueOf(7), counts.GetCount(CountType.Views).getNewCount());
        // No entry has the Favorites type, so the lookup gives null rather than an empty Count.
        assertNull(counts.GetCount(CountType.Favorites));
    }

    @Test
    public void onlyPaidStatusesArePaid() {
        assertTrue(MemberStatusExtensions.IsPaidMember(MemberStatus.PaidRenewal));
        assertTrue(MemberStatusExtensions.IsPaidMember(MemberStatus.PaidNoRenewal));
        assertFalse(MemberStatusExtensions.IsPaidMember(MemberStatus.Free));
        // A null status counts as not paid instead of throwing.
        assertFalse(MemberStatusExtensions.IsPaidMember(null));
    }

    @Test
    public void searchRequestCloneHasItsOwnCriteria() {
        SearchRequest original = new SearchRequest();
        original.setCriteria(new ArrayList<SearchCriteria>());
        SearchRequest copy = original.clone();
        // Adding to the copy's list must leave the original's list empty, so clone has to give the
        // copy a list of its own rather than share one.
        copy.getCriteria().add(new SearchCriteria("Smoking", "Non-Smoker"));

        assertEquals(0, original.getCriteria().size());
    }

    @Test
    public void answersOfOneCategoryShareAGroupInTheSentJson() {
        UpdateProfileDetailRequest request = new UpdateProfileDetailRequest();
        // As the JSON assertions read it, the third argument is the category and the second is the
        // response text.
        request.addQuestionResponse("About Me", "Hello", "Greetings");
        request.addQuestionResponse("Motto", "Carpe diem", "Greetings");

        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        // Both answers share the Greetings category, so a single group holds both questions.
        assertEquals(1, json.getAsJsonArray("ProfileQuestions").size());
        JsonObject group = json.getAsJsonArray("ProfileQuestions").get(0).getAsJsonObject();
        assertEquals("Greetings", group.get("Category").getAsString());
        // Questions keep the order they were added in, so the second one carries Carpe diem as its
        // first response's Text.
        assertEquals("Carpe diem", group.getAsJsonArray("Questions").get(1).getAsJsonObject()
                .getAsJsonArray("Responses").get(0).getAsJsonObject().get("Text").getAsString());
    }
}
