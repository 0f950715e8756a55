/*
 * Renders Interaction rows for the connect list from a list held outside ArrayAdapter's storage.
 * setInteractions sets that list, and getCount, getItem and getView read it. Each row shows the
 * other member's name, a shortened caption, the sent date, age and city, an unread marker, a photo
 * and a background chosen by highlight. A ViewHolder is cached on each recycled row view.
 */
package com.pm.android.connect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.utils.DateUtils;
import com.pm.model.interaction.Interaction;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;

import java.util.List;

public class InteractionAdapter extends ArrayAdapter {
	private static final String TAG = InteractionAdapter.class.getSimpleName();

	/**
	 * Null until setInteractions runs, and getCount reports 0 meanwhile.
	 */
	private List<Interaction> interactions;

    public InteractionAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Interaction interaction = interactions.get(position);
        ViewHolder vh;

        if (interaction != null) {
            // reuse listviewitem if available
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.listitem_connect, parent, false);

                // set viewholder
                vh = new ViewHolder();
                vh.usernameView = (TextView) convertView.findViewById(R.id.list_connect_text_username);
                vh.greetingView = (TextView) convertView.findViewById(R.id.list_connect_text_greeting);
                vh.receivedDateView = (TextView) convertView.findViewById(R.id.list_connect_text_recieved_date);
                vh.newIndicatorView = (TextView) convertView.findViewById(R.id.list_connect_text_newindicator);
                vh.photoView = (ImageView) convertView.findViewById(R.id.list_connect_image_profile);
                vh.locationView = (TextView) convertView.findViewById(R.id.list_connect_text_userlocation);
                vh.containerView = convertView.findViewById(R.id.list_connect_container);
                // Stored under a tag key, and read back under the same key when the row is
                // recycled.
                convertView.setTag(R.layout.listitem_connect, vh); // Use for view identification
            }
            else {
                // get viewholder
                vh = (ViewHolder) convertView.getTag(R.layout.listitem_connect);
            }

            MemberProfile profile = interaction.getOtherMemberProfile();

            // set props and vals
            vh.usernameView.setText(profile.getUsername());
            // truncateCaption shortens the caption to about 70 characters.
            vh.greetingView.setText(truncateCaption(profile.getCaption(), 70));

            String sentDate = DateUtils.formatDate(interaction.getSentDate());
            vh.receivedDateView.setText(sentDate);

            // For example, age 34 and city Austin give "34 | Austin". Age 0 gives just the city,
            // no city gives just "34", and neither gives an empty line.
            String age = "";
            if (profile.getAge() > 0) {
                age += profile.getAge();
            }

            if (profile.getLocation() != null && !TextUtils.isEmpty(profile.getLocation().getCity())) {
                if (!TextUtils.isEmpty(age)) {
                    age += " | ";
                }
                age += profile.getLocation().getCity();
            }

            vh.locationView.setText(age);

            // Visibility is set in both branches because a recycled row keeps the previous row's
            // state.
            if (!interaction.getRead()) {
                vh.newIndicatorView.setVisibility(View.VISIBLE);
            }
            else {
                vh.newIndicatorView.setVisibility(View.GONE);
            }

            // Any gender other than Male gets the female placeholder.
            int defaultPhoto = profile.getGender() == Gender.Male
                    ? R.drawable.no_photo_m
                    : R.drawable.no_photo_f;

            // The placeholder is set before loading, so a recycled row never shows the previous
            // member's photo while the thumb loads or when there is none.
            vh.photoView.setImageResource(defaultPhoto);

            if (profile.getPrimaryPhoto() != null
                    && !profile.getPrimaryPhoto().getIsMissingPhoto()
                    && !TextUtils.isEmpty(profile.getPrimaryPhoto().getThumb())) {

                String url = "http:" + profile.getPrimaryPhoto().getRootUrl()
                        + profile.getPrimaryPhoto().getThumb();

                ImageLoader.load(vh.photoView, url, defaultPhoto);
            }
            
            // The background is set either way, because rows are recycled.
            if (profile.hasProfileHighlight()) {
            	vh.containerView.setBackground(getContext().getResources().getDrawable(R.drawable.list_item_highlighted_selector)); 
            }
            else {
            	vh.containerView.setBackground(getContext().getResources().getDrawable(R.drawable.list_item_selector));
            }
        }

        return convertView;
    }

    //  Return the caption without line breaks, truncated at the last space
    //  before maxLength and ending in ... when it is maxLength or longer
	public static String truncateCaption(String caption, int maxLength) {
		if (caption == null) {
			return null;
		}
		
		//  Get the lineseparator from the system and take it out first
		String seperator = System.getProperty("line.separator");
		if (seperator != null) {
			caption = caption.replace(seperator, "");
		}
		
		//  Remove any newline characters
		caption = caption.replace("\n", "");
		
		//  Truncate and add ...
		if (caption != null && caption.length() >= maxLength) {
			// Cuts at the last space at or before maxLength, or at maxLength if there is none. For
			// example, "hello world again" with maxLength 10 finds the space at 5 and returns
			// "hello...". The result can be up to three characters longer than maxLength.
			int endIndex = maxLength;
			int lastSpaceIndex = caption.lastIndexOf(" ", maxLength);
			
			if (lastSpaceIndex > 0) {
				endIndex = lastSpaceIndex;
			}
			
			caption = String.format("%s...", caption.substring(0, endIndex).trim());
		}
		
		return caption;
	}
	
	private class ViewHolder {
		public View containerView;
        public TextView usernameView;
        public TextView greetingView;
        public TextView locationView;
        public TextView receivedDateView;
        public TextView newIndicatorView;
        public ImageView photoView;
    }
	
    public Interaction getInteraction(int position) {
        // A negative or too-large position gives null.
        if (interactions != null && position >= 0 && interactions.size() > position) {
            return interactions.get(position);
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        return getInteraction(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return interactions != null ? interactions.size() : 0;
    }

    public void setInteractions(List<Interaction> interactionsToSet) {
        // Keeps the given list object itself, so rows later added to that list with addAll appear
        // after the next notify.
        this.interactions = interactionsToSet;

        // refresh all listitems
        notifyDataSetChanged();
    }
}
