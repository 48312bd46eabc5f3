/*
 * Shows one radio-button row per ReadingStatus, checked from its selected flag and labelled with
 * its label, and reports a tapped row's position and value to an optional ItemSelectListener.
 * Selection lives in the items, not the adapter: a tap only reports, and the check marks shown
 * come from isSelected at bind time, so they move only after the items change and the adapter is
 * notified.
 */
package com.syrenia.linking.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.model.ReadingStatus;

import java.util.List;

public class RewardCoinAdapter extends RecyclerView.Adapter {


    private LayoutInflater inflater;
    private Context context;
    private List<ReadingStatus> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createCoinHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders made by createCoinHolder.
        bindViewHolder((ViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    public interface ItemSelectListener {
        void onItemSelected(int position, String count);
    }

    /**
     * Null until set; taps are ignored meanwhile.
     */
    private RewardCoinAdapter.ItemSelectListener itemListener;

    public void setItemSelectListener(RewardCoinAdapter.ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }



    public RewardCoinAdapter(Context context, List<ReadingStatus> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }


    /**
     * Views are looked up once and stored on the holder, and the click listener is attached once
     * per holder rather than on every bind.
     */
    public RewardCoinAdapter.ViewHolder createCoinHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pay_to_author, parent, false);
        final RewardCoinAdapter.ViewHolder holder = new RewardCoinAdapter.ViewHolder(view);

        holder.radioButton = (RadioButton) view.findViewById(R.id.coin_num_btn);
        holder.titleView = (TextView) view.findViewById(R.id.item_title_tv);
        holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_lin);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Read at tap time, so the position matches the holder's current place in the
                    // list rather than where it was first bound.
                    int position = holder.getAdapterPosition();
                    itemListener.onItemSelected(position, items.get(position).getValue());
                }
            }
        });

        return holder;
    }

    public void bindViewHolder(RewardCoinAdapter.ViewHolder viewHolder, final int position) {

        // Positions past the list's end bind nothing.
        if(position < items.size()) {
            // Set on every bind, so a recycled row never keeps the previous row's check state.
            viewHolder.radioButton.setChecked(items.get(position).isSelected());
            viewHolder.titleView.setText(items.get(position).getLabel());
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        private RadioButton radioButton;
        private TextView titleView;
        private LinearLayout rootLayout;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
