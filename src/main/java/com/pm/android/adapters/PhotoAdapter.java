/*
 * Binds Photo items to image-only rows, reusing recycled views with a cached holder and loading
 * each image by URL over the ic_action_picture placeholder.
 */
package com.pm.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.facebook.Photo;
import com.pm.android.ui.helpers.ImageLoader;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter<Photo> {

    public PhotoAdapter(Context context, List<Photo> objects) {
        // getView inflates its own layout, so the -1 resource id is not used by it.
        super(context, -1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Photo item = getItem(position);
        View itemView = convertView;

        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            itemView = inflater.inflate(
                    R.layout.fragment_facebookphoto_itemview,
                    parent,
                    false);
        }

        PhotoViewHolder viewHolder = (PhotoViewHolder)itemView.getTag();

        if(viewHolder == null){
            viewHolder = new PhotoViewHolder();

            viewHolder.image = (ImageView)itemView.findViewById(R.id.facebookphoto_image);

            itemView.setTag(viewHolder);
        }
        // Setting the placeholder before the load keeps a recycled row from briefly showing the
        // previous photo; the same resource is also passed to the loader.
        viewHolder.image.setImageResource(R.drawable.ic_action_picture);
        ImageLoader.load(viewHolder.image, item.getImageUrl(), R.drawable.ic_action_picture);

        return itemView;
    }

    private static class PhotoViewHolder{
        ImageView image;
    }

}
