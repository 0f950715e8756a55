/*
 * Holds the member counts for the whole process and tells listeners when they change. fetchCounts
 * requests counts on an I/O thread and delivers the response on the main thread.
 * CountsResponseAction passes it to handleResponse, which replaces the stored CountsCollection and
 * posts CountsUpdatedEvent on the default EventBus. DrawerPresenter reads the counts back through
 * getCounts2 and getTodaysMatchesPendingCount. clearCounts and reset drop the counts without
 * posting any event.
 */
package com.pm.android.drawer;

import com.pm.android.events.CountsUpdatedEvent;
import com.pm.android.base.BasePresenter;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.MemberCountsRequest;
import com.pm.model.counts.Count;
import com.pm.model.counts.CountType;
import com.pm.model.counts.CountsCollection;
import com.pm.model.member.MemberCountsResponse;

import java.util.Date;
import java.util.List;

public class MemberCountsManager extends BasePresenter {
    private CountsCollection counts;

    private MemberCountsManager(){
    }

    public static MemberCountsManager getInstance() {
        return MemberCountsManager.SingletonHolder.INSTANCE;
    }

    public void clearCounts(){
        counts = null;
    }

    public void handleResponse(ApiResponse<MemberCountsResponse> response){
        // A null or failed response leaves the previous counts in place and posts nothing.
        if(response != null && response.isSuccessful()){
            updateCounts(response.getData().getCounts());
        }
    }

    public void updateCounts(List<Count> counts){
        // Stamps the collection with the current time in epoch milliseconds; the event is posted
        // on the calling thread, which is the main thread when the call comes through fetchCounts.
        this.counts = new CountsCollection(counts, new Date().getTime());
        org.greenrobot.eventbus.EventBus.getDefault().post(new CountsUpdatedEvent(this.counts));
    }

    static void forwardResponse(Object response) {
        // Unchecked cast: the argument must be the ApiResponse that fetchCounts delivers, and
        // anything that is not an ApiResponse throws ClassCastException.
        MemberCountsManager.SingletonHolder.INSTANCE.handleResponse((ApiResponse<MemberCountsResponse>) response);
    }

    public static void fetchCounts() {
        final DataRepository dataRepository = DataRepository.getInstance();
        // The subscription is not kept; each call starts a new independent request.
        dataRepository.fetch(new MemberCountsRequest())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(CountsResponseAction.getInstance());
    }

    public CountsCollection getCounts2() {
        return counts;
    }

    // Returns -1 when the pending count is unknown, which the drawer shows as "new".
    public int getTodaysMatchesPendingCount() {
        int count = 0;
        if (counts != null) {
            Integer todaysMatchesCount = counts.GetCount(CountType.TodaysMatchesPendingAction).getNewCount();
            // For example, a new count of 3 gives 3, a null new count gives -1, and no stored
            // counts gives 0, which hides the badge.
            count = todaysMatchesCount != null ? todaysMatchesCount : -1;
        }
        return count;
    }

    @Override
    public void reset() {
        clearCounts();
    }

    public static class SingletonHolder {
        public static final MemberCountsManager INSTANCE = new MemberCountsManager();
    }
}
