/*
 * Shows a list of maps as cover-and-title cards. Each map is read by itemImgURL, itemTitle and
 * isSelect. The adapter keeps the caller's list itself, so selection toggles are written into maps
 * the caller can read. setSelectMode only changes what a tap does and whether checkboxes show; it
 * notifies nothing, so the caller must refresh the list for checkboxes to appear or go.
 */
package syrenia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The shelf grid on com's item layout. In select mode a tap marks the item (isSelect "0"/"1"), as
 * com's shelf does; otherwise it goes to the listener.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<Map<String, Object>> items;
    private OnItemClickListener listener;
    private boolean selectMode;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CollectionAdapter(Activity activity, ArrayList<Map<String, Object>> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.novel_cover);
            title = (TextView) itemView.findViewById(R.id.novel_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_mycollection1_test, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Map<String, Object> item = items.get(position);
        Glide.with(activity).load(String.valueOf(item.get("itemImgURL"))).into(holder.cover);
        holder.title.setText(String.valueOf(item.get("itemTitle")));
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Any value other than the string "1", including a missing key, shows the box unchecked.
        holder.checkBox.setChecked("1".equals(item.get("isSelect")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, so the
                // listener set here stays right after rows move.
                int pos = holder.getAdapterPosition();
                if (selectMode) {
                    // Flips "1" to "0" and anything else to "1" in the shared map, then rebinds
                    // only this row to redraw its checkbox.
                    items.get(pos).put("isSelect", "1".equals(items.get(pos).get("isSelect")) ? "0" : "1");
                    notifyItemChanged(pos);
                } else if (listener != null) {
                    // Outside select mode, the tap goes to the listener if one is set and is
                    // otherwise ignored.
                    listener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
