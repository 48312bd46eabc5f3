/*
 * Lists ReadingRecord entries in a RecyclerView, one card per entry with a cover, title, raised
 * percentage, status label and initiator mark. onCreateViewHolder inflates a card and fills a
 * RaiseViewHolder with its views. onBindViewHolder hands each position to bindItem, which reads
 * the record and fills those views. The list passed to the constructor is kept by reference, so
 * the caller changes it and then notifies the adapter. Row clicks go to the listener registered
 * with setOnItemClickListener.
 */
package com.syrenia.linking.Raise;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.model.ReadingRecord;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.LogUtils;

import java.util.List;

public class RaiseListAdapter extends RecyclerView.Adapter {


    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Held by reference; getItemCount and bindItem read it directly, so its size must match what
     * the adapter was last told.
     */
    private List<ReadingRecord> items;

    public RaiseListAdapter(Context context, List<ReadingRecord> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RaiseViewHolder createItemView(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.item_my_raise_list, parent, false);

        RaiseViewHolder itemViewHolder = new RaiseViewHolder(itemView);
        itemViewHolder.rootLayout = (ConstraintLayout) itemView.findViewById(R.id.root_lin);
        itemViewHolder.coverImg = (ImageView) itemView.findViewById(R.id.novel_cover);
        // The cover is sized from half of the screen width minus 64 dp. For example, on a
        // 1080-pixel screen where 64 dp is 192 pixels, the width is (1080 - 192) / 2 = 444.
        // context is cast to Activity here, so the adapter must be built with an Activity or this
        // line throws ClassCastException.
        ImageUtils.setRatioSize(itemViewHolder.coverImg,(DeviceReporter.getScreenWidth((Activity)context) - DeviceReporter.dpToPx((Activity) context,64))/2);
        itemViewHolder.titleTv = (TextView) itemView.findViewById(R.id.novel_title);
        itemViewHolder.stateTv = (TextView) itemView.findViewById(R.id.project_user_state);
        itemViewHolder.tagTv = (TextView) itemView.findViewById(R.id.raise_tag_tv);
        itemViewHolder.progressTv = (TextView) itemView.findViewById(R.id.progress_num_btn);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((RaiseViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemView(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
    public void bindItem(final RaiseViewHolder holder, final int position) {
        // A position at or past the end of the list leaves the card as it was.
        if (position < items.size()) {
            String imgUrl = items.get(position).getCoverUrl();
            String title = items.get(position).getTitle();
            String tag;
            // Status codes map to fixed labels: 1, 2, 3, 4, 8 and 5 each have their own, and any
            // other value, such as 0 or 6, falls back to the last label.
            int status = items.get(position).getProgress();
            if(status == 1){
                tag = "待审";
            }else if(status == 2){
                tag = "通过";
            }else if(status == 3){
                tag = "失败";
            }else if(status == 4){
                tag = "成功";
            }else if(status == 8){
                tag = "驳回";
            }else if(status == 5){
                Log.d("sss", LogUtils.formatMessage("" + status));
                tag = "上线";
            }else {
                tag = "未知";
            }
            // sizeMultiplier(0.5f) makes Glide load the cover at half the size of its view.
            Glide.with(context).load(imgUrl).
                    sizeMultiplier(0.5f).
                    into(holder.coverImg);
            holder.titleTv.setText(title);
            // The raised percentage is shown as a whole number followed by a percent sign, so 75
            // becomes "75%".
            holder.progressTv.setText(items.get(position).getRaisedPercent() + "%");
            holder.tagTv.setText(tag);
            // stateTv is marked only when the user is the initiator.
            if(items.get(position).isVisible()){
                holder.stateTv.setText("发起");
            } else {
                holder.stateTv.setText("");
            }
            // The listener is checked at bind time, so setOnItemClickListener has to be called
            // before cards are bound. Cards bound earlier get no click handler until they are
            // bound again.
            if (itemClickListener != null) {
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback gets the cover image rather than the clicked row, together
                        // with the position captured when the card was bound.
                        itemClickListener.onItemClick(holder.coverImg, position);
                    }
                });
            }
        }

    }

    /**
     * Receives the view passed by bindItem and the position of the clicked card.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Its fields are set by createItemView after construction; the private ones can be reached
     * there because the holder is nested inside the adapter.
     */
    public static class RaiseViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        private ConstraintLayout rootLayout;
        private ImageView coverImg;

        public TextView tagTv;
        public TextView stateTv;
        private TextView progressTv;

        public RaiseViewHolder(View itemView) {
            super(itemView);

        }
    }
}
