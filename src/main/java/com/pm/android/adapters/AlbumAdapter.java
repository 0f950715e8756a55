/*
 * Binds Album items to list rows that show a title, a second line and a cover image, reusing
 * recycled row views and caching their child views in a holder stored as the view tag. The nested
 * EndlessScrollListener watches a list's scroll position and calls its OnLoadMoreListener when the
 * user nears the end. It then blocks further calls until the item count grows, so a caller can
 * append the next page of albums to this adapter.
 */
package com.pm.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.facebook.Album;
import com.pm.android.ui.helpers.ImageLoader;

import java.util.List;

public class AlbumAdapter extends ArrayAdapter<Album> {

    public AlbumAdapter(Context context, int resource, List<Album> objects) {
        super(context, resource, objects);
    }

    public AlbumAdapter(Context context, List<Album> objects) {
        // getView below inflates its own layout instead of this resource id.
        this(context, -1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Album item = getItem(position);
        View itemView = convertView;

        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            itemView = inflater.inflate(
                    R.layout.fragment_facebookalbums_itemview,
                    parent,
                    false);
        }

        // A holder is built once per inflated view; recycled views already carry one, so the
        // findViewById lookups are skipped.
        AlbumViewHolder viewHolder = (AlbumViewHolder) itemView.getTag();

        if (viewHolder == null) {
            viewHolder = new AlbumViewHolder();

            viewHolder.title = (TextView) itemView.findViewById(R.id.facebook_album_title);
            viewHolder.secondLine = (TextView) itemView.findViewById(R.id.facebook_album_secondLine);
            viewHolder.icon = (ImageView) itemView.findViewById(R.id.facebook_album_icon_id);

            itemView.setTag(viewHolder);
        }

        viewHolder.title.setText(item.getTitle());
        viewHolder.secondLine.setText(item.getSubtitle());
        // Resetting to the placeholder first stops a recycled row from showing the previous
        // album's cover while the new one loads.
        viewHolder.icon.setImageResource(R.drawable.ic_action_picture);
        try
        {
            ImageLoader.load(viewHolder.icon, item.getCoverUrl());
        }
        catch(Exception e)
        {
            // keep the placeholder image
        }

        return itemView;
    }

    private static class AlbumViewHolder {
        public TextView title;
        public ImageView icon;
        public TextView secondLine;
    }

    public static class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 10;
        private int currentPage;
        private int previousTotal;
        /**
         * Starts true so the first non-empty item count is taken as the end of the initial load
         * rather than triggering a request.
         */
        private boolean loading = true;
        private OnLoadMoreListener listener;

        public EndlessScrollListener(int threshold, OnLoadMoreListener listener)
        {
            this.visibleThreshold = threshold;
            this.listener = listener;
        }

        public void notifyLoadMore(int page, int totalItemCount){
            listener.onLoadMore();
        }


        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount) {
            // A shrinking list lowers the baseline; at zero items it also waits for the next fill
            // before allowing another request.
            if(totalItemCount < previousTotal){
                this.previousTotal = totalItemCount;
                if(totalItemCount == 0){this.loading = true;}
            }
            if(loading && (totalItemCount > previousTotal)){
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }

            // Example with threshold 10: after a 20-item page arrives (currentPage 1), 8 visible
            // rows with first visible 2 give 20 - 8 = 12 <= 2 + 10, so a load is requested and
            // loading blocks repeats until the total exceeds 20.
            if(!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)){
                notifyLoadMore(currentPage+1, totalItemCount);
                loading = true;
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
