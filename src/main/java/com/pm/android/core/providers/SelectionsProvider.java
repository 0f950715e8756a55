/*
 * Supplies the fixed label sets behind the app's pickers, keyed by SelectionType. getOptionList
 * maps a type to its labels. Most types return a fixed-size view over one of the string-array
 * fields, heights are generated on each call, and ProfileSeeking is built into a new list whose
 * length depends on the same-sex search feature flag. getOptions passes that list through
 * prependAny, so each array it returns starts with an extra "Any" entry. No method here writes to
 * the option arrays.
 */
package com.pm.android.core.providers;

import com.pm.android.core.app.AppComponent;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides list selection options and ranges for UI elements like spinners
 */
public class SelectionsProvider {

    /**
     * Like inboxSortByOptions, this list begins with the "Sort by" label, so
     * getOptions(SearchSortBy) yields "Any", "Sort by", "My Default", ... in that order.
     */
    private String[] searchSortByOptions = {"Sort by", "My Default", "Distance", "Activity", "New Members", "Members Online" };
    /**
     * Always returned for ProfileSeeking; sameSexSeekingOptions is appended after these two only
     * when the feature flag is on.
     */
    private String[] profileSeekingOptions = {"Man seeking women", "Woman seeking men"};
    private String[] sameSexSeekingOptions = {"Man seeking men", "Woman seeking women"};
    private String[] childrenOptions = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10+"};
    /**
     * Carries its own "-Any-" label, so getOptions(ProfileChildrenYesNoAny) returns both "Any" and
     * "-Any-".
     */
    private String[] yesNoAnyOptions = {"-Any-", "Yes", "No"};
    private String[] lookingForOptions = {"Marriage", "Serious Relationship", "Travel Partner", "Casual Relationship", "Friendship", "Pen Pal"};
    private String[] maritalStatusOptions = {"Never Married", "Legally Separated", "Divorced", "Widowed"};
    private String[] ethnicityOptions = {"Asian", "Black / African Descent", "East Indian", "Latino / Hispanic", "Middle Eastern", "Native American", "Pacific Islander", "White / Caucasian", "Other"};
    private String[] smokingOptions = {"Non-Smoker", "Social Smoker", "Daily Smoker"};
    private String[] buildOptions = {"No Answer", "Slender", "About Average", "Athletic and Toned", "A Few Extra Pounds", "Heavyset", "Stocky",};
    private String[] buildFemaleOptions = {"No Answer", "Slender", "About Average", "Athletic and Toned", "A Few Extra Pounds", "Big & Beautiful",};
    private String[] zodiacOptions = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    private String[] hairColorOptions = {"Blonde", "Black", "Dark Brown", "Light Brown", "White/Gray", "Red"};
    private String[] eyeColorOptions = {"Blue", "Green", "Hazel", "Brown", "Gray"};
    private String[] inboxFolderOptions = {"Inbox", "Messages", "Flirts", "Likes", "Sent", "Deleted", "Saved"};
    private String[] inboxSortByOptions = {"Sort by", "All", "Needs Reply", "Unread", "Username", "Date", "Online Now"};
    private String[] religionOptions = {"Agnostic", "Atheist", "Buddhist", "Catholic", "Christian", "Hindu", "Jewish", "LDS", "Muslim", "Other"};
    private String[] creditCardMonthOptions = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private String[] creditCardYearOptions = {"2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023"};
    private String[] countryOptions = {"United States of America", "Canada", "Angola", "India"};

    /**
     * Generates every height from 4 feet to 7 feet in one-inch steps, feet outer and inches inner.
     * That gives 4 × 12 = 48 labels, from 4'0" through 4'11", then 5'0", up to 7'11".
     */
    private String[] buildHeightOptions() {
        int minFeet = 4;
        int maxFeet = 7;

        List<String> list = new ArrayList<>();
        // The +1 makes maxFeet inclusive, so the 7-foot row is produced.
        for(int feet = minFeet; feet < maxFeet+1; feet++) {
            String f = String.valueOf(feet) + "'";

            for(int inches = 0; inches < 12; inches++) {
                String i = String.valueOf(inches) + "\"";
                list.add(f + i);
            }
        }

        return list.toArray(new String[list.size()]);
    }


    /**
     * One constant per picker, and getOptionList has a case for each of them.
     */
    public enum SelectionType {
        ProfileSeeking,
        ProfileLookingFor,
        ProfileMaritalStatus,
        ProfileEthnicity,
        ProfileSmoking,
        ProfileBuild,
        ProfileBuildFemale,
        ProfileZodiac,
        ProfileHairColor,
        ProfileEyeColor,
        ProfileHeights,
        ProfileCountries,
        ProfileChildren,
        ProfileChildrenYesNoAny,
        InboxFolders,
        InboxSortBy,
        Religion,
        CreditCardMonths,
        CreditCardYear,
        SearchSortBy
    }

    /**
     * For example, ProfileSmoking gives ["Any", "Non-Smoker", "Social Smoker", "Daily Smoker"].
     */
    public String[] getOptions(SelectionType type) {
        return prependAny(getOptionList(type));
    }

    /**
     * Returns a new array with "Any" at index 0 followed by the list's entries in order.
     */
    public String[] prependAny(List<String> list) {
        String[] arr = null;
        // ArrayList and the fixed-size view from Arrays.asList both extend AbstractList. Lists
        // from getOptionList therefore take this copying branch, which leaves the caller's list
        // and the backing option arrays untouched.
        if (list instanceof AbstractList) {
            List<String> list2 = new ArrayList<>();
            list2.add("Any");
            list2.addAll(list);
            arr = list2.toArray(new String[list2.size()]);
        } else {
            // This branch inserts into the passed list itself, so that list must support add and
            // is changed for the caller.
            list.add(0, "Any");
            arr = list.toArray(new String[list.size()]);
        }
        return arr;
    }


    /**
     * Passing a null type throws from the switch. Every other constant replaces the empty starting
     * list, except ProfileSeeking, which fills it.
     */
    public List<String> getOptionList(SelectionType type) {
        List<String> list = new ArrayList<>();
        switch(type) {
            case ProfileZodiac:
                // Arrays.asList returns a fixed-size view backed by the field array. Calling set
                // on the returned list would change the stored options for later calls.
                list = Arrays.asList(zodiacOptions);
                break;
            case ProfileMaritalStatus:
                list = Arrays.asList(maritalStatusOptions);
                break;
            case ProfileLookingFor:
                list = Arrays.asList(lookingForOptions);
                break;
            case ProfileHairColor:
                list = Arrays.asList(hairColorOptions);
                break;
            case ProfileEyeColor:
                list = Arrays.asList(eyeColorOptions);
                break;
            case ProfileEthnicity:
                list = Arrays.asList(ethnicityOptions);
                break;
            case ProfileCountries:
                list = Arrays.asList(countryOptions);
                break;
            case ProfileBuild:
                list = Arrays.asList(buildOptions);
                break;
            case ProfileChildren:
                list = Arrays.asList(childrenOptions);
                break;
            case ProfileChildrenYesNoAny:
                list = Arrays.asList(yesNoAnyOptions);
                break;
            case ProfileHeights:
                // Unlike the other cases, this builds a fresh 48-entry array on each call.
                list = Arrays.asList(buildHeightOptions());
                break;
            case ProfileBuildFemale:
                list = Arrays.asList(buildFemaleOptions);
                break;
            case ProfileSmoking:
                list = Arrays.asList(smokingOptions);
                break;
            // the only option list that depends on the app configuration
            case ProfileSeeking:
                // Copies into the mutable ArrayList created above, giving 2 entries, or 4 when the
                // flag adds the same-sex options.
                for (String s1 : Arrays.asList(profileSeekingOptions)) {
                    list.add(s1);
                }

                // Add additional options if same sex orientation is enabled
                if (AppComponent.getInstance().getConfig().getFeatures().isSameSexSearchEnabled()) {
                    for (String s2 : Arrays.asList(sameSexSeekingOptions)) {
                        list.add(s2);
                    }
                }
                break;
            case InboxFolders:
                list = Arrays.asList(inboxFolderOptions);
                break;
            case InboxSortBy:
                list = Arrays.asList(inboxSortByOptions);
                break;
            case Religion:
                list = Arrays.asList(religionOptions);
                break;
            case CreditCardYear:
                list = Arrays.asList(creditCardYearOptions);
                break;
            case CreditCardMonths:
                list = Arrays.asList(creditCardMonthOptions);
                break;
            case SearchSortBy:
                list = Arrays.asList(searchSortByOptions);
                break;
        }

        return list;
    }
}
