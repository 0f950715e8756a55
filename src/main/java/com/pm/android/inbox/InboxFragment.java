/*
 * Shows a paged list of messages for the folder and sort chosen in two spinners. readArguments
 * builds the MessageSummaryRequest before the view exists. onResume loads the first page or
 * reapplies the kept list, then attaches the spinner listeners; each real spinner change rewrites
 * the request, resets paging and reloads. Every load zips a self-profile fetch with the summary
 * fetch and applies both on the main thread, replacing or appending to interactions. Scrolling
 * near the end appends the next page, and swiping a row removes it locally, reports its id to the
 * activity and deletes it on the server.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.events.CountsUpdatedEvent;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.ui.components.CardDividerDecoration;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.Upn;
import com.pm.model.core.SortDirection;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageGrouping;
import com.pm.model.interaction.MessageSortType;
import com.pm.model.interaction.MessageSummaryResponse;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.UpgradePackageType;

import java.util.List;

import rx.Observable;

public class InboxFragment extends PeopleMediaFragment {

    private static final String TAG = InboxFragment.class.getSimpleName();

    /**
     * Page last requested, starting at 1. loadPage advances it for appends and resets it for fresh
     * loads.
     */
    private int pageNumber = 1;
    /**
     * The server's total for the current listing. -1 means not yet known, which makes
     * hasMoreResults false.
     */
    private int totalResults = -1;
    /**
     * Set while an append load is in flight, so repeated idle scroll events don't request the same
     * next page twice.
     */
    private boolean loadingMore;

    private TextView noResultsView;
    private Button mrcButton;
    private Spinner spinnerFolder;
    private Spinner spinnerSortBy;
    private RecyclerView recyclerView;
    private LinearLayout buttonvLayout;
    private LinearLayoutManager layoutManager;

    private InteractionType interactionType;

    /**
     * Spinner labels for folder and sort. updateRequest maps them to request fields, and the
     * spinner handlers compare against them to detect a real change; "Sort by" is the placeholder
     * meaning no sort.
     */
    private String selectedFolder;
    private String selectedSort;
    private boolean hasReadConfirmation;

    /**
     * The list given to the adapter. It is null until the first non-empty page, then replaced by
     * fresh loads and grown by appends.
     */
    private List<Interaction> interactions;
    private MessageSummaryRequest request;

    private InboxCallback inboxManager;
    private InboxAdapter adapter;

    private SelectionsProvider selectionsProvider;

    public static InboxFragment newInstance(InteractionType interactionType) {
        InboxFragment fragment = new InboxFragment();
        Bundle args = new Bundle();
        args.putInt("interactionType", interactionType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must run before the adapter is built, because the adapter takes hasReadConfirmation and
        // selectedFolder, and before setSelection, which looks up selectedFolder.
        readArguments();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);

        selectionsProvider = new SelectionsProvider();

        noResultsView = (TextView) view.findViewById(R.id.fragment_inbox_textview_noresults);

        buttonvLayout = (LinearLayout) view.findViewById(R.id.fragment_inbox_button_layout);

        mrcButton = (Button) view.findViewById(R.id.fragment_inbox_button_mrc);
        mrcButton.setOnClickListener(v -> onMrcClick(v));

        spinnerFolder = (Spinner) view.findViewById(R.id.fragment_inbox_spinner_folder);
        ArrayAdapter<String> folderAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_caption_peoplemedia, selectionsProvider.getOptionList(SelectionsProvider.SelectionType.InboxFolders));
        folderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia);
        spinnerFolder.setAdapter(folderAdapter);

        spinnerSortBy = (Spinner) view.findViewById(R.id.fragment_inbox_spinner_sortby);
        ArrayAdapter<String> sortByAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_caption_peoplemedia, selectionsProvider.getOptionList(SelectionsProvider.SelectionType.InboxSortBy));
        sortByAdapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia);
        spinnerSortBy.setAdapter(sortByAdapter);

        // no drag, swipe left or right
        android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback swipeCallback = new android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback(0, 12) {

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int returnFlag = 0;
                // The send row and the progress row cannot be swiped; every other row keeps the
                // directions given to the constructor.
                if ((viewHolder instanceof InboxAdapter.ResultSendViewHolder) || (viewHolder instanceof InboxAdapter.ProgressViewHolder)) {
                    returnFlag = 0;
                } else {
                    returnFlag = super.getSwipeDirs(recyclerView, viewHolder);
                }
                return returnFlag;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder v1, RecyclerView.ViewHolder v2) {
                // Returning false rejects every move, so rows are never reordered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // The adapter position indexes interactions directly, which assumes the adapter's
                // rows line up with this list. It is read before notifyItemRemoved changes it.
                Interaction interaction = interactions.get(viewHolder.getAdapterPosition());
                // The activity records the id, so a later onResume drops it from any kept list.
                // Next, the local list and totalResults shrink, the adapter animates the removal,
                // and finally the server delete is sent.
                inboxManager.removeInteraction(interaction.getId());
                removeInteraction(interaction.getId());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                deleteMessage(interaction.getId());
            }
        };

        android.support.v7.widget.helper.ItemTouchHelper ith = new android.support.v7.widget.helper.ItemTouchHelper(swipeCallback);

        // inboxManager is already set here, because onAttach runs before onCreateView.
        adapter = new InboxAdapter(getContext(), hasReadConfirmation, selectedFolder, inboxManager);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_inbox_listview_results);
        recyclerView.addItemDecoration(new CardDividerDecoration(getContext(), R.drawable.divider_line));// adding separator line

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                InboxFragment.this.onScrolled(newState);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ith.attachToRecyclerView(recyclerView);

        // The spinner listeners are attached only in onResume(), after these initial selections.
        adapter.notifyDataSetChanged();
        spinnerFolder.setSelection(selectionsProvider.getOptionList(SelectionsProvider.SelectionType.InboxFolders).indexOf(selectedFolder));
        spinnerSortBy.setSelection(selectionsProvider.getOptionList(SelectionsProvider.SelectionType.InboxSortBy).indexOf(selectedSort));
        return view;
    }

    void onMrcClick(View v) {
        openUpgrade();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The hosting activity must implement InboxCallback; otherwise attaching fails with a
            // ClassCastException that names it.
            inboxManager = (InboxCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement InboxManager");
        }
    }

    private void deleteMessage(long messageId) {

        DeleteMessageRequest request = new DeleteMessageRequest();
        request.addMessageId(messageId);
        // this.request is the listing request, so the delete names the folder currently shown as
        // its source.
        request.setSourceFolder(this.request.getFolder());

        addSubscription(DataRepository.getInstance()
                .fetchWithOptions(request, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(InboxFragment::trackSwipeDelete, e -> Log.e(TAG, e.getMessage(), e)));
    }

    static void trackSwipeDelete(ApiResponse response) {

        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.MESSAGE_SWIPE_DELETED).build());
    }

    @Override
    public void onResume() {
        super.onResume();

        org.greenrobot.eventbus.EventBus.getDefault().post(new CountsUpdatedEvent(null));
        // Cleared on every resume, so paging can start again even if an append never reported
        // back.
        loadingMore = false;
        if (adapter != null) {
            // A first resume has no list yet and fetches page 1. A later one reuses the kept list
            // and then drops any ids the activity collected while this fragment was off screen.
            if (interactions == null) {
                reload();
            } else {
                if (interactions.size() > 0) {
                    adapter.setInteractions(interactions, hasReadConfirmation, selectedFolder);
                }
                List<Long> selectedIds = inboxManager.getSelectedIds();
                if ((selectedIds != null) && (selectedIds.size() > 0)) {
                    for (Long id : selectedIds) {
                        removeInteraction(id);
                        adapter.notifyDataSetChanged();
                    }
                    inboxManager.clearSelection();
                }
            }
        }

        // Any callback the spinners make for their current item is harmless, because the handlers
        // reload only when the label differs from the stored one.
        spinnerFolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFolderSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSortSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Removes the first item with this id. totalResults is lowered only when known, so -1 stays
     * unknown. Example: a total of 30 with 25 loaded becomes 29 with 24, and hasMoreResults stays
     * true.
     */
    public void removeInteraction(Long id) {
        if (interactions != null) {
            Interaction itemToRemove = null;
            for (Interaction item : interactions) {

                if (item.getId() == id) {
                    itemToRemove = item;
                    break;
                }
            }
            if (itemToRemove != null) {
                interactions.remove(itemToRemove);
                if (totalResults > 0) {
                    totalResults--;
                }
            }
        }
    }

    private void onFolderSelected() {
        // If the initial selectedFolder is empty, set the selectedFolder to the current selection
        if (TextUtils.isEmpty(selectedFolder)) {
            selectedFolder = spinnerFolder.getSelectedItem().toString();
        }

        // If the initial selectedFolder is not the same as the current selection, update the selectedFolder to the current selection and reload the fragment
        if (!selectedFolder.equals(spinnerFolder.getSelectedItem().toString())) {
            if (spinnerSortBy != null) {

                //Set the selection of spinnerSortBy to initial position, and that will reset the spinnerSortBy string.
                selectedSort = "Sort by";
                // selectedSort is set before moving the spinner. The onSortSelected call this
                // triggers therefore sees the placeholder with selectedSort also "Sort by", so it
                // only reselects it and starts no second reload.
                spinnerSortBy.setSelection(selectionsProvider.getOptionList(SelectionsProvider.SelectionType.InboxSortBy).indexOf(selectedSort));
            }

            selectedFolder = spinnerFolder.getSelectedItem().toString();
            // updateRequest reads both labels, so it must follow the assignments above.
            // resetPaging then clears the adapter before the fresh page loads.
            updateRequest();
            resetPaging();
            reload();
        }
    }

    private void onSortSelected() {
        // If the user has selected the default item (not sorting the listing), return
        if (spinnerSortBy.getSelectedItem().toString().equals("Sort by")) {
            // If the selectedSort has been set then the user has navigated back to the default item, so restore the previous selection
            if (!TextUtils.isEmpty(selectedSort)) {
                // So the placeholder cannot clear a sort: with selectedSort "Unread", picking
                // "Sort by" moves the spinner back to "Unread", and nothing reloads.
                spinnerSortBy.setSelection(selectionsProvider.getOptionList(SelectionsProvider.SelectionType.InboxSortBy).indexOf(selectedSort));
            }
        }
        // If the user IS sorting the listing and the selection is different to their initial (or previous) selection then reload the listing
        else {
            // If the initial selectedSort is empty, set the selectedSort to the current selection
            if (TextUtils.isEmpty(selectedSort)) {
                selectedSort = spinnerSortBy.getSelectedItem().toString();
            }

            // If the selectedSort is the same as the current selection, return
            if (selectedSort.equals(spinnerSortBy.getSelectedItem().toString())) {
                return;
            }

            // If the selection is different set selectedSort to current selection, update the request and reload the fragment
            selectedSort = spinnerSortBy.getSelectedItem().toString();
            updateRequest();
            resetPaging();
            reload();
        }
    }

    private void onScrolled(int newState) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs once scrolling stops rather than
        // on every scroll step.
        if (newState == 0) {
            if ((layoutManager != null) && (interactions != null)) {
                // Math.round(8.25) gives 8. With 25 items loaded, a last visible position of 17 or
                // more triggers the next page.
                int offsetThresold = (int) Math.round(8.25);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (lastVisibleItem >= (interactions.size() - offsetThresold)) {
                    // isShowProgress reflects hasMoreResults from the last applyResults, so no
                    // request is made once everything is loaded.
                    if (adapter.isShowProgress() && !loadingMore) {
                        loadingMore = true;
                        loadPage(true);
                    }
                }
            }
        }
    }

    private void reload() {
        loadPage(false);
    }

    private void loadPage(boolean append) {

        if (append) {
            // Appends ask for the next page; any other load restarts at 1.
            pageNumber++;
        } else {
            pageNumber = 1;
        }

        request.setPage(pageNumber);
        request.setPageSize(25);

        // zip waits for both responses and emits one pair, so the read-confirmation flag from the
        // profile is updated in the same pass that fills the list. Both fetches run on the io
        // scheduler, and the pair is handled on the main thread.
        addSubscription(Observable
                .zip(DataRepository.getInstance().fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything)),
                        DataRepository.getInstance().fetch(request), InboxFragment::combineRequests)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> handleLoadResult(append, result)));
    }

    static android.support.v4.util.Pair combineRequests(ApiResponse response1, ApiResponse response2) {
        // Only the data payloads travel on: first is the self-profile detail and second the
        // message summary, the order in which applyResults reads them.
        return new android.support.v4.util.Pair<>(response1.getData(), response2.getData());
    }

    void handleLoadResult(boolean append, android.support.v4.util.Pair result) {
        if (append) {
            // Only append loads set loadingMore, so only they clear it, letting the next idle
            // scroll request another page.
            loadingMore = false;
        }
        applyResults(result, append);
    }

    private void applyResults(android.support.v4.util.Pair<SelfProfileDetailResponse, MessageSummaryResponse> result, boolean append) {

        SelfProfileDetailResponse selfProfileDetailResponse = result.first;
        MessageSummaryResponse response = result.second;

        // A present profile refreshes hasReadConfirmation before the adapter is updated below and
        // is saved to ProfileCache.
        if (selfProfileDetailResponse != null) {
            hasReadConfirmation = selfProfileDetailResponse.getProfile().hasMessageReadConfirmation();
            ProfileCache.getInstance().saveProfile(selfProfileDetailResponse.getProfile());
        }

        if (response != null) {
            List<Interaction> results = response.getMessages();
            if ((results == null) || results.isEmpty()) {
                // An empty first page shows the no-results view in place of the list. An empty
                // appended page instead pins totalResults to the loaded count, so hasMoreResults
                // turns false and paging stops.
                if (!append) {
                    adapter.setInteractions(null, hasReadConfirmation, selectedFolder);
                    noResultsView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else if (interactions != null) {
                    totalResults = interactions.size();
                }
            } else {
                // A fresh load replaces the list and takes the server's total. An append adds to
                // the existing list in place, so the list object from the first page is the one
                // that grows.
                if ((interactions == null) || !append) {
                    if (noResultsView.getVisibility() == View.VISIBLE) {
                        noResultsView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    totalResults = response.getTotalResults();
                    interactions = results;
                } else {
                    interactions.addAll(results);
                }
                adapter.setInteractions(interactions, hasReadConfirmation, selectedFolder);
            }

            // Example: a total of 60 arrives in pages of 25, 25 and 10. The progress row shows
            // after the first two and hides once the size reaches 60.
            adapter.setShowProgress(hasMoreResults());
        }
    }

    private boolean hasMoreResults() {
        // -1 counts as no more. Otherwise more remain while the loaded count differs from the
        // total.
        return ((totalResults != -1) && (interactions.size() != totalResults));
    }

    private void readArguments() {

        // Resets to the default first, so only an argument can change the type, and creates the
        // request through updateRequest with the default folder and sort.
        interactionType = InteractionType.Unknown;
        updateRequest();

        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey("interactionType")) {

                interactionType = InteractionType.forValue(args.getInt("interactionType"));

                // Only Flirt changes the request, to the Inbox folder with Flirts grouping, and
                // sets selectedFolder for the spinner. Other types keep the defaults.
                switch (interactionType) {

                    case Flirt:
                        request.setFolder(MessageFolder.Inbox);
                        request.setGrouping(MessageGrouping.Flirts);
                        selectedFolder = MessageFolder.Flirts.toString();
                        break;
                }
            }
        }
    }

    private void resetPaging() {
        pageNumber = 1;
        // Clearing the adapter hides the old rows while the reload is pending; loadPage(false)
        // resets pageNumber as well.
        adapter.setInteractions(null, hasReadConfirmation, selectedFolder);
    }

    private void updateRequest() {
        if (request == null) {
            request = new MessageSummaryRequest();
        }

        // All request fields are reset first, so a previous sort or grouping never carries over;
        // each case below sets only what differs.
        request.setSortDirection(SortDirection.Descending);
        request.setGrouping(MessageGrouping.None);
        request.setSortType(MessageSortType.None);

        request.setFolder(MessageFolder.Inbox);
        // A null label counts as the "Sort by" placeholder, which maps to no sort type.
        selectedSort = (selectedSort != null) ? selectedSort : "Sort by";
        switch (selectedSort) {
            case "Online Now":
                request.setSortType(MessageSortType.Online);
                break;
            case "Needs Reply":
                request.setSortType(MessageSortType.NeedsReply);
                break;
            case "Unread":
                request.setSortType(MessageSortType.Unread);
                break;
            case "Date":
                request.setSortType(MessageSortType.DateSent);
                break;
            case "Username":
                request.setSortType(MessageSortType.Username);
                // Username is the only ascending sort; all others stay descending.
                request.setSortDirection(SortDirection.Ascending);
                break;
            default:
                request.setSortType(MessageSortType.None);
                break;
        }

        selectedFolder = (selectedFolder != null) ? selectedFolder : "Inbox";
        switch (selectedFolder) {
            case "Inbox":
                request.setFolder(MessageFolder.Inbox);
                break;

            case "Messages":
                request.setFolder(MessageFolder.Messages);
                break;

            // Likes and Flirts are not separate folders but groupings within Inbox.
            case "Likes":
                request.setFolder(MessageFolder.Inbox);
                request.setGrouping(MessageGrouping.LikesComments);
                break;

            case "Flirts":
                request.setFolder(MessageFolder.Inbox);
                request.setGrouping(MessageGrouping.Flirts);
                break;

            case "Sent":
                // Sent reveals the button layout holding the upgrade button for members without
                // read confirmation; the button calls openUpgrade.
                if (!hasReadConfirmation) {
                    buttonvLayout.setVisibility(View.VISIBLE);
                }
                request.setFolder(MessageFolder.Sent);
                break;

            case "Saved":
                request.setFolder(MessageFolder.Drafts);
                break;

            case "Deleted":
                request.setFolder(MessageFolder.Trash);
                break;

            default:
                request.setFolder(MessageFolder.Inbox);
                break;
        }
    }

    private void openUpgrade() {
        Intent intent = new Intent(getActivity(), UpgradeActivity.class);
        // The extras pass the preferred package type and the Upn value for this button to
        // UpgradeActivity.
        intent.putExtra("PreferedPackageType", UpgradePackageType.MessageReadConfirmation.toString());
        intent.putExtra("UPN", Upn.Inbox_Header_MRC.toString());
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }
}
