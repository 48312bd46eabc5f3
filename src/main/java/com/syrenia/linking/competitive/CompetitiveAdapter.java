/*
 * Binds cursor rows to cards showing a book's name, author, synopsis and cover, loading the cover
 * with Glide. The card height and square cover size are fixed at construction and applied once per
 * created holder, not per bind. Taps report the cover view and the holder's current position to an
 * optional listener.
 */
package com.syrenia.linking.competitive;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.cursor.CursorRecyclerAdapter;

/**
 * One card per row of table competitiveDbName, each itemHeight tall with an imgSize cover.
 */
public class CompetitiveAdapter extends CursorRecyclerAdapter<CompetitiveAdapter.CardHolder> {
    private int itemHeight;
    private int imgSize;
    /**
     * Optional; taps are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    public CompetitiveAdapter(Context context, Cursor c, int flags, int itemHeight, int imgSize) {
        super(context, c, flags);
        this.itemHeight = itemHeight;
        this.imgSize = imgSize;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.competitive_item, parent, false);
        // Overrides the inflated layout's height so every card is itemHeight tall whatever the XML
        // says.
        view.getLayoutParams().height = itemHeight;
        final CardHolder holder = new CardHolder(view);
        // Done at creation, since the cover size is the same for every row.
        ImageUtils.setViewSize(holder.coverView, imgSize, imgSize);
        // One listener per holder; the position is read when tapped, so it follows the holder's
        // current place.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(holder.coverView, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void bindView(CardHolder holder, Cursor cursor) {
        // Columns are looked up by name on every bind, so the cursor's query must include
        // book_name, author, synopsis and book_img.
        holder.titleView.setText(cursor.getString(cursor.getColumnIndex("book_name")));
        holder.authorView.setText(cursor.getString(cursor.getColumnIndex("author")));
        holder.synopsisView.setText(cursor.getString(cursor.getColumnIndex("synopsis")));
        // The bg_day colour fills the cover while the image loads, so a recycled card doesn't show
        // the previous book's cover meanwhile.
        Glide.with(context).load(cursor.getString(cursor.getColumnIndex("book_img")))
                .placeholder(R.color.bg_day).into(holder.coverView);
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView authorView;
        private TextView synopsisView;

        public CardHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.book_img);
            titleView = (TextView) view.findViewById(R.id.book_title);
            authorView = (TextView) view.findViewById(R.id.book_Author_tv);
            synopsisView = (TextView) view.findViewById(R.id.synopsis_tv);
        }
    }

    /**
     * Both callbacks are part of the contract, but this adapter only ever calls onItemClick.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
