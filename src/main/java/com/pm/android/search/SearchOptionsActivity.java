/*
 * Lets the user edit a search request kept in a shared store and hands it back to the calling
 * screen. On create it clones the stored request into a working copy. It fills the zip field from
 * that copy, or from the user's own profile fetched in the background when the copy has no zip. It
 * then renders summaries of age, height, photos and the multi-choice criteria. The age, height,
 * children and list dialogs write only into the working copy and set criteriaChanged. Submitting
 * validates a changed zip asynchronously; once it is valid or unchanged, applyAndFinish stores the
 * working copy and finishes with a flag saying whether anything changed.
 */
package com.pm.android.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.services.ServiceLocator;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SearchRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.ValidatePostalCodeRequest;
import com.pm.model.geo.ValidatePostalCodeResponse;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.search.SearchCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NavLevel(level = NavLevel.Level.Descendant)
public class SearchOptionsActivity extends PeopleMediaActivity {
    /**
     * Shared holder of the current SearchRequest; it is read once in initViews and overwritten
     * only in applyAndFinish.
     */
    private DevOverrideHolder searchStore;

    /**
     * Option text picked in the children dialog; it is reset to "" each time that dialog opens and
     * is read by its OK button.
     */
    String childrenValue;

    private EditText zipEdit;

    private static final String TAG = SearchOptionsActivity.class.getSimpleName();

    /**
     * Baseline request as found when the screen opened; zip, age and photos edits are compared
     * against it to decide whether validation is needed and whether criteriaChanged is set.
     */
    private SearchRequest originalRequest;
    /**
     * Starts from the "IsResetOptionsFlag" extra, so a caller can force the result to report a
     * change; every setCriteriaValues call sets it even if the values end up identical, and
     * nothing here sets it back to false.
     */
    private boolean criteriaChanged = false;

    /**
     * Copy that all dialogs edit; it reaches the store only through applyAndFinish.
     */
    private SearchRequest workingRequest;
    /**
     * Supplies the option arrays used by the dialogs and by the summaries; it is created at the
     * top of initViews before anything reads it.
     */
    private SelectionsProvider selectionsProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inject dependency
        searchStore = ServiceLocator.getInstance().get(DevOverrideHolder.class);
        // The layout must be set before initViews, because initViews looks up every view with
        // findViewById.
        setContentView(R.layout.activity_searchoptions);

        if (getIntent() != null) {
            // A missing extra defaults to false, so a normal launch only reports a change once an
            // edit actually sets the flag.
            criteriaChanged = getIntent().getBooleanExtra("IsResetOptionsFlag", false);
        }

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu button submits with endActivity true, so the screen closes once the zip is
        // unchanged or has been validated; other items still go to the base class.
        if (item.getItemId() == R.id.search_options_button) {
            submitSearch(true);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The service is cast only if it really is an InputMethodManager; otherwise nothing happens.
     * The view's window token is used, so the view should be attached to a window.
     */
    public final void hideKeyboard(View view) {
        Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager imm =  systemService instanceof InputMethodManager?
                (InputMethodManager)systemService:null;

        if(imm != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps stored Children codes and their words to display text: "1" or "No" gives "No", "2" or
     * "Yes" gives "Yes", and "0" or anything else gives "-Any-". A null key would throw, because a
     * switch on a String dereferences it.
     */
    final public String toDisplayValue(String key) {
        String value;
        switch(key)
        {
            case "1" :
            case "No" :
                value = "No";
                break;
            case "2" :
            case "Yes" :
                value = "Yes";
                break;
            case "0" :
            default :
                value = "-Any-";
                break;
        }

        return value;
    }

    /**
     * Wires every control, loads or creates the shared request, clones it, sets up the zip field,
     * and finally renders all summaries from the working copy.
     */
    private void initViews() {
        selectionsProvider = new SelectionsProvider();

        // Get references to views
        final RelativeLayout ageButton = (RelativeLayout) findViewById(R.id.searchoptions_button_age);
        final RelativeLayout heightButton = (RelativeLayout) findViewById(R.id.searchoptions_button_height);
        final RelativeLayout lookingForButton = (RelativeLayout) findViewById(R.id.searchoptions_button_lookingfor);
        final RelativeLayout maritalStatusButton = (RelativeLayout) findViewById(R.id.searchoptions_button_status);
        final RelativeLayout ethnicityButton = (RelativeLayout) findViewById(R.id.searchoptions_button_ethnicity);
        final RelativeLayout smokingButton = (RelativeLayout) findViewById(R.id.searchoptions_button_smoking);
        final RelativeLayout buildButton = (RelativeLayout) findViewById(R.id.searchoptions_button_build);
        final RelativeLayout childrenButton = (RelativeLayout) findViewById(R.id.searchoptions_button_children);
        final RelativeLayout religionButton = (RelativeLayout) findViewById(R.id.searchoptions_button_religion);
        final Switch photosSwitch = (Switch) findViewById(R.id.searchoptions_switch_photos);
        zipEdit = (EditText) findViewById(R.id.searchoptions_edit_near);

        // Toggling the switch copies its state into the working request at once. The setChecked
        // call in refreshSummaries also fires this listener when it changes the state.
        photosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                syncPhotosOnly();
            }
        });

        // Each option row gets its own listener object built with a reference to this activity.
        ageButton.setOnClickListener(OptionsViewClickListener.create(this));
        heightButton.setOnClickListener(OptionsFifthClickListener.create(this));
        religionButton.setOnClickListener(OptionsSixthClickListener.create(this));
        buildButton.setOnClickListener(OptionsSeventhClickListener.create(this));
        ethnicityButton.setOnClickListener(OptionsEighthClickListener.create(this));
        lookingForButton.setOnClickListener(OptionsTwelfthClickListener.create(this));
        maritalStatusButton.setOnClickListener(OptionsEleventhClickListener.create(this));
        smokingButton.setOnClickListener(OptionsTenthClickListener.create(this));
        childrenButton.setOnClickListener(OptionsNinthClickListener.create(this));

        // If the store holds no request, an empty one with an empty criteria list is created and
        // stored, so the store and originalRequest refer to the same object.
        originalRequest = searchStore.getSearchRequest();

        if (originalRequest == null) {
            originalRequest = new SearchRequest();
            searchStore.setSearchRequest(originalRequest);
            searchStore.getSearchRequest().setCriteria(new ArrayList<SearchCriteria>());
        }

        // Edits go to the clone, so comparing it against originalRequest can reveal what changed.
        workingRequest = originalRequest.clone();

        zipEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // The result is ignored and false is returned, so the keyboard's default action
                // still runs after the zip is submitted.
                SearchOptionsActivity.this.handleZipEditorAction(textView, actionID);

                return false;
            }
        });

        zipEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the zip field hides the keyboard it opened.
                if (!hasFocus)
                    hideKeyboard(v);
            }
        });

        // When the working copy has no zip, the user's profile is fetched on the io scheduler and
        // delivered on the main thread. refreshSummaries below first shows the empty working zip,
        // and the profile zip replaces it when it arrives. That zip goes only into the field, so
        // submitting later finds it differs from the original and validates it.
        if (workingRequest.getZipCode() != null) {
            zipEdit.setText(workingRequest.getZipCode());
        } else {
            rx.Subscription s = DataRepository.getInstance()
                .fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OptionsDataAction.create(this));

            // Registered with the base activity so the subscription is tracked alongside the
            // screen's other subscriptions.
            addSubscription(s);
        }

        refreshSummaries();
    }

    final void onAgeClick(View view)
    {
        showAgeDialog();
    }

    final void onHeightClick(View view)
    {
        showHeightDialog();
    }

    /**
     * Each list-style row passes the criteria name used in the request, the dialog title, the
     * option set, and the summary view to refresh after OK.
     */
    final void onReligionClick(View view)
    {
        showSelectionDialog("Religions", "Religion",
                SelectionsProvider.SelectionType.Religion, R.id.searchoptions_text_response_religion);
    }

    final void onBuildClick(View view)
    {
        showSelectionDialog("GeneralBuilds", "Body Type",
                SelectionsProvider.SelectionType.ProfileBuild, R.id.searchoptions_text_response_build);
    }

    final void onEthnicityClick(View view)
    {
        showSelectionDialog("Ethnicities", "Ethnicity",
                SelectionsProvider.SelectionType.ProfileEthnicity, R.id.searchoptions_text_response_ethnicity);
    }

    final void onLookingForClick(View view) {
        showSelectionDialog("RelationshipExpectations", "Looking For",
                SelectionsProvider.SelectionType.ProfileLookingFor, R.id.searchoptions_text_response_lookingfor);
    }

    final void onMaritalStatusClick(View view) {
        showSelectionDialog("MaritalStatuses", "Marital Status",
                SelectionsProvider.SelectionType.ProfileMaritalStatus, R.id.searchoptions_text_response_status);
    }

    final void onSmokingClick(View view) {
        showSelectionDialog("SmokingPreferences", "Smoking",
                SelectionsProvider.SelectionType.ProfileSmoking, R.id.searchoptions_text_response_smoking);
    }

    final void onChildrenClick(View view) {
        showChildrenDialog();
    }

    /**
     * Takes the raw ApiResponse and forwards it to the typed handler through an unchecked
     * conversion.
     */
    void onProfileLoaded(ApiResponse profileResponse) {
        applyProfileZip(profileResponse);
    }

    /**
     * On a null or failed response the field falls back to the working zip. On success the zip is
     * read through profile, location and zipCode and placed only in the text field.
     */
    private void applyProfileZip(ApiResponse<SelfProfileDetailResponse> profileResponse) {
        if (profileResponse == null || !profileResponse.isSuccessful()) {
            zipEdit.setText(workingRequest.getZipCode());
            return;
        }

        SelfProfileDetailResponse profile = profileResponse.getData();
        zipEdit.setText(profile.getProfile().getLocation().getZipCode());
    }

    /**
     * Splits inches into feet and remainder, e.g. 64 gives 5 feet and 64 - 60 = 4, which formats
     * as "5' 4".
     */
    public static String formatHeight(int heightInInches) {
        int feet = heightInInches / 12;
        int inches = heightInInches - (feet * 12);

        return String.format("%1$s' %2$s", feet, inches);
    }

    /**
     * Builds the height row text. If both MinHeight and MaxHeight contain an apostrophe they are
     * shown as stored. Otherwise both are parsed as inches and formatted, e.g. "60" and "72" give
     * "5' 0 to 6' 0". If either is missing or fails to parse, the summary falls back to the first
     * and last ProfileHeights entries.
     */
    private String getHeightSummary() {
        if (workingRequest != null && workingRequest.getCriteria() == null) {
            workingRequest.setCriteria(new ArrayList<SearchCriteria>());
        }

        String minString = getCriteriaValue("MinHeight"), maxString = getCriteriaValue("MaxHeight");

        if (!TextUtils.isEmpty(minString) && !TextUtils.isEmpty(maxString)) {
            if (minString.contains("'") && maxString.contains("'")) {
                return minString + " to " + maxString;
            }

            try {
                int minHeight = Integer.parseInt(minString) , maxHeight = Integer.parseInt(maxString);

                String formattedMinHeight = formatHeight(minHeight), formattedMaxHeight = formatHeight(maxHeight);

                return formattedMinHeight + " to " + formattedMaxHeight;
            } catch (NumberFormatException nfe) {
                Log.v(TAG, "Could not parse height to int");
            }
        }

        List<String> heights = selectionsProvider.getOptionList(SelectionsProvider.SelectionType.ProfileHeights);
        return heights.get(0) + " to " + heights.get(heights.size() - 1);
    }

    /**
     * Name matching ignores case, and when several criteria share the name the last one wins. It
     * returns null when nothing matches; a missing criteria list is replaced with an empty one as
     * a side effect.
     */
    private String getCriteriaValue(final String name) {
        List<SearchCriteria> criterias = workingRequest.getCriteria();
        if (criterias == null) {
            workingRequest.setCriteria(new ArrayList<SearchCriteria>());
        } else {
            SearchCriteria sCriteria = null;
            for (SearchCriteria criteria : criterias) {
                if (criteria.getName().equalsIgnoreCase(name))
                    sCriteria = criteria;
            }

            if (sCriteria != null) {
                return sCriteria.getValue();
            }
        }

        return null;
    }

    /**
     * Returns every value stored under the name, in list order, in a new list; upperCase lets the
     * dialogs compare saved values with option text regardless of case. With no criteria the
     * result is empty.
     */
    private List<String> getCriteriaValues(final String name,boolean upperCase) {
        List<SearchCriteria> criteria = workingRequest.getCriteria();
        List<String> values;

        if (criteria == null) {
            workingRequest.setCriteria(new ArrayList<SearchCriteria>());
            values = new ArrayList<>();
        } else {
            values = new ArrayList<>();
            for (SearchCriteria crit : criteria) {
                if (crit.getName().equalsIgnoreCase(name))
                    values.add(upperCase? crit.getValue().toUpperCase() : crit.getValue());
            }
        }

        return values;
    }

    /**
     * Pushes the whole working request into the screen; it runs once at the end of initViews,
     * after the working copy exists.
     */
    private void refreshSummaries() {
        ((TextView)findViewById(R.id.searchoptions_text_response_age)).setText(
                workingRequest.getMinimumAge() + " to " + workingRequest.getMaximumAge());
        zipEdit.setText(workingRequest.getZipCode());
        ((Switch)findViewById(R.id.searchoptions_switch_photos)).setChecked(workingRequest.getPhotosOnly());
        ((TextView)findViewById(R.id.searchoptions_text_response_height)).setText(getHeightSummary());

        updateSelectionSummary("RelationshipExpectations", R.id.searchoptions_text_response_lookingfor,
                SelectionsProvider.SelectionType.ProfileLookingFor);
        updateSelectionSummary("MaritalStatuses", R.id.searchoptions_text_response_status,
                SelectionsProvider.SelectionType.ProfileMaritalStatus);
        updateSelectionSummary("Ethnicities", R.id.searchoptions_text_response_ethnicity,
                SelectionsProvider.SelectionType.ProfileEthnicity);
        updateSelectionSummary("SmokingPreferences", R.id.searchoptions_text_response_smoking,
                SelectionsProvider.SelectionType.ProfileSmoking);
        updateSelectionSummary("GeneralBuilds", R.id.searchoptions_text_response_build,
                SelectionsProvider.SelectionType.ProfileBuild);
        updateSelectionSummary("Religions", R.id.searchoptions_text_response_religion,
                SelectionsProvider.SelectionType.Religion);
        updateSelectionSummary("Children", R.id.searchoptions_text_response_children,
            SelectionsProvider.SelectionType.ProfileChildren);
    }

    /**
     * Shows "-Any-" when there are no criteria, none under this name, or every real option is
     * selected. In the all-selected case the name's criteria are also cleared, which sets
     * criteriaChanged. One value is shown as stored, except Children, which goes through
     * toDisplayValue (e.g. "2" shows "Yes"). Several values show a count, e.g. three chosen show
     * "3 selected".
     */
    private void updateSelectionSummary(final String criteriaName, int viewId,
                                        SelectionsProvider.SelectionType selectionType) {
        final TextView textView = (TextView)findViewById(viewId);

        if (workingRequest.getCriteria() != null) {
            List<String> buildCriteria = getCriteriaValues(criteriaName, false);
            String[] buildValues = selectionsProvider.getOptions(selectionType);
            int count = buildCriteria.size();

            if (allSelected(buildCriteria, buildValues))
            {
                textView.setText("-Any-");
                setCriteriaValues(criteriaName, new ArrayList<String>());
            }
            else if(count > 0) {
                if (count > 1) {
                    textView.setText(String.format("%d selected", count));
                } else if (count == 1) {
                    String cleanValue = buildCriteria.get(0);
                    textView.setText(buildCriteria.get(0));
                    textView.setText(criteriaName.equals("Children") ? toDisplayValue(cleanValue) : cleanValue);
                } else {
                    textView.setText("-Any-");
                }
            }
            else
            {
                textView.setText("-Any-");
            }
        } else {
            textView.setText("-Any-");
        }
    }

    /**
     * Counts the selections that match any possibility, ignoring case. When the first possibility
     * is "Any" it is not required, so {"Any","A","B","C"} with selections {"a","B","C"} gives 3 ==
     * 4 - 1, which is true. A duplicate selection counts twice, and possibilities must have at
     * least one entry because index 0 is read.
     */
    private boolean allSelected(List<String> selections, String[] possibilities) {
        if (selections == null || possibilities == null)
            return false;

        int count = 0;
        boolean arraysEqual = false;

        for (String current : selections) {
            for (int i = 0; i < possibilities.length; i++) {
                if (current.equalsIgnoreCase(possibilities[i])) {
                    count++;
                    break;
                }
            }
        }

        if ("Any".equalsIgnoreCase(possibilities[0]) && count == possibilities.length - 1)
            arraysEqual = true;
        else if (!"Any".equalsIgnoreCase(possibilities[0]) && count == possibilities.length)
            arraysEqual = true;

        return arraysEqual;
    }

    private boolean handleZipEditorAction(View v, int actionId) {
        boolean handled = false;

        // Only the Next action hides the keyboard and counts as handled. Every action submits
        // without ending the screen, so a typed zip is validated right away.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            handled = true;

            hideKeyboard(v);
        }

        submitSearch(false);

        return handled;
    }

    /**
     * Binds the options to a multi-choice list and returns the adapter.
     */
    private ArrayAdapter setupChoiceAdapter(ListView list, String[] options) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_multiple_choice_peoplemedia, options);

        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter.notifyDataSetChanged();

        return adapter;
    }

    /**
     * Opens a multi-choice dialog tagged with the criteria name. Saved values are matched to
     * options by upper-cased text. Index 0 is treated as the "any" entry: when no real option or
     * every real option is checked, the list collapses to only index 0. Choices collect in a local
     * list that is written to the request only on OK, so Cancel leaves the request as it was.
     */
    private void showSelectionDialog(final String criteriaName, String titleValue,
                                     SelectionsProvider.SelectionType selectionType, final int viewId) {
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_selection_list, null);
        final String[] options = selectionsProvider.getOptions(selectionType);


        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance(titleValue);

        dialog.setContentView(view);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, criteriaName);

        // A fresh list from getCriteriaValues, so ticking items does not touch workingRequest
        // until OK.
        final List<String> selected = getCriteriaValues(criteriaName, true);

        final ListView list = (ListView)view.findViewById(R.id.dialog_selection_list_list);
        list.setAdapter(null);

        ArrayAdapter adapter = setupChoiceAdapter(list, options);
        list.setAdapter(adapter);

        for (int i = 0; i < options.length; i++) {
            if(selected.contains(options[i].toUpperCase()))
            {
                list.setItemChecked(i, true);
            }
        }

        int count = 0;

        // Only real options from index 1 on are counted, because index 0 stands for "any".
        for(int i = 1; i < options.length; i++)
        {
            if(list.isItemChecked(i))
                count++;
        }

        // With five options (one "any" plus four), zero or four checked collapses to "any". The
        // saved values stay in selected here, so pressing OK writes them back and
        // updateSelectionSummary then clears them as all-selected.
        if(count < 1 || count >= options.length - 1)
        {
            list.setItemChecked(0, true);

            for(int i = 1; i < options.length; i++)
            {
                list.setItemChecked(i, false);
            }
        }
        else
        {
            list.setItemChecked(0, false);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = options[position];

                // Saved values are upper-cased while new ones are not, so both forms are removed
                if(position == 0)
                {
                    // Picking the first entry unchecks every other option and removes both the
                    // saved upper-case form and the new original-case form of each.
                    list.setItemChecked(0, true);

                    for(int i = 1; i < options.length; i++)
                    {
                        list.setItemChecked(i, false);
                        selected.remove(options[i].toUpperCase());
                        selected.remove(options[i]);
                    }
                }
                else
                {
                    // A checked item is added in its original case unless it is already present;
                    // an unchecked one is removed in both case forms.
                    if (list.isItemChecked(position)) {
                        if (!selected.contains(value))
                            selected.add(value);
                    } else {
                        selected.remove(value);
                        selected.remove(value.toUpperCase());
                    }

                    int count = 0;

                    for(int i = 1; i < options.length; i++)
                    {
                        if(list.isItemChecked(i))
                            count++;
                    }

                    // The same collapse rule runs after every tap, so unchecking the last option
                    // or checking every option flips the list back to index 0 and empties the
                    // selection.
                    if(count < 1 || count >= options.length - 1)
                    {
                        list.setItemChecked(0, true);

                        for(int i = 1; i < options.length; i++)
                        {
                            list.setItemChecked(i, false);
                            selected.remove(options[i].toUpperCase());
                            selected.remove(options[i]);
                        }
                    }
                    else
                    {
                        list.setItemChecked(0, false);
                    }
                }
            }
        });

        // The cancel button only closes the dialog, through a listener built with it.
        view.findViewById(R.id.dialog_selection_list_btn_cancel).setOnClickListener(OptionsDialogClickListener.create(dialog));

        view.findViewById(R.id.dialog_selection_list_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is stored first so the summary reads the new values, and the
                // summary may clear them again if all options were chosen.
                setCriteriaValues(criteriaName, selected);
                updateSelectionSummary(criteriaName, viewId, selectionType);

                dialog.dismiss();
            }
        });
    }

    /**
     * Static dismiss helper shaped like a click callback: it takes the dialog and the clicked
     * view.
     */
    static void dismissDialog2(GenericDialog dialog, View view)  {
        dialog.dismiss();
    }

    /**
     * Single-choice dialog for the Children criterion. A saved code "2" checks index 1, "1" checks
     * index 2, and anything else or nothing saved checks index 0. childrenValue starts as the text
     * of the checked option, so pressing OK without a tap keeps it.
     */
    private void showChildrenDialog() {
        childrenValue = "";

        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_selection_list, null);
        final List<String> options = selectionsProvider.getOptionList(SelectionsProvider.SelectionType.ProfileChildrenYesNoAny);
        final ListView list = (ListView)view.findViewById(R.id.dialog_selection_list_list);

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_multiple_choice_peoplemedia, options);

        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.notifyDataSetChanged();

        // Upper-casing leaves the numeric codes unchanged, so the "2" and "1" comparisons still
        // work.
        List<String> childrenValues = getCriteriaValues("Children", true);

        if ((childrenValues != null) && (childrenValues.size() > 0)) {
            if ("2".equals(childrenValues.get(0))) {
                list.setItemChecked(1, true);
                childrenValue = options.get(1);
            } else if ("1".equals(childrenValues.get(0))) {
                list.setItemChecked(2, true);
                childrenValue = options.get(2);
            } else {
                list.setItemChecked(0, true);
                childrenValue = options.get(0);
            }
        } else {
            list.setItemChecked(0, true);
            childrenValue = options.get(0);
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Children");

        dialog.setContentView(view);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, "Children");

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap records the option's text; the request is updated only on OK.
                childrenValue = options.get(position);
            }
        });

        view.findViewById(R.id.dialog_selection_list_btn_cancel).setOnClickListener(OptionsSecondDialogClickListener.create(dialog));

        view.findViewById(R.id.dialog_selection_list_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Maps option text to the stored code: "No" gives "1", "Yes" gives "2", and any other
            // text, including "Any" or an empty string, stores "0". The summary shows "-Any-" for
            // "Any" and the raw text otherwise; for example, "Yes" stores Children=2 and shows
            // "Yes".
            Map<String, String> yesNoMap = new HashMap<>();
            yesNoMap.put("No", "1");
            yesNoMap.put("Yes", "2");

            String value = childrenValue.equals("Any") ? "-Any-" : childrenValue;

            final TextView textView = (TextView)findViewById(R.id.searchoptions_text_response_children);
            textView.setText(value);

            if (yesNoMap.containsKey(childrenValue)) {
                setSingleCriteria("Children", yesNoMap.get(childrenValue).toString());
            } else {
                setSingleCriteria("Children", "0");
            }

            dialog.dismiss();
            }
        });
    }

    static void dismissDialog(GenericDialog dialog, View view)  {
        dialog.dismiss();
    }

    /**
     * Two pickers index into the ProfileHeights list and display its strings. A stored value is
     * parsed as inches and turned into a feet-inches string before being looked up in the list. If
     * parsing fails, including a null value, the raw string is looked up instead, and a null value
     * defaults to the list's first or last entry.
     */
    private void showHeightDialog() {
        final List<String> heights = selectionsProvider.getOptionList(SelectionsProvider.SelectionType.ProfileHeights);
        final int heightMax = heights.size() - 1;

        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_selection_number, null);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Select Height");

        dialog.setContentView(view);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, "height");

        final NumberPicker picker1 = (NumberPicker)view.findViewById(R.id.dialog_selection_number_from);
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final NumberPicker picker2 = (NumberPicker)view.findViewById(R.id.dialog_selection_number_to);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        picker2.setMinValue(0);
        picker2.setMaxValue(heightMax);
        picker1.setMinValue(0);
        picker1.setMaxValue(heightMax);

        picker2.setDisplayedValues(heights.toArray(new String[]{}));
        picker1.setDisplayedValues(heights.toArray(new String[]{}));


        String minString = getCriteriaValue("MinHeight");
        String parsedMinHeight = minString;
        try {
            // For example, a stored "66" becomes 66 / 12 = 5 feet and 66 % 12 = 6 inches, i.e.
            // 5'6".
            parsedMinHeight = toFeetInches(Integer.parseInt(minString));
        } catch (NumberFormatException nfe) {
            Log.v(TAG, "Unable to parse min height to inches");
        }
        picker1.setValue(heights.indexOf(parsedMinHeight == null ? heights.get(0) : parsedMinHeight));

        String maxString = getCriteriaValue("MaxHeight");
        String parsedMaxHeight = maxString;
        try {
            parsedMaxHeight = toFeetInches(Integer.parseInt(maxString));
        } catch (NumberFormatException nfe) {
            Log.v(TAG, "Unable to parse max height to inches");
        }

        picker2.setValue(heights.indexOf(parsedMaxHeight == null ? heights.get(heights.size() - 1) : parsedMaxHeight));
        picker2.setWrapSelectorWheel(false);
        picker1.setWrapSelectorWheel(false);

        view.findViewById(R.id.dialog_selection_number_btn_cancel).setOnClickListener(OptionsThirdDialogClickListener.create(dialog));

        view.findViewById(R.id.dialog_selection_number_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reversed picks are swapped so MinHeight never exceeds MaxHeight. The list
                // strings themselves are stored, and getHeightSummary shows them as stored
                // whenever both contain an apostrophe.
                int start = picker1.getValue();
                int end = picker2.getValue();

                if (start > end) {
                    int temp = start;
                    start = end;
                    end = temp;
                }

                String startValue = heights.get(start), endValue = heights.get(end);


                setSingleCriteria("MinHeight", startValue);
                setSingleCriteria("MaxHeight", endValue);

                final TextView textView = (TextView)findViewById(R.id.searchoptions_text_response_height);
                textView.setText(startValue + " to " + endValue);

                dialog.dismiss();
            }
        });
    }

    static void dismissHeightDialog(GenericDialog dialog, View view)  {
        dialog.dismiss();
    }

    /**
     * Same split as formatHeight, but the result carries inch marks, e.g. 66 gives 5'6", while
     * formatHeight gives "5' 6".
     */
    private String toFeetInches(int inches) {
        int feet = inches / 12;
        int leftOverInches = inches % 12;

        return feet + "'" + leftOverInches + "\"";
    }

    /**
     * Replaces every criterion with this name by a single entry holding the value.
     */
    private void setSingleCriteria(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);

        setCriteriaValues(key, values);
    }

    /**
     * Matches are collected first and removed with removeAll, because removing while iterating the
     * same list would throw ConcurrentModificationException. Names match ignoring case, but new
     * entries use the given name. An empty values list just clears the name, and criteriaChanged
     * is set whatever the outcome.
     */
    private void setCriteriaValues(final String name, final List<String> values) {
        if (workingRequest.getCriteria() == null)
            workingRequest.setCriteria(new ArrayList<SearchCriteria>());

        List<SearchCriteria> oldVersions = new ArrayList<>();

        for (SearchCriteria criteria : workingRequest.getCriteria()) {
            if (criteria.getName().equalsIgnoreCase(name)) {
                oldVersions.add(criteria);
            }
        }

        workingRequest.getCriteria().removeAll(oldVersions);

        for (String value : values) {
            workingRequest.getCriteria().add(new SearchCriteria(name, value));
        }

        criteriaChanged = true;
    }

    /**
     * Produces the ages 18 through 120 as strings, 103 entries in all.
     */
    private String[] buildAgeOptions() {
        ArrayList<String> ages = new ArrayList<>();
        for (int i = 18; i <= 120; i++) {
            ages.add(String.valueOf(i));
        }

        return ages.toArray(new String[]{});
    }

    /**
     * Age pickers work directly in years from 18 to 120. A stored minimum of 18 or less starts at
     * 18, and a stored maximum of 120 or more starts at 120.
     */
    private void showAgeDialog() {
        int min = 18, max = 120;
        buildAgeOptions();

        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_selection_number, null);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Select Age");

        dialog.setContentView(view);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(ft, "age");

        final NumberPicker picker1 = (NumberPicker)view.findViewById(R.id.dialog_selection_number_from);
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final NumberPicker picker2 = (NumberPicker)view.findViewById(R.id.dialog_selection_number_to);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        picker2.setMinValue(18);
        picker1.setMinValue(18);
        picker2.setMaxValue(max);
        picker1.setMaxValue(max);
        picker1.setValue(workingRequest.getMinimumAge() > 18? workingRequest.getMinimumAge() : min);
        picker2.setValue(workingRequest.getMaximumAge() < 120? workingRequest.getMaximumAge() : 120);
        picker2.setWrapSelectorWheel(false);
        picker1.setWrapSelectorWheel(false);

        view.findViewById(R.id.dialog_selection_number_btn_cancel).setOnClickListener(OptionsFourthDialogClickListener.create(dialog));

        view.findViewById(R.id.dialog_selection_number_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = picker1.getValue();
                int end = picker2.getValue();

                // Picks are clamped to 18..120 and swapped if reversed, e.g. 40 and 25 become 25
                // to 40. criteriaChanged is set only when the result differs from the original
                // request's ages.
                start = start >= 18? start : 18;
                end = end <= 120? end : 120;

                if (start > end) {
                    int temp = start;
                    start = end;
                    end = temp;
                }

                workingRequest.setMinimumAge(start);
                workingRequest.setMaximumAge(end);

                final TextView textView = (TextView)findViewById(R.id.searchoptions_text_response_age);
                textView.setText(start + " to " + end);

                if (originalRequest.getMinimumAge() != workingRequest.getMinimumAge() ||
                        originalRequest.getMaximumAge() != workingRequest.getMaximumAge()) {
                    criteriaChanged = true;
                }

                dialog.dismiss();
            }
        });
    }

    static void dismissAgeDialog(GenericDialog dialog, View view)  {
        dialog.dismiss();
    }

    /**
     * The field text is compared with the original zip, not the working one, so after a valid zip
     * is applied without finishing, a later submit validates again. A different zip is checked as
     * a "US" postal code in the background, and the result comes back with the zip and the
     * endActivity flag. An unchanged zip finishes at once when ending and does nothing otherwise.
     */
    private void submitSearch(boolean endActivity) {
        String zipCode = zipEdit.getText().toString();

        if (!zipCode.equals(originalRequest.getZipCode())) {
            final ValidatePostalCodeRequest request = new ValidatePostalCodeRequest(zipCode, "US");
            rx.Subscription s = DataRepository.getInstance().fetch(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OptionsCriteriaAction.create(this, zipCode, endActivity));

            addSubscription(s);
        } else if (endActivity) {
            applyAndFinish();
        }
    }

    /**
     * Passes the raw response to the typed handler along with the zip and flag captured when the
     * request was made.
     */
    void onZipValidatedWrapper(String zipCode, boolean end, ApiResponse response) {
        applyZipValidation(response, zipCode, end);
    }

    /**
     * A null response, a failed call or an invalid code restores the field to the working zip,
     * shows a message and keeps the screen open. A valid code stores the zip and the country code
     * returned by the service, then finishes if requested.
     */
    private void applyZipValidation(ApiResponse<ValidatePostalCodeResponse> response, String zipCode, boolean endActivity) {
        if (response == null || !response.isSuccessful() || !response.getData().getIsValid()) {
            zipEdit.setText(workingRequest.getZipCode());
            getDialogHelper().showMessage("Invalid zip code entered, please try again.");
            return;
        }

        workingRequest.setZipCode(zipCode);
        workingRequest.setCountryCode(response.getData().getCountryCode());

        criteriaChanged = true;

        if (endActivity) {
            applyAndFinish();
        }
    }

    /**
     * The photos state is synced first so the switch's last state is included before the working
     * copy replaces the stored request. The caller receives RESULT_OK with
     * "SearchCriteriaChanged".
     */
    private void applyAndFinish() {
        syncPhotosOnly();

        searchStore.setSearchRequest(workingRequest);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SearchCriteriaChanged", criteriaChanged);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    /**
     * Copies the switch into the working request. The flag is set only when this differs from the
     * original, and a flag that is already set is left alone.
     */
    private void syncPhotosOnly() {
        final Switch photosSwitch = (Switch) findViewById(R.id.searchoptions_switch_photos);

        workingRequest.setPhotosOnly(photosSwitch.isChecked());

        if (originalRequest.getPhotosOnly() != workingRequest.getPhotosOnly()) {
            criteriaChanged = true;
        }
    }
}
