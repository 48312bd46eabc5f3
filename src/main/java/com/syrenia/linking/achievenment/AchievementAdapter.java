/*
 * Renders a list of achievement maps as rows holding an icon and a title. The list is held by
 * reference, so its owner can refill it and call notifyDataSetChanged to show the new rows.
 * onCreateViewHolder and onBindViewHolder only forward to createItemHolder and bindItem, which do
 * the work.
 */
package com.syrenia.linking.achievenment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Extends the raw adapter type, so the bind callback receives a plain ViewHolder that must be cast
 * back before bindItem can use it.
 */
public class AchievementAdapter extends RecyclerView.Adapter{

    /**
     * Same list instance the caller passed in, so refills by the owner show up here; each map
     * needs String values under "img" and "title".
     */
    private final ArrayList<Map<String, Object>> items;
    private final Context context;
    /**
     * Overwritten on every bind, so it holds only the URL of the most recently bound row.
     */
    private String currentImageUrl;
    private LayoutInflater inflater;

    public AchievementAdapter(Context context, ArrayList<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AchievementViewHolder createItemHolder(ViewGroup parent, int viewType){
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View item = inflater.inflate(R.layout.achievement_item, parent, false);
        AchievementViewHolder viewHolder = new AchievementViewHolder(item);

        viewHolder.icon = (ImageView) item.findViewById(R.id.achievement_item_Img);
        viewHolder.titleText = (TextView) item.findViewById(R.id.achievement_item_text);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AchievementViewHolder) holder, position);
    }

    public void bindItem(AchievementViewHolder holder, int datasetPosition){
        // Positions at or past the list size bind nothing, and the holder keeps whatever it showed
        // before.
        if (datasetPosition < items.size()){
            currentImageUrl = (String) items.get(datasetPosition).get("img");
            String titleText= (String)items.get(datasetPosition).get("title");
            ImageUtils.loadImageNoPlaceholder(context, holder.icon, currentImageUrl);
            holder.titleText.setText(titleText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class AchievementViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView icon;
        public TextView titleText;


        public AchievementViewHolder(View itemView) {
            super(itemView);

        }
    }
}
