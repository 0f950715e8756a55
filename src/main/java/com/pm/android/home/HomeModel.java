/*
 * Model of the home screen that holds the list-or-cards flag and fetches the new members nearby.
 * loadNewMembers sends a NewMembersInMyAreaRequest through DataRepository and maps each reply to a
 * member list with toMembers, which never returns null.
 */
package com.pm.android.home;

import android.content.Context;

import com.pm.android.base.BasePresenter;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.NewMembersInMyAreaRequest;
import com.pm.model.profile.MemberProfile;
import com.pm.model.search.SearchResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Model of the home screen (FragmentHomeBinding): the new members in the member's area, shown as
 * swipe cards or, in list mode, as a card list.
 */
public class HomeModel extends BasePresenter {
    /**
     * False until setListMode is called, so the screen starts in card mode.
     */
    private boolean listMode;

    public HomeModel(Context context) {
        super(context);
    }

    public boolean isListMode() {
        return listMode;
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
        // Observers of the model are told after every call, even when the value did not change.
        notifyChange();
    }

    /**
     * A failed request gives an empty list.
     */
    public Observable<List<MemberProfile>> loadNewMembers() {
        return DataRepository.getInstance().fetch(new NewMembersInMyAreaRequest())
                .map(HomeModel::toMembers);
    }

    /**
     * For example, a successful reply whose data holds null members also gives a new empty list.
     */
    private static List<MemberProfile> toMembers(ApiResponse<SearchResponse> response) {
        if (response != null && response.isSuccessful() && response.getData() != null
                && response.getData().getMembers() != null) {
            return response.getData().getMembers();
        }
        return new ArrayList<>();
    }
}
