/*
 * Shows a list of projects from BookRating items in a RecyclerView with one view type.
 * onCreateViewHolder delegates to createRaiseViewHolder, which inflates the card and sizes its
 * image from the screen width. onBindViewHolder delegates to bindViewHolder, which fills the
 * title, cover, progress, coin total, participant count and remaining days. Taps are passed to an
 * OnRaiseClickListener with the card image and the adapter position at tap time.
 */
package com.syrenia.linking.Raise;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.model.BookRating;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;

import java.util.List;

//项目列表适配器
public class RaiseAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The list is stored as given, without a copy.
     */
    private List<BookRating> items;
    private Context context;
    private OnRaiseClickListener listener;

    public RaiseAdapter(Context context, List<BookRating> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The image is (screen width − 32 × density) / 2 wide and screenWidth / 2 × 9 / 16 high, in
     * integer steps. For example, 1080 px at density 3 gives (1080 − 96) / 2 = 492 wide and 540 ×
     * 9 / 16 = 303 high. context must be an Activity because of the casts.
     */
    public RaiseViewHolder createRaiseViewHolder(ViewGroup viewGroup, int i) {
        RaiseViewHolder raiseviewHolder = new RaiseViewHolder(inflater.inflate(
                R.layout.item_raise_finish, viewGroup, false));
        ImageUtils.setViewSize(raiseviewHolder.itemImage,
                (int) (DeviceReporter.getScreenWidth((Activity) context)- DeviceReporter.getScreenDensity((Activity) context) * 32) / 2,
                DeviceReporter.getScreenWidth((Activity) context) / 2 * 9 / 16);
        return raiseviewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder raiseviewHolder, int i) {
        bindViewHolder((RaiseViewHolder) raiseviewHolder, i);
    }


    public void setOnRaiseClickListener(OnRaiseClickListener listener) {
        this.listener = listener;
    }

    /**
     * BookRating fields carry project data here: coverUrl, raisedPercent, targetMoney (the coin
     * total), joinCount (the number of participants) and stopTime (the end date).
     */
    public void bindViewHolder(final RaiseViewHolder raiseviewHolder, int pos) {
        // Positions past the end of the list bind nothing.
        if (pos < items.size()) {
            final BookRating item = items.get(pos);

            raiseviewHolder.titleView.setText(item.getTitle());


            Glide.with(context).load(item.getCoverUrl()).into(raiseviewHolder.itemImage);

            raiseviewHolder.prView.setText("当前进度" + item.getRaisedPercent() + "%");
            raiseviewHolder.coinNumView.setText(item.getTargetMoney() + "");
            raiseviewHolder.joinNumView.setText(item.getJoinCount() + "人");

            // Days are computed before the finished check but are only shown for unfinished
            // projects. A stop time 3 days ahead shows 3, and zero or negative differences show as
            // 0.
            int days = FormatUtils.dayDifference(item.getStopTime());
            if(item.isFinished()) {
                raiseviewHolder.endTimeView.setText("已上架");
            } else {
                if (days <= 0) {
                    raiseviewHolder.endTimeView.setText("创作剩余" + 0 + "天");
                } else {
                    raiseviewHolder.endTimeView.setText("创作剩余" + days + "天");
                }
            }

            // The handler is attached only if a listener was set before binding. The position is
            // read at tap time, so it follows later inserts or removals.
            if (listener != null) {
                raiseviewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = raiseviewHolder.getAdapterPosition();
                        listener.onItemClick(raiseviewHolder.itemImage, position);
                    }
                });
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRaiseViewHolder(viewGroup, i);
    }


    /**
     * Unlike the comment holders, this one looks up its views in its own constructor.
     */
    public static class RaiseViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView joinNumView;
        private TextView coinNumView;
        private TextView endTimeView;
        private ImageView itemImage;
        private TextView prView;

        public RaiseViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            joinNumView = (TextView) itemView.findViewById(R.id.join_project_num_tv);
            prView = (TextView) itemView.findViewById(R.id.tv_pr);
            coinNumView = (TextView) itemView.findViewById(R.id.total_coin_num);
            itemImage = (ImageView) itemView.findViewById(R.id.item_img);
            endTimeView = (TextView) itemView.findViewById(R.id.end_time_tv);
        }
    }

    /**
     * Receives the card's image view, which the bind code passes as itemview, and the adapter
     * position of the tapped card.
     */
    public interface OnRaiseClickListener {
        void onItemClick(View itemview, int position);
    }
}
