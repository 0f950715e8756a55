/*
 * Lets a developer choose which backend the app talks to: three predefined QA targets, a custom
 * entry whose API host, port and media host can be edited, or NONE, which clears the override.
 * When the dialog opens, initOverrides reads the stored override and re-applies it, or the default
 * definition, to both the override holder and the MatchClient config, then builds the list of
 * choices. The spinner sets selectedOverride and decides whether the fields can be edited. OK runs
 * saveOverride, which applies the choice through DevOverride.applyOverride and goes to the login
 * screen. Read-only mode only shows the current values.
 */
package com.pm.android.fragments;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.services.ServiceLocator;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.ui.helpers.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class DevOverrideFragment extends DialogFragment {
    /**
     * Taken from the ServiceLocator in initOverrides; setupViews and saveOverride then read it.
     */
    private DevOverrideHolder overrideStore;
    /**
     * Set by the spinner listener to the list entry whose name matches the selected text, or null
     * when none matches.
     */
    private DevOverride selectedOverride;
    /**
     * The override that was stored when the dialog opened; it stays null if nothing was stored.
     */
    private DevOverride currentOverride;
    private DevOverride defaultOverride;
    /**
     * The editable "CUST" entry. Its values come from the stored override if that one is named
     * "CUST", and from the default definition otherwise.
     */
    private DevOverride customOverride;
    private ArrayAdapter overrideAdapter;
    private Spinner overrideSpinner;
    private DialogHelper dialogHelper;
    /**
     * When true, the spinner, edit fields and OK button are hidden, so only the existing values
     * are visible.
     */
    private boolean readOnly;
    /**
     * Always in the order QA1, QA2, QA3, CUST, NONE; spinner positions follow this order.
     */
    private ArrayList<DevOverride> overrides;
    private EditText urlField;
    private EditText siteIdField;
    private EditText mediaUploadUrlField;

    public static DevOverrideFragment newInstance(boolean readOnly) {
        DevOverrideFragment fragment = new DevOverrideFragment();
        Bundle args = new Bundle();
        args.putBoolean("isreadonly", readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadArguments also runs initOverrides, which has to come before setupViews because
        // setupViews reads overrides and customOverride.
        this.loadArguments();
        this.getDialog().getWindow().requestFeature(1);
        View view = inflater.inflate(R.layout.dialog_dev_overrides, container, false);
        PeopleMediaActivity activity = (PeopleMediaActivity) (this.getActivity() instanceof PeopleMediaActivity ? this.getActivity() : null);
        if (activity != null) {
            this.dialogHelper = activity.getDialogHelper();
        }

        this.setupViews(view);
        return view;
    }

    private void loadArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            this.readOnly = args.getBoolean("isreadonly", false);
        }

        this.initOverrides();
    }

    private void saveOverride() {
        // Starts from the stored override, so if no entry was ever selected, OK applies the stored
        // one unchanged.
        DevOverride applyOverride = overrideStore.getOverride();
        if (selectedOverride != null) {
            // NONE turns into a null override, which clears any override when applied.
            if (selectedOverride.getName().equals("NONE")) {
                applyOverride = null;
            } else {
                applyOverride = selectedOverride;
            }

            // Names are compared by reference; this holds for the custom entry because
            // selectedOverride is then customOverride itself.
            if (selectedOverride.getName() == customOverride.getName()) {
                // A field with one character or fewer is ignored, so the custom entry keeps its
                // seeded value. Accepted values are written straight into customOverride, because
                // applyOverride is that same object here.
                if (urlField != null && urlField.getText().toString().length() > 1) {
                    try {
                        // Input with no scheme, such as a bare host name, gives a null host; the
                        // second parse adds "//" so the text is read as an authority and the host
                        // comes out.
                        String apiHost = Uri.parse(urlField.getText().toString()).getHost();
                        if (apiHost == null) {
                            apiHost = Uri.parse("//" + urlField.getText().toString()).getHost();
                        }
                        // If the host is still null, the method returns before anything is applied
                        // or the dialog is dismissed, so the user can correct the input.
                        if (apiHost == null) {
                            if (dialogHelper != null) {
                                dialogHelper.showErrorMessage("Please enter a valid url.", 4000);
                            }

                            return;
                        }
                        applyOverride.setApiHost(apiHost);
                    } catch (ParseException e) {
                        if (dialogHelper != null) {
                            dialogHelper.showErrorMessage("Please enter a valid url.", 4000);
                        }

                        return;
                    }
                }

                if (siteIdField != null && siteIdField.getText().toString().length() > 1) {
                    // The number typed in the site-id field is stored as the port; fillFields
                    // shows the port back in that same field.
                    applyOverride.setPort(Integer.parseInt(siteIdField.getText().toString()));
                }

                if (mediaUploadUrlField != null && mediaUploadUrlField.getText().toString().length() > 1) {
                    // The media host is stored exactly as typed, without parsing it as a URL.
                    applyOverride.setMediaHost(mediaUploadUrlField.getText().toString());
                }
            }
        }

        // Apply first, then close the dialog and open the login screen so the app starts again
        // against the chosen backend.
        DevOverride.applyOverride(applyOverride);
        this.dismiss();
        ((PeopleMediaActivity) this.getActivity()).getNavigationHelper().navigateTo(new Intent(this.getActivity(), LoginActivity.class), null);
    }

    private void setupViews(View view) {
        // By now initOverrides has put either the stored override or the default into the holder,
        // so the "existing" labels show the default values when nothing was stored.
        DevOverride currentOverride = ServiceLocator.getInstance().get(DevOverrideHolder.class).getOverride();
        if (currentOverride != null) {
            ((TextView) view.findViewById(R.id.dialog_dev_overrides_url_existing)).setText(currentOverride.getApiHost());
            ((TextView) view.findViewById(R.id.dialog_dev_overrides_siteid_existing)).setText(Integer.toString(currentOverride.getPort()));
            ((TextView) view.findViewById(R.id.dialog_dev_overrides_mediauploadurl_existing)).setText(currentOverride.getMediaHost());
        }

        view.findViewById(R.id.dialog_dev_overrides_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevOverrideFragment.this.dismiss();
            }
        });
        view.findViewById(R.id.dialog_dev_overrides_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevOverrideFragment.this.saveOverride();
            }
        });
        this.urlField = (EditText) view.findViewById(R.id.dialog_dev_overrides_url_new);
        this.siteIdField = (EditText) view.findViewById(R.id.dialog_dev_overrides_siteid_new);
        this.mediaUploadUrlField = (EditText) view.findViewById(R.id.dialog_dev_overrides_mediauploadurl_new);
        // Any editor action, such as Done on the soft keyboard, hides the keyboard and is
        // consumed.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                DevOverrideFragment.this.hideKeyboard(textView);
                return true;
            }
        };
        this.urlField.setOnEditorActionListener(editorActionListener);
        this.siteIdField.setOnEditorActionListener(editorActionListener);
        this.mediaUploadUrlField.setOnEditorActionListener(editorActionListener);
        ArrayList<String> overrideNames = new ArrayList();

        DevOverride overrideSpinnerSelectionListener;
        // The add sits in the loop's update clause, so it runs after each next() and collects
        // names in list order, keeping spinner positions lined up with overrides.
        for (Iterator iterator = this.overrides.iterator(); iterator.hasNext(); overrideNames.add(overrideSpinnerSelectionListener.getName())) {
            overrideSpinnerSelectionListener = (DevOverride) iterator.next();
        }

        this.overrideSpinner = (Spinner) view.findViewById(R.id.dialog_dev_overrides_spinner_overrides);
        this.overrideAdapter = new ArrayAdapter(this.getActivity(), R.layout.spinner_caption_peoplemedia_dark, overrideNames);
        this.overrideAdapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia_dark);
        this.overrideSpinner.setAdapter(this.overrideAdapter);
        // Turns the selected name back into an entry; if two entries shared a name, the last one
        // in the list would win.
        AdapterView.OnItemSelectedListener overrideSpinnerSelectionListener1 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (DevOverrideFragment.this.overrideSpinner.getSelectedItem() != null) {
                    String selectedItem = DevOverrideFragment.this.overrideSpinner.getSelectedItem().toString();
                    boolean found = false;

                    DevOverride override;
                    for (Iterator iterator = DevOverrideFragment.this.overrides.iterator(); iterator.hasNext(); found = found || selectedItem.equals(override.getName())) {
                        override = (DevOverride) iterator.next();
                        if (selectedItem.equals(override.getName())) {
                            DevOverrideFragment.this.selectedOverride = override;
                        }
                    }

                    if (!found) {
                        DevOverrideFragment.this.selectedOverride = null;
                    }

                    if (DevOverrideFragment.this.selectedOverride != null) {
                        // Only the custom entry's fields can be edited.
                        DevOverrideFragment.this.setFieldsEnabled(DevOverrideFragment.this.selectedOverride.getName() == DevOverrideFragment.this.customOverride.getName());
                        // Fields are overwritten with the entry's stored values, so text typed for
                        // the custom entry but not saved is lost when the selection changes.
                        DevOverrideFragment.this.fillFields(DevOverrideFragment.this.selectedOverride);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        this.overrideSpinner.setOnItemSelectedListener(overrideSpinnerSelectionListener1);
        int overrideSelection;
        // The spinner is preselected only when an override was stored on open.
        if (this.currentOverride != null) {
            boolean readOnly;
            // A stored override with a non-empty name other than the custom one is selected by its
            // name. Otherwise the custom entry is selected, and the local readOnly is passed to
            // setFieldsEnabled, so true here enables the fields.
            if (this.currentOverride.getName() != this.customOverride.getName() && !org.apache.commons.lang3.StringUtils.isEmpty(this.currentOverride.getName())) {
                overrideSelection = overrideNames.indexOf(this.currentOverride.getName());
                readOnly = false;
            } else {
                overrideSelection = overrideNames.indexOf(this.customOverride.getName());
                readOnly = true;
            }

            this.setFieldsEnabled(readOnly);
            this.overrideSpinner.setSelection(overrideSelection);
        }


        // Only the existing-value rows and the cancel button stay visible.
        if (this.readOnly) {
            this.overrideSpinner.setVisibility(View.GONE);
            view.findViewById(R.id.dialog_dev_overrides_selection_layout).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_dev_overrides_url_new_layout).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_dev_overrides_siteid_new_layout).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_dev_overrides_mediauploadurl_new_layout).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_dev_overrides_btn_divider).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_dev_overrides_btn_ok).setVisibility(View.GONE);
        }

    }

    private void hideKeyboard(View view) {
        // "input_method" is the Context.INPUT_METHOD_SERVICE name.
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    private void fillFields(DevOverride selectedOverride) {
        this.urlField.setText(selectedOverride.getApiHost());
        this.siteIdField.setText(Integer.toString(selectedOverride.getPort()));
        this.mediaUploadUrlField.setText(selectedOverride.getMediaHost());
    }

    private void setFieldsEnabled(boolean value) {
        this.urlField.setEnabled(value);
        this.siteIdField.setEnabled(value);
        this.mediaUploadUrlField.setEnabled(value);
    }

    private void initOverrides() {
        this.overrideStore = ServiceLocator.getInstance().get(DevOverrideHolder.class);
        if (this.overrideStore.getOverride() != null) {
            this.currentOverride = this.overrideStore.getOverride();
        }

        // The holder and MatchClient config are cleared before the default definition is built.
        // They are then set again to the stored override, or to the default when nothing was
        // stored.
        this.overrideStore.setOverride((DevOverride) null);
        MatchClient.getInstance().updateConfig(null);
        this.defaultOverride = DevOverride.forDefinition(this.getContext(), DevOverride.DevOverrideDefinitions.DEFAULT);
        this.overrideStore.setOverride(this.currentOverride != null ? this.currentOverride : this.defaultOverride);
        MatchClient.getInstance().updateConfig(DevOverride.buildRequestConfig(this.currentOverride != null ? this.currentOverride : this.defaultOverride));
        // Uses equals here, so a stored override named "CUST" seeds the custom entry with its own
        // values.
        DevOverride startingOverride = this.currentOverride != null && "CUST".equals(this.currentOverride.getName()) ? this.currentOverride : this.defaultOverride;
        this.customOverride = new DevOverride();
        this.customOverride.setName("CUST");
        this.customOverride.setPort(startingOverride.getPort());
        this.customOverride.setApiHost(startingOverride.getApiHost());
        this.customOverride.setMediaHost(startingOverride.getMediaHost());
        this.overrides = new ArrayList();
        this.overrides.add(DevOverride.forDefinition(this.getContext(), DevOverride.DevOverrideDefinitions.QA1));
        this.overrides.add(DevOverride.forDefinition(this.getContext(), DevOverride.DevOverrideDefinitions.QA2));
        this.overrides.add(DevOverride.forDefinition(this.getContext(), DevOverride.DevOverrideDefinitions.QA3));
        this.overrides.add(this.customOverride);
        // NONE carries the default values so fillFields has something to show; saving it still
        // applies null.
        DevOverride noneOverride = new DevOverride();
        noneOverride.setName("NONE");
        noneOverride.setPort(this.defaultOverride.getPort());
        noneOverride.setApiHost(this.defaultOverride.getApiHost());
        noneOverride.setMediaHost(this.defaultOverride.getMediaHost());
        this.overrides.add(noneOverride);
    }
}
