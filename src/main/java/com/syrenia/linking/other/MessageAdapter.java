/*
 * RecyclerView adapter that shows one row per map in a list it holds by reference, reading the
 * title, msg and write_time keys. Because the list is not copied, the owner can clear and refill
 * it and then call notifyDataSetChanged to redraw. onCreateViewHolder inflates item_message
 * through newViewHolder, which caches the row's child views in the holder. onBindViewHolder fills
 * them through bindMessage, which also wires the optional click listener.
 */
package com.syrenia.linking.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Map;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private LayoutInflater inflater;

    /**
     * Shared with the caller; getItemCount reads its size on each call.
     */
    private ArrayList<Map<String, Object>> items;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public MessageAdapter(Context context, ArrayList<Map<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the child views once per holder so that binding does not repeat findViewById.
     */
    public MessageViewHolder newViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_message, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);

        holder.messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        holder.titleText = (TextView) view.findViewById(R.id.tv_text);
        holder.contentText = (TextView) view.findViewById(R.id.tv_content);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    /**
     * Must be set before rows are bound; rows bound while it is null get no click handler.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindMessage(final MessageViewHolder holder, final int position) {
        // A position at or past the end leaves the holder's previous content unchanged.
        if (position < items.size()) {

            holder.titleText.setText((String) (items.get(position).get("title")));
            holder.contentText.setText((String) (items.get(position).get("msg")));
            // write_time is passed as a string to FormatUtils.formatRelativeTime for display.
            holder.timeText.setText(FormatUtils.formatRelativeTime((String) items.get(position).get("write_time")));

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than the bound one, so an item
                        // that moved since binding reports its current place; it is NO_POSITION
                        // when the row no longer maps to an item.
                        int pos = holder.getAdapterPosition();
                        itemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout messageLayout;
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        public MessageViewHolder(View view) {
            super(view);
        }
    }
}
