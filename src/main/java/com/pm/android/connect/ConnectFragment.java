/*
 * Shows a paged list of member interactions, filtered by a type spinner and a direction spinner,
 * with new-item counts beside each type. Each reload or near-end scroll sends a 25-item
 * GetInteractionsRequest, and InteractionsCallback delivers the result to handleInteractions on
 * the main thread. Every interactions result then starts a member-counts fetch, which
 * MemberCountsCallback hands to handleMemberCounts so the spinners are redrawn with new counts. A
 * non-selectable footer marks the last page and stops scroll paging until resetPaging removes it.
 */
package com.pm.android.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.drawer.MemberCountsManager;
import com.pm.android.services.ServiceLocator;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.ui.components.StatefulListView;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.model.Upn;
import com.pm.model.counts.CountType;
import com.pm.model.counts.CountsCollection;
import com.pm.model.interaction.GetInteractionsResponse;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;

import java.util.ArrayList;
import java.util.List;

public class ConnectFragment extends PeopleMediaFragment {
	/**
	 * Returned by getScreenName as this screen's name.
	 */
	private static final String TAG2 = ConnectFragment.class.getSimpleName();

	private Spinner typeSpinner;
	private Spinner directionSpinner;
	private ArrayAdapter directionAdapter;
	private CountSpinnerAdapter typeAdapter;
	
    private StatefulListView listView;
    private InteractionAdapter adapter;
    private View footerView;
    /**
     * Page number sent with the next request; reset to 1 for fresh loads and incremented before
     * each paged load.
     */
    private int page = 1;
    /**
     * Rows gathered over all pages. The same list object is handed to the adapter, so rows
     * appended here appear once setInteractions runs again.
     */
    private List<Interaction> interactions;
    /**
     * Only the latest interactions request is kept; starting a new one unsubscribes the old one,
     * so its result is not handled.
     */
    private rx.Subscription interactionsSubscription;
    /**
     * True from subscribing until handleInteractions runs; while true, scrolling starts no further
     * loads.
     */
    private boolean loadingInteractions;

    /**
     * Latest counts read from MemberCountsManager. Null until the first counts response, so
     * buildCountItems then shows no icons or counts.
     */
    private CountsCollection counts;
    private SelectionsProvider selectionsProvider;
    private SelectionState selections;

    /**
     * The arguments store the enums' int values under "type" and "key", which
     * loadSelectionsFromArguments reads back with forValue.
     */
    public static ConnectFragment newInstance(InteractionType interactionType, InteractionDirection interactionDirection) {
        ConnectFragment fragment = new ConnectFragment();

        Bundle args = new Bundle();
        args.putInt("type", interactionType.getValue());
        args.putInt("key", interactionDirection.getValue());
        fragment.setArguments(args);

        return fragment;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first, because redirectIfUpgradeNeeded reads selections.interactionType and
		// needs selections to be non-null. So the fragment has to be created through newInstance.
		loadSelectionsFromArguments();
		
        // When the starting type needs an upgrade, UpgradeActivity is started and the host
        // activity is finished.
        if (redirectIfUpgradeNeeded()) {
            getActivity().finish();
        }

        View view = inflater.inflate(R.layout.fragment_connect, container, false);

        selectionsProvider = new SelectionsProvider();

        typeSpinner = (Spinner) view.findViewById(R.id.fragment_connect_spinner_interactiontype);
        directionSpinner = (Spinner) view.findViewById(R.id.fragment_connect_spinner_direction);
        setupSpinners();

        //  The footer is added before the adapter is set and
        //  removed again right after the listview is initialized
        footerView = getActivity().getLayoutInflater().inflate(R.layout.listitem_resultsend, null, false);

        adapter = new InteractionAdapter(getContext(), 0);
        listView = (StatefulListView) view.findViewById(R.id.fragment_connect_itemslist);
        // On older platform versions a ListView accepts footers after setAdapter only if one was
        // present when the adapter was set, and the later end-of-results footer depends on that.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        listView.setEmptyView(view.findViewById(R.id.fragment_connect_textview_noresults));
        listView.setLoadingView(view.findViewById(R.id.fragment_connect_textview_loading));

        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openProfile(position);
            }
        });
               
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onScrolledNearEnd(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        
        return view;
	}
	
	@Override
    public void onResume() {
        super.onResume();

        // adapter is only set in onCreateView, so this skips resumes that come before a view
        // exists; each resume starts again from page 1.
        if (adapter != null) {
            reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void openProfile(int position) {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        // Rows map one-to-one onto adapter positions, because the end footer is added as
        // non-selectable.
        intent.putExtra("EncodedMemberProfileId", adapter.getInteraction(position).getOtherMemberProfile().getEncodedMemberId());
        getActivity().startActivity(intent);
    }

    private void onScrolledNearEnd(int scrollState) {
        // Math.round(25 * .33) is 8. So with 50 rows loaded, a load starts once scrolling stops
        // with the last visible position at 42 or more.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && this.listView.getLastVisiblePosition() >= this.listView.getCount() - (int) Math.round(25 * .33)) {
            // handle near-end-scroll actions
            if (this.listView.getFooterViewsCount() == 0 && !loadingInteractions) {
                // A footer means the last page was shorter than 25, so no request is made;
                // loadingInteractions keeps requests from overlapping.
                loadInteractions(false, true);
            }
        }
    }

    private void reload() {
        loadInteractions(false, false);
    }

    private void loadInteractions(final boolean refresh, final boolean paged) {
        try {
            // Paged loads go 1, 2, 3 and so on; any other load starts again at 1.
            if (paged) {
                this.page = this.page + 1;
            } else {
                this.page = 1;
            }
            this.listView.startLoading();

            GetInteractionsRequest request = new GetInteractionsRequest();
            request.setDirection(selections.direction);
            request.setType(selections.interactionType);
            request.setPage(page);
            request.setPageSize(25);

            if (interactionsSubscription != null) {
                interactionsSubscription.unsubscribe();
            }
            // The fetch runs on the io scheduler and the callback on the main thread, so
            // handleInteractions can touch views directly.
            interactionsSubscription = DataRepository.getInstance().fetch(request)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(InteractionsCallback.create(this, refresh, paged));
            addSubscription(interactionsSubscription);
            loadingInteractions = true;
        } catch (RuntimeException ex) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(ex, null);
        }
    }

    /**
     * Package-private entry point for InteractionsCallback, which is a separate class and can't
     * call the private handler.
     */
    void forwardInteractions(boolean refresh, boolean paged, ApiResponse result) {
        handleInteractions(refresh, paged, result);
    }

    /**
     * Clears the loading flag first and stops the list's loading view for every result, whether it
     * succeeded or not. On success it either replaces the rows and scrolls to the top (first page)
     * or appends them (later pages). It always requests member counts afterwards, passing refresh
     * on to fetchWithOptions.
     */
    private void handleInteractions(boolean refresh, final boolean paged, ApiResponse<GetInteractionsResponse> result) {
        loadingInteractions = false;
        if (result != null && result.isSuccessful()) {
            // success
            GetInteractionsResponse response = result.getData();
            List<Interaction> interactionList = response.getInteractions();

            if ((interactionList != null) && !interactionList.isEmpty()) {
                if (this.interactions == null || !paged) {
                    this.interactions = interactionList;
                    this.listView.smoothScrollToPosition(0);
                }
                else {
                    this.interactions.addAll(interactionList);
                }

                // A page shorter than the 25 asked for is the last one, so the footer is added and
                // paging stops. For example, 60 items arrive as 25, 25 and 10, and the footer
                // appears after the third page.
                if (interactionList.size() < 25) {
                    if (this.listView.getFooterViewsCount() == 0) {
                        this.listView.addFooterView(footerView, null, false);
                    }
                }

                this.adapter.setInteractions(this.interactions);
            } else {
                // no more interactions available for paging
                if (!paged) {
                    // An empty first page clears the list so the empty view shows; an empty later
                    // page only marks the end.
                    this.adapter.setInteractions(null);
                } else if (this.listView.getFooterViewsCount() == 0) {
                    this.listView.addFooterView(footerView, null, false);
                }
            }

        }

        // Runs for every result, successful or not.
        listView.stopLoading();
        
		//  Update the member counts every time interactions are loaded
        addSubscription(DataRepository.getInstance().fetchWithOptions(new MemberCountsRequest(), refresh)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(MemberCountsCallback.create(this))
        );
    }
   
    /**
     * Package-private so that MemberCountsCallback can reach the private handler.
     */
    void forwardMemberCounts(ApiResponse result) {
        handleMemberCounts(result);
    }
   
    private void handleMemberCounts(ApiResponse<MemberCountsResponse> result) {
        if (result != null && result.isSuccessful()) {
            MemberCountsResponse response = result.getData();

            // Counts go into the shared MemberCountsManager and are read back from it, so the
            // spinner shows what the manager holds, not the raw response.
            MemberCountsManager.getInstance().updateCounts(response.getCounts());
            counts = MemberCountsManager.getInstance().getCounts2();

            if (counts != null) {
                refreshSpinners();
            }
        }
    }

 	private void loadSelectionsFromArguments() {
    	Bundle args = getArguments();
    	
    	if (args != null) {
    		// getInt returns 0 for a missing key, so forValue(0) decides the fallback in that
    		// case.
    		InteractionType type = InteractionType.forValue(args.getInt("type")); 
    		InteractionDirection direction = InteractionDirection.forValue(args.getInt("key")); 

            selections = SelectionState.create();
            selections = selections.withType(type);
            selections.setDirection(direction);
    	}
    }
 	
    /**
     * Used when a spinner changes. It drops the old rows and removes the end footer, so scroll
     * paging works again for the new selection.
     */
    private void resetPaging() {
    	page = 1;
    	
    	adapter.setInteractions(null);
    	
        if (this.listView.getFooterViewsCount() > 0) {
            this.listView.removeFooterView(footerView);
        }
    }

    private void setupSpinners() {
        // remove listener, init adapters, add listener
        typeSpinner.setOnItemSelectedListener(null);
        // The listeners are detached while adapters and selections are replaced. The handlers also
        // ignore a selection equal to the current one.
        directionSpinner.setOnItemSelectedListener(null);

        if (selections == null) {
            selections = SelectionState.create();
        }

        //  Set types to spinner
        List<String> types = new ArrayList<>();
        // Spinner entries come from the keys of selections.types, in that map's iteration order.
        types.addAll(selections.types.keySet());
        ArrayList<CountSpinnerItem> typeItems = buildCountItems(types);

        typeAdapter = new CountSpinnerAdapter(getContext(), R.layout.fonticonspinner_caption_connect, typeItems);
        typeAdapter.setDropDownViewResource(R.layout.fonticonspinner_listitem_connect);
        typeSpinner.setAdapter(typeAdapter);

        //  Set type selected item to spinner
        int position = 0;
        // Counts items until one matches the current type name. With keys Views, Yes Votes,
        // Favorites and type Yes Votes, the position is 1.
        for (CountSpinnerItem item : typeItems) {
        	if (item.getKey().equals(selections.getTypeName())) {
        		break;
        	}
        	
        	position++;
        }
        
        typeSpinner.setSelection(position);
 
        //  Set directions to spinner
        List<String> directions = new ArrayList<>();
        directions.addAll(selections.directions.keySet());
        directionAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_caption_connect, directions);
        directionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_connect);
        directionSpinner.setAdapter(directionAdapter);

        //  Set direction select item spinner
        position = directions.indexOf(selections.getDirectionName());
        directionSpinner.setSelection(position);

        // restore listener
        typeSpinner.setOnItemSelectedListener(typeSelectedListener);
        directionSpinner.setOnItemSelectedListener(directionSelectedListener);
    }
    
    /**
     * Called after counts arrive and after a selection change. It keeps typeAdapter and gives it
     * new items so the counts update, but builds a new direction adapter. Both spinners are
     * disabled while their positions are reset.
     */
    private void refreshSpinners() {
        if (selections == null) {
            selections = SelectionState.create();
        }
       
        //  Set types to spinner
        List<String> types = new ArrayList<>();
        types.addAll(selections.types.keySet());
        
        List<String> directions = new ArrayList<>();
        directions.addAll(selections.directions.keySet());
        
        ArrayList<CountSpinnerItem> typeItems = buildCountItems(types);

        typeAdapter.setItems(typeItems);
        directionAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_caption_connect, directions);
        directionSpinner.setAdapter(directionAdapter);
        
        typeSpinner.setEnabled(false);
        directionSpinner.setEnabled(false);
  
        //  Set type selected item to spinner
        int position = 0;
        
        for (CountSpinnerItem item : typeItems) {
        	if (item.getKey().equals(selections.getTypeName())) {
        		break;
        	}
        	
        	position++;
        }
        
        typeSpinner.setSelection(position);
        directionSpinner.setSelection(directions.indexOf(selections.getDirectionName()));
 
        typeSpinner.setEnabled(true);
        directionSpinner.setEnabled(true);
    }
    
    /**
     * Only VoteYes and AddFavorite map to a specific Upn; every other type sends Unknown. A
     * redirect needs all four: the selection requires an upgrade, upgrades are enabled, the member
     * status is known, and the member is not paid. A null status never redirects. Returns true
     * when UpgradeActivity was started.
     */
    private boolean redirectIfUpgradeNeeded() {
        Upn upn = Upn.Unknown;

        switch (this.selections.interactionType) {
            case VoteYes:
                upn = Upn.ConnectList_WhoSaidYesToMe;
                break;
            case AddFavorite:
                upn = Upn.ConnectList_WhoFavoritedMe;
                break;
            default:
                break;
        }

        boolean canRedirect = false;
        MemberStatus memberStatus = ProfileCache.getInstance().getMemberStatus();

        if (this.selections.requiresUpgrade() && PeopleMediaApplication.getInstance().isUpgradeEnabled()
                && (memberStatus != null && !MemberStatusExtensions.IsPaidMember(memberStatus))) {
            Intent intent = new Intent(getActivity(), UpgradeActivity.class);
            intent.putExtra("UPN", upn.toString());

            startActivity(intent);
            canRedirect = true;
        }

        return canRedirect;
    }

    /**
     * Makes one item per key, using each type's new count. Without counts, or for a key other than
     * the three cases, the item keeps icon id 0 and count 0, which CountSpinnerAdapter shows with
     * icon and count hidden.
     */
    private ArrayList<CountSpinnerItem> buildCountItems(List<String> keys) {
        ArrayList<CountSpinnerItem> items = new ArrayList<>();
        for (String key : keys) {
            int countInt = 0;
            int glyphResId = 0;

            if (counts != null) {
                switch (key) {
                    case "Yes Votes":
                        glyphResId = R.string.icon_yes;
                        countInt = counts.GetCount(CountType.TodaysMatchesYeses).getNewCount();
                        break;
                    case "Views":
                        glyphResId = R.string.icon_views;
                        countInt = counts.GetCount(CountType.Views).getNewCount();
                        break;
                    case "Favorites":
                        glyphResId = R.string.icon_favorite;
                        countInt = counts.GetCount(CountType.Favorites).getNewCount();
                        break;
                    default:
                        break;
                }
            }
            
            CountSpinnerItem item = new CountSpinnerItem();
            item.setKey(key);
            item.setIconResId(glyphResId);
            item.setCount(countInt);
            items.add(item);
        }

        return items;
    }

    public AdapterView.OnItemSelectedListener
            typeSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Keeps the old type name so it can be restored if the new type needs an upgrade.
        // Otherwise it redraws the spinners, clears the rows and loads page 1.
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            String currentValue = selections.getTypeName();
            CountSpinnerItem item = typeAdapter.getItemAt(pos);

            if (!item.getKey().equals(currentValue)) {
                selections = selections.withTypeName(item.getKey());

                if (redirectIfUpgradeNeeded()) {
                    selections = selections.withTypeName(currentValue);
                }
                else {
                    refreshSpinners();
                    resetPaging();
                    reload();
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public AdapterView.OnItemSelectedListener
            directionSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            String currentValue = selections.getDirectionName();
            // Reads the spinner's selected item rather than pos, then follows the same
            // revert-or-reload steps as the type listener.
            String newValue = directionSpinner.getSelectedItem().toString();

            if (!newValue.equals(currentValue)) {
            	selections.setDirectionName(newValue);
            	
                if (redirectIfUpgradeNeeded()) {
                	selections.setDirectionName(currentValue);
                }
                else {
                    refreshSpinners();
                    resetPaging();
                    reload();
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

	@Override
	public String getScreenName() {
		return TAG2;
	}
}
