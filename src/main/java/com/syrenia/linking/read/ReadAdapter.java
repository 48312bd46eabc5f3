/*
 * Feeds a RecyclerView with one row per node map from the caller's list plus a final footer row,
 * so the footer always sits at position nodes.size(). Node rows bind a title, a note and two
 * branch buttons read from keys numbered 1 and 2, and report taps to one NodeClickListener. Text
 * colour follows the night-mode setting, read again on every bind. Footer content comes from
 * fields the caller sets, and only setFooterState redraws the footer by itself, so the other
 * setters take effect on its next bind.
 */
package com.syrenia.linking.read;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.Map;

/**
 * Story nodes, each with its text and up to two branches, then one footer row: footer state 1 shows
 * the end label and image, 3 a load error, other states nothing. The header height is the blank
 * space under the footer that lets the last node scroll up.
 */
public class ReadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter reads the caller's own list directly, so after adding or removing maps the
     * caller must call refreshNodes or notifyNodeInserted to keep the row count and positions in
     * step.
     */
    private ArrayList<Map<String, Object>> nodes;
    private NodeClickListener listener;
    private int footerState;
    private int startPosition;
    private int headerHeight;
    private String label;
    private String imageUrl;

    public ReadAdapter(Context context, ArrayList<Map<String, Object>> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the footer; with an empty list the count is 1 and the footer is at
        // position 0.
        return nodes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks node rows and 1 the footer; onCreateViewHolder picks its layout from these
        // two values.
        return position < nodes.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new NodeViewHolder(inflater.inflate(R.layout.read_item, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.read_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The colour is chosen anew on each bind, so a night-mode change shows only after rows are
        // rebound, for example through refreshNodes.
        int color = ContextCompat.getColor(context, SharedPrefs.getBoolean2(context, "setting", "isNightMode")
                ? R.color.read_night_text_color : R.color.read_day_text_color);
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.itemView.setPadding(0, 0, 0, headerHeight);
            footer.label.setTextColor(color);
            // Text is set in every state, with null clearing it, because a recycled footer view
            // could otherwise keep an older label.
            footer.label.setText(footerState == 1 ? label : footerState == 3 ? context.getString(R.string.read_load_error) : null);
            // Visibility and loading share one condition: state 1 with a non-null URL. For
            // example, state 1 with a null URL shows the label but hides the image.
            footer.img.setVisibility(footerState == 1 && imageUrl != null ? View.VISIBLE : View.GONE);
            if (footerState == 1 && imageUrl != null) {
                Glide.with(context).load(imageUrl).into(footer.img);
            }
            return;
        }
        final NodeViewHolder nodeHolder = (NodeViewHolder) holder;
        Map<String, Object> node = nodes.get(position);
        nodeHolder.title.setText((String) node.get("node_name_title_main"));
        nodeHolder.note.setText((String) node.get("node_name_note_mian"));
        nodeHolder.title.setTextColor(color);
        nodeHolder.note.setTextColor(color);
        nodeHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after rows are inserted above.
                if (listener != null) listener.onNodeClick(v, nodeHolder.getAdapterPosition());
            }
        });
        bindBranch(nodeHolder, nodeHolder.branch1, node, 1);
        bindBranch(nodeHolder, nodeHolder.branch2, node, 2);
    }

    /**
     * Reads the values for one slot from keys with the slot number appended; for example, slot 2
     * uses node_name_key_2, node_index_note_2, read_2, price_2 and msg_2.
     */
    private void bindBranch(final NodeViewHolder holder, Button branch, Map<String, Object> node, final int slot) {
        final String key = (String) node.get("node_name_key_" + slot);
        final String choice = (String) node.get("node_index_note_" + slot);
        // A slot whose read value is "1" counts as free: the price becomes "0" whatever price_slot
        // holds.
        final String price = "1".equals(node.get("read_" + slot)) ? "0" : (String) node.get("price_" + slot);
        final String msg = (String) node.get("msg_" + slot);
        // Visibility is set both ways on every bind because holders are recycled; a key of "0"
        // hides the button and skips the rest of the binding.
        branch.setVisibility("0".equals(key) ? View.GONE : View.VISIBLE);
        if ("0".equals(key)) return;
        // Example: choice "Go" with price "5" gives "Go (5" plus the coin string plus ")", while
        // price "0" gives just "Go".
        branch.setText(Integer.decode(price) > 0 ? choice + " (" + price + context.getString(R.string.coin) + ")" : choice);
        // The is_click key has no underscore before the slot number; a value of "1" there gives
        // the accent colour.
        branch.setTextColor(ContextCompat.getColor(context, "1".equals(node.get("is_click" + slot)) ? R.color.accent : R.color.read_day_text_color));
        branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the values read at bind time, with the price already zeroed
                // for read slots, and the action is always 0.
                if (listener != null)
                    listener.onNodeAction(v, holder.getAdapterPosition(), key, slot, choice, price, msg, 0);
            }
        });
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // nodes.size() is the footer's position, so only the footer row is rebound.
        notifyItemChanged(nodes.size());
    }

    public int getFooterState() {
        return footerState;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void refreshNodes() {
        notifyDataSetChanged();
    }

    /**
     * The position is a node index, and the node must already be in the shared list; the footer
     * moves down one row.
     */
    public void notifyNodeInserted(int position) {
        notifyItemInserted(position);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNodeClickListener(NodeClickListener listener) {
        this.listener = listener;
    }

    class NodeViewHolder extends RecyclerView.ViewHolder {
        TextView title, note;
        Button branch1, branch2;

        NodeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.node_title);
            note = (TextView) itemView.findViewById(R.id.node_note);
            branch1 = (Button) itemView.findViewById(R.id.branch_1);
            branch2 = (Button) itemView.findViewById(R.id.branch_2);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView img;

        FooterViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.end_label);
            img = (ImageView) itemView.findViewById(R.id.end_img);
        }
    }

    public interface NodeClickListener {
        void onNodeAction(View v, int pos, String nodeKey, int slot, String value, String price, String msg, int action);

        void onNodeClick(View v, int pos);
    }
}
