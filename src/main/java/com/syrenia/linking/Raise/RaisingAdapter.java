/*
 * Shows a list of BookRating entries as cards with a title, cover image, raised-percent progress
 * bar and target money. onCreateViewHolder hands off to createRaiseItemHolder, which inflates
 * item_raising and sizes the cover from the screen width. onBindViewHolder hands off to
 * bindRaiseItem, which fills the views and adds a click handler when a listener is set. The
 * context is cast to Activity, so it must be one.
 */
package com.syrenia.linking.Raise;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.model.BookRating;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.ImageUtils;

import java.util.List;

public class RaisingAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private List<BookRating> items;
    private Context context;

    public RaisingAdapter(Context context, List<BookRating> infos) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so later changes to that list show up here once the
        // adapter is notified.
        items = infos;
        Log.d("list", "-----------" + infos);
        this.context = context;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RaiseItemHolder createRaiseItemHolder(ViewGroup parent, int viewType) {
        RaiseItemHolder holder = new RaiseItemHolder(inflater.inflate(R.layout.item_raising, parent, false));
        // Half of the screen width after removing 32 density-scaled units; for example, width 1080
        // at density 3 gives (1080 - 96) / 2 = 492.
        int width = (int) (DeviceReporter.getScreenWidth((Activity) context) - DeviceReporter.getScreenDensity((Activity) context) * 32) / 2;
        // A 16:9 height for half the screen width; for width 1080 this is 540 * 9 / 16 = 303 after
        // integer division.
        int height = DeviceReporter.getScreenWidth((Activity) context) / 2 * 9 / 16;
        ImageUtils.setViewSize(holder.coverImage, width, height);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRaiseItem((RaiseItemHolder) holder, position);
    }

    /**
     * Only rows bound after this call get a click handler, because bindRaiseItem checks for a
     * listener at bind time.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class RaiseItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView coverImage;
        private ProgressBar progressBar;
        private TextView percentView;
        private TextView coinNumView;

        public RaiseItemHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title_tv);
            percentView = (TextView) v.findViewById(R.id.tv_pr);
            coinNumView = (TextView) v.findViewById(R.id.total_coin_num);
            coverImage = (ImageView) v.findViewById(R.id.item_img);
            progressBar = (ProgressBar) v.findViewById(R.id.show_progress_pd);
        }
    }

    public void bindRaiseItem(RaiseItemHolder holder, final int position) {
        // Out-of-range positions are skipped, so the holder keeps whatever it showed before.
        if (position < items.size()) {
            Log.d("list", "-----------" + items);
            final BookRating entry = items.get(position);
            holder.titleView.setText(entry.getTitle());
            Glide.with(context).load(entry.getCoverUrl()).into(holder.coverImage);
            holder.percentView.setText("当前进度" + String.valueOf(entry.getRaisedPercent()) + "%");
            holder.progressBar.setProgress(entry.getRaisedPercent());
            holder.coinNumView.setText("" + entry.getTargetMoney());
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the position when the click happens, not when the row was bound,
                        // so clicks stay correct after items shift.
                        int position = holder.getAdapterPosition();
                        // Passes the cover image view to the listener, not the whole row.
                        listener.onItemClick(holder.coverImage, position);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRaiseItemHolder(viewGroup, i);
    }
}
