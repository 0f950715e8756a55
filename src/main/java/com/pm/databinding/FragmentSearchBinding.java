/*
 * Keeps the search screen's views in step with a search view model and a host object. Setters and
 * property-change callbacks only OR bits into dirtyFlags and request a rebind. executeBindings()
 * later takes and clears those bits under the lock and rewrites just the views whose masks they
 * hit. It reads view model getters for visibility, sort items, sort position and list-type
 * styling, and asks the host for spinner and scroll listeners. Button clicks go through fixed
 * click listeners into _internalCallbackOnClick, which reads whichever view model or host is
 * current at click time.
 */
package com.pm.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.list.ListType;
import com.pm.android.search.SearchFragmentHost;
import com.pm.android.search.SearchPresenter;
import com.pm.android.ui.binding.SpinnerBindingAdapter;

import java.util.List;

/**
 * Binds the search screen layout to a SearchPresenter (variable id 4) and a SearchFragmentHost
 * (variable id 1). Each bit in dirtyFlags marks one input whose views must be rewritten on the
 * next executeBindings() pass: 0x1 view model, 0x2 presenter, 0x4 and 0x8 single view model properties, 0x10
 * full rebind.
 */
public class FragmentSearchBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No layouts are included, so mapBindings receives null for the include table.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps resource ids of views that carry no binding expression to their slots in the bindings
     * array; the values 8 to 16 must stay inside the 17 slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Observed at local field id 0 through updateRegistration, so its property changes come back
     * through onFieldChange.
     */
    private SearchPresenter viewModel;
    /**
     * Not observed for property changes; it changes only through setPresenter.
     */
    private SearchFragmentHost presenter;
    /**
     * Starts with every bit set so hasPendingBindings() reports pending work from the start; the constructor's
     * invalidateAll() then replaces it with 0x10.
     */
    private long dirtyFlags = -1L;
    public final Toolbar appToolbar;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayout noMembersLayout;
    public final LinearLayout noMembersBodyLayout;
    public final Spinner sortSpinner;
    public final TextView noMembersFoundBody;
    public final Button clearFilterButton;
    public final TextView noMembersFoundHeader;
    public final IconButton listTypeButton;
    private final RelativeLayout listTypeContainer;

    public final RecyclerView resultsList;
    public final RelativeLayout searchBar;
    public final IconButton filterButton;
    public final TextView sortLabel;

    public final View separatorTop;
    public final View separatorBottom;
    public final CoordinatorLayout snackbarPosition;
    /**
     * Each forwards to _internalCallbackOnClick with a fixed source id and holds neither the
     * presenter nor the view model, so none needs replacing when either changes.
     */
    private final View.OnClickListener listTypeClickListener;
    private final View.OnClickListener filterClickListener;
    private final View.OnClickListener clearFilterClickListener;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coordinator_layout, 8);
        sViewsWithIds.put(R.id.app_toolbar, 9);
        sViewsWithIds.put(R.id.search_bar, 10);
        sViewsWithIds.put(R.id.separator1, 11);
        sViewsWithIds.put(R.id.separator2, 12);
        sViewsWithIds.put(R.id.search_sort_label, 13);
        sViewsWithIds.put(R.id.fragment_search_txtNoMembersFoundHeader, 14);
        sViewsWithIds.put(R.id.fragment_search_txtNoMembersFoundBody, 15);
        sViewsWithIds.put(R.id.snackbarPosition, 16);
    }

    public FragmentSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 1 is the number of observed fields: only the view model.
        super(bindingComponent, root, 1);
        // Slots 0 to 7 are found through binding tags in the layout and slots 8 to 16 through the
        // ids in sViewsWithIds; each cast below must match the view in its slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, includes, sViewsWithIds);
        this.appToolbar = ((Toolbar) bindings[9]);
        this.coordinatorLayout = ((CoordinatorLayout) bindings[8]);
        this.noMembersLayout = ((LinearLayout) bindings[7]);
        // Views found by binding tag have that tag cleared once they are captured; views found by
        // id keep theirs.
        this.noMembersLayout.setTag(null);
        this.noMembersBodyLayout = ((LinearLayout) bindings[5]);
        this.noMembersBodyLayout.setTag(null);
        this.sortSpinner = ((Spinner) bindings[3]);
        this.sortSpinner.setTag(null);
        this.noMembersFoundBody = ((TextView) bindings[15]);
        this.clearFilterButton = ((Button) bindings[6]);
        this.clearFilterButton.setTag(null);
        this.noMembersFoundHeader = ((TextView) bindings[14]);
        this.listTypeButton = ((IconButton) bindings[2]);
        this.listTypeButton.setTag(null);
        this.listTypeContainer = ((RelativeLayout) bindings[0]);
        this.listTypeContainer.setTag(null);
        this.resultsList = ((RecyclerView) bindings[4]);
        this.resultsList.setTag(null);
        this.searchBar = ((RelativeLayout) bindings[10]);
        this.filterButton = ((IconButton) bindings[1]);
        this.filterButton.setTag(null);
        this.sortLabel = ((TextView) bindings[13]);
        this.separatorTop = ((View) bindings[11]);
        this.separatorBottom = ((View) bindings[12]);
        this.snackbarPosition = ((CoordinatorLayout) bindings[16]);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // Each number must match a case in _internalCallbackOnClick(int, View) below: 1 filter button, 2 list type
        // button, 3 clear filter button.
        this.listTypeClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.filterClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.clearFilterClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Runs last, so every view field and click listener is assigned before the first pass it
        // schedules reads them.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs. 0x10 is part of every mask tested in executeBindings() (0x19, 0x11, 0x15, 0x12,
     * 0x10), so this one bit forces every view to be rewritten and no discarded bit is lost.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any input is still waiting for a executeBindings() pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // binding variable ids: 1 = presenter, 4 = view model
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 4:
                setViewModel(((SearchPresenter) (variable)));
                break;
            case 1:
                setPresenter(((SearchFragmentHost) (variable)));
                break;
            // Unknown ids set no flag and are reported by returning false.
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(SearchPresenter viewModel) {
        // Moves the property listener from the previous view model to this one; with null nothing
        // is watched, and executeBindings() skips every getter and writes default values.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x1 is in every view-model mask (0x19, 0x11, 0x15), so a new view model rewrites
            // visibility, spinner items, spinner position and list-type styling together.
            this.dirtyFlags |= 0x1L;
        }
        // Tells observers of this binding's own properties that variable 4 changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Presenter changes set 0x2, which only the listener block in executeBindings() tests (mask 0x12).
     */
    public void setPresenter(SearchFragmentHost presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        // requestRebind() schedules executeBindings(); several setter calls before it runs are
        // served by one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The view model at local id 0 is the only observed field; any other id returns false, so
        // no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((SearchPresenter) object, fieldId);
        }
        return false;
    }

    // fieldId is the id of the view model property that changed
    private boolean onViewModelChanged(SearchPresenter viewModel, int fieldId) {
        switch (fieldId) {
            // Property id 2 sets 0x8, which among the write masks only 0x19 contains, so only the
            // spinner's selected position is rewritten.
            case 2: {
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                }
                return true;
            }
            // Id 0 is what notifyChange() on the whole view model sends; it sets the same bit as a
            // new view model and rewrites every view-model view.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
            }
            // Property id 5 sets 0x4, which only mask 0x15 contains, so only the list-type button
            // text and container background change.
            case 5: {
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        // Other property ids touch no view and return false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step. A setter that runs during this pass
        // sets its bit afterwards and requests another pass, so its change is applied next time
        // instead of being wiped unseen.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each local starts at a default and is overwritten only inside the block whose mask is
        // set; the write blocks below test the same masks, so no default reaches a view unless it
        // was meant to.
        int viewModelResultsVisible = 0;
        int listTypeContainerColor = 0;
        int viewModelSortTypeValue = 0;
        boolean viewModelResultsVisible2 = false;
        boolean viewModelResultsVisible3 = false;
        ListType viewModelViewType = null;
        int viewModelHasError = 0;
        boolean viewModelHasNoResults = false;
        List<String> viewModelSortTypeNames = null;
        String viewModelViewTypeIsListListTypeButtonGetResourcesGetStringIconGridListTypeButtonGetResourcesGetStringIconList = null;
        SearchPresenter viewModel = this.viewModel;
        boolean viewModelViewTypeIsList = false;
        int viewModelHasNoResultsViewError = 0;
        AdapterView.OnItemSelectedListener presenterOnItemSelectedListenerAndroidWidgetAdapterViewOnItemSelectedListener = null;
        RecyclerView.OnScrollListener presenterOnScrollListener = null;
        SearchFragmentHost presenter = this.presenter;
        // 0x1d joins every view-model bit with the full-rebind bit 0x10. When only setPresenter
        // ran (flag 0x2), all view-model getters are skipped.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // With a null view model the position stays 0, so the spinner selects its
                    // first item.
                    viewModelSortTypeValue = viewModel.getSortTypeValue();
                }
            }
            if ((dirtyFlags & 0x11L) != 0) {
                if (viewModel != null) {
                    // Example: hasResults true, hasNoResults false and hasError false give a
                    // VISIBLE results list, a GONE no-results body and a GONE no-members layout. A
                    // null view model leaves all three false, so all three views become GONE.
                    viewModelResultsVisible2 = viewModel.hasResults();
                    viewModelHasNoResults = viewModel.hasNoResults();
                    viewModelSortTypeNames = viewModel.getSortTypeNames();
                    viewModelResultsVisible3 = viewModel.hasError();
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if (viewModelResultsVisible2) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if (viewModelHasNoResults) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if (viewModelResultsVisible3) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // GONE rather than INVISIBLE, so hidden views take up no space in the layout.
                viewModelResultsVisible = ((viewModelResultsVisible2) ? android.view.View.VISIBLE : android.view.View.GONE);
                viewModelHasNoResultsViewError = ((viewModelHasNoResults) ? android.view.View.VISIBLE : android.view.View.GONE);
                viewModelHasError = ((viewModelResultsVisible3) ? android.view.View.VISIBLE : android.view.View.GONE);
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    viewModelViewType = viewModel.getViewType();
                }
                // Only ListType.LIST selects the white background and the icon_grid string. Any
                // other value, including the null left by a missing view model, selects
                // theme_dirty_white and icon_list.
                if (viewModelViewType == ListType.LIST) {
                    viewModelViewTypeIsList = true;
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    if (viewModelViewTypeIsList) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x2000L;
                    }
                }
                listTypeContainerColor = (viewModelViewTypeIsList) ? getColorFromResource(listTypeContainer, R.color.white) : getColorFromResource(listTypeContainer, R.color.theme_dirty_white);
                viewModelViewTypeIsListListTypeButtonGetResourcesGetStringIconGridListTypeButtonGetResourcesGetStringIconList = (viewModelViewTypeIsList) ? listTypeButton.getResources().getString(R.string.icon_grid) : listTypeButton.getResources().getString(R.string.icon_list);
            }
        }
        // 0x12 is the presenter bit plus full rebind. A null presenter leaves both listeners null,
        // and passing null below removes any listener set before.
        if ((dirtyFlags & 0x12L) != 0) {
            if (presenter != null) {
                // Both listeners are requested from the presenter again on every pass that hits
                // this mask.
                presenterOnItemSelectedListenerAndroidWidgetAdapterViewOnItemSelectedListener = presenter.createItemSelectedListener();
                presenterOnScrollListener = presenter.createScrollListener();
            }
        }
        // Every write block tests the same mask its values were computed under, so a pass
        // triggered only by 0x8 or 0x4 leaves these views untouched.
        if ((dirtyFlags & 0x11L) != 0) {
            this.noMembersLayout.setVisibility(viewModelHasError);
            this.noMembersBodyLayout.setVisibility(viewModelHasNoResultsViewError);
            // The items are set before the selected position further down. Both blocks run on 0x1
            // or 0x10, so on those passes the position is applied to the new list.
            SpinnerBindingAdapter.setItems(this.sortSpinner, viewModelSortTypeNames);
            this.resultsList.setVisibility(viewModelResultsVisible);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            android.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.sortSpinner, viewModelSortTypeValue);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.sortSpinner.setOnItemSelectedListener(presenterOnItemSelectedListenerAndroidWidgetAdapterViewOnItemSelectedListener);
            this.resultsList.setOnScrollListener(presenterOnScrollListener);
        }
        // Set only on a full rebind, such as the one the constructor's invalidateAll() requests.
        // The listener objects are fixed, so no other pass has anything to change here.
        if ((dirtyFlags & 0x10L) != 0) {
            this.clearFilterButton.setOnClickListener(this.clearFilterClickListener);
            this.listTypeButton.setOnClickListener(this.listTypeClickListener);
            this.filterButton.setOnClickListener(this.filterClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Converters.convertColorToDrawable wraps the chosen color in a ColorDrawable for the
            // background.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.listTypeButton, viewModelViewTypeIsListListTypeButtonGetResourcesGetStringIconGridListTypeButtonGetResourcesGetStringIconList);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.listTypeContainer, android.databinding.adapters.Converters.convertColorToDrawable(listTypeContainerColor));
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Each case reads its field when the click happens, so a host or view model set since the
        // last pass is used; with a null target the click is ignored.
        switch (sourceId) {
            case 3: {
                boolean presenterNotNull = false;
                SearchFragmentHost presenter = this.presenter;
                presenterNotNull = (presenter != null);
                if (presenterNotNull) {
                    presenter.launchOptions(false);
                }
                break;
            }
            case 2: {
                boolean viewModelNotNull = false;
                SearchPresenter viewModel = this.viewModel;
                viewModelNotNull = (viewModel != null);
                if (viewModelNotNull) {
                    viewModel.toggleViewType();
                }
                break;
            }
            case 1: {
                boolean presenterNotNull = false;
                SearchFragmentHost presenter = this.presenter;
                presenterNotNull = (presenter != null);
                if (presenterNotNull) {
                    presenter.launchOptions(false);
                }
                break;
            }

        }
    }

    public static FragmentSearchBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects views not inflated from the search layout, whose root carries this tag; a
        // missing tag also fails the check and is shown in the message.
        if (!"layout/fragment_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSearchBinding(bindingComponent, view);
    }

}
