/*
 * Feeds a Spinner from its own list of CountSpinnerItem objects rather than ArrayAdapter's
 * storage, with getCount, getItem and getItemId all reading that list. The closed spinner and its
 * drop-down use separate layouts, and buildView fills both.
 */
package com.pm.android.connect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;

import java.util.List;

//  Spinner adapter showing an icon, a caption and a count for each item
public class CountSpinnerAdapter extends ArrayAdapter {
	private List<CountSpinnerItem> items;
	/**
	 * Defaults, replaced by the constructor's resource and by setDropDownViewResource.
	 */
	private int spinnerLayout = R.layout.fonticonspinner_caption_peoplemedia;
	private int dropDownLayout =  R.layout.fonticonspinner_listitem_peoplemedia;

    public CountSpinnerAdapter(Context context, int resource, List items) {
        // The superclass gets no items, so every lookup goes through items.
        super(context, resource);
        
        spinnerLayout = resource;  //  Save spinner layout resources 
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, dropDownLayout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, spinnerLayout);
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        
        dropDownLayout = resource;  //  Store different layout resource for drop down display
    }
    
    /**
     * Inflates a new view on every call and ignores convertView, so an icon or count set to
     * INVISIBLE never carries over into another row. Returns null when the item is null. A layout
     * missing any of the three views is returned unfilled.
     */
    private View buildView(int position, View convertView, ViewGroup parent, int layoutId) {
    	CountSpinnerItem item = items.get(position);
        View view = null;
        
        if (item != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(layoutId, parent, false);
            
            IconTextView IconView = (IconTextView) view.findViewById(R.id.fonticonspinner_icon);
            TextView textView = (TextView) view.findViewById(R.id.fonticonspinner_text);
            TextView countView = (TextView) view.findViewById(R.id.fonticonspinner_count);

            if (IconView != null && textView != null && countView != null) {
            	if (item.getIconResId() <= 0) {
                    IconView.setVisibility(View.INVISIBLE);
                }
                else {
                	IconView.setText(getContext().getResources().getString(item.getIconResId()));
                }
            	
        		// For example, a count of 3 shows "(3)"; zero or a negative count is hidden.
        		if (item.getCount() > 0) {
            		countView.setText(String.format("(%s)", String.valueOf(item.getCount())));
            	}
            	else {
            		countView.setVisibility(View.INVISIBLE);
            	}

                textView.setText(item.getKey());
            }
        }

        return view;
    }

    /**
     * An out-of-range position is logged and gives null instead of throwing.
     */
    public CountSpinnerItem getItemAt(int position) {
        CountSpinnerItem item = null;
        try {
            item = items.get(position);
        } catch (Exception ex) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(ex, null);
        }

        return item;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
	
	/**
	 * Swaps the list and redraws; ConnectFragment uses this to update counts without replacing the
	 * adapter.
	 */
	public void setItems(List<CountSpinnerItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
