/*
 * Shows a caller-owned list of ShelfEntry books as grid cards with a cover, a title and a
 * whole-number progress percentage. The adapter keeps the list by reference, so the owner changes
 * it and then calls the notify methods, or calls removeItem. A select-mode flag switches every
 * card between normal display and a dimmed cover with a checkbox, which is checked when the
 * entry's select state is 1. Taps and long presses go to one OnItemClickListener, and the long
 * press also passes the entry's group id.
 */
package com.syrenia.linking.collection;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.model.ShelfEntry;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.ImageUtils;

import java.util.List;

public class BookCollectionAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The list is not copied, so edits the owner makes are seen here, and removeItem changes the
     * owner's list too.
     */
    private List<ShelfEntry> books;
    private boolean selectMode = false;
    private Context context;
    private OnItemClickListener itemClickListener;


    public BookCollectionAdapter(Context context, List<ShelfEntry> books) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.books = books;
    }


    @Override
    public int getItemCount() {
        return books.size();   //设定列表的数目
    }


    //生成view的 VHolder 类
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cardLayout;
        private  ImageView coverView;
        public TextView titleView;
        private TextView progressView;
        private CheckBox checkBox;
        public BookViewHolder(View itemView) {
            super(itemView);
        }
    }

    //将item加入
    public BookViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; attaching here as
        // well would add the view to two parents.
        View itemView = inflater.inflate(R.layout.item_mycollection1_test, parent, false);
        BookViewHolder mViewHolder = new BookViewHolder(itemView);
        mViewHolder.cardLayout = (ConstraintLayout) itemView.findViewById(R.id.novel_card);
        mViewHolder.coverView = (ImageView) itemView.findViewById(R.id.novel_cover);
        //设置填充空间
        int coverSize = (DeviceReporter.getScreenWidth((Activity) context) - DeviceReporter.dpToPx((Activity) context, 64)) / 2;
        ImageUtils.setRatioSize(mViewHolder.coverView, coverSize);
        mViewHolder.titleView = (TextView) itemView.findViewById(R.id.novel_title);
        mViewHolder.checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
        mViewHolder.progressView = (TextView) itemView.findViewById(R.id.progress_num_btn);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookViewHolder mViewHolder = (BookViewHolder) holder;
        bindViewHolder(mViewHolder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position,String key);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindViewHolder(final BookViewHolder holder, final int position) {
        // Positions past the end of the list are skipped, and such a holder keeps whatever it last
        // showed.
        if (position < books.size()) {
            final String coverUrl = books.get(position).getCoverUrl();
            String titleText = books.get(position).getBookName();
            String progressText = books.get(position).getProgress();
            final int selected = books.get(position).getSelectState();
            // sizeMultiplier(0.5f) makes Glide load the image at half the target view's size,
            // which saves memory for grid thumbnails.
            Glide.with(context).load(coverUrl).sizeMultiplier(0.5f).into(holder.coverView);
            holder.titleView.setText(titleText);
            // Progress must be a string Float.parseFloat accepts, and the cast drops the fraction
            // toward zero, so "37.9" shows as "37%".
            holder.progressView.setText(((int) Float.parseFloat(progressText)) + "%");
            if (isSelectMode()) {
                //图片设置透明
                holder.coverView.setAlpha(0.8f);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selected == 1) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.coverView.setAlpha(1f);
                holder.checkBox.setVisibility(View.GONE);
            }

            // Listeners are attached only if one was registered before this bind, so
            // setOnItemClickListener has to be called before rows are bound.
            if (itemClickListener != null) {
                holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not taken from the
                        // bind-time position, so the right row is reported after earlier rows are
                        // removed: once row 0 is removed, the holder first bound at 1 reports 0.
                        int pos = holder.getAdapterPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                });
                //长按删除操作
                holder.cardLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        itemClickListener.onItemLongClick(v, pos, books.get(pos).getGroupId());
                        // Returning true consumes the long press, so no ordinary click fires after
                        // it.
                        return true;
                    }
                });
            }
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored; notifyItemRemoved animates the removal and moves
        // later rows up without rebinding the whole list.
        if((position>=0)&&(position<books.size())){
            books.remove(position);
            notifyItemRemoved(position);
        }
    }

}
