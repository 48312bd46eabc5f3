/*
 * Binds a cursor of books to a RecyclerView and adds one trailing footer row whenever at least one
 * book exists. The load state lives in the online flag and in two optional outside views, an error
 * text and a progress bar, which stand in for the list while it is empty. setCursor and
 * updateFooter both re-run showLoadState, so those views follow every cursor swap and connectivity
 * change. Book rows bind through the base class's bindView; the footer is bound here.
 */
package syrenia.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.widget.ContentLoadingProgressBar;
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
 * The rows of Bookstore1Fragment's book_info table as cards itemWidth wide, then one footer row
 * that shows whether more books are loading (online) or the network is missing.
 */
public class BookAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * The footer's view type is chosen for the position equal to the book count, which is always
     * the last item.
     */
    private static final int TYPE_BOOK = 0;
    private static final int TYPE_FOOTER = 1;
    private final int itemWidth;
    private MyItemClickListener itemClickListener;
    private TextView errorView;
    private ContentLoadingProgressBar progressBar;
    /**
     * Starts true, so the footer shows the loading text until updateFooter reports being offline.
     */
    private boolean online = true;

    public BookAdapter(Activity activity, Cursor c, int flags, int itemWidth) {
        super(activity, c, flags);
        this.itemWidth = itemWidth;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCursor(Cursor cursor) {
        // Once the cursor is swapped, the empty-list views are recomputed from the new row count.
        swapCursor(cursor);
        showLoadState();
    }

    /**
     * While the list is empty the progress bar shows when online and the error text (tap to retry)
     * when offline; once books are there both go and the footer says the same.
     */
    public void updateFooter(TextView errorView, ContentLoadingProgressBar progressBar, boolean online) {
        // A null errorView keeps the one from an earlier call. progressBar is replaced even by
        // null, after which showLoadState leaves the bar alone.
        if (errorView != null) this.errorView = errorView;
        this.progressBar = progressBar;
        this.online = online;
        showLoadState();
        // Rebinds only the footer, the last position. With no books there is no footer, so nothing
        // is notified.
        if (getItemCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    private void showLoadState() {
        boolean empty = getRows() == 0;
        if (errorView != null) errorView.setVisibility(empty && !online ? View.VISIBLE : View.GONE);
        if (progressBar != null) progressBar.setVisibility(empty && online ? View.VISIBLE : View.GONE);
    }

    /**
     * The book count from the cursor base adapter, excluding the footer.
     */
    private int getRows() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        // For example, 5 books give 6 items: positions 0 to 4 are books and 5 is the footer. No
        // books give 0 items, not a lone footer.
        return getRows() == 0 ? 0 : getRows() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getRows() ? TYPE_FOOTER : TYPE_BOOK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_recyclerview_footer, parent, false)) {
            };
        }
        View view = inflater.inflate(R.layout.competitive_item, parent, false);
        // The cover's height is 9/16 of its width in integer math; an itemWidth of 320 gives 180.
        ImageUtils.setViewSize(view.findViewById(R.id.book_img), itemWidth, itemWidth * 9 / 16);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows inserts and removals made
                // after binding. It can be RecyclerView.NO_POSITION (-1).
                if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer never reaches super.onBindViewHolder, because the cursor has no row at this
        // index.
        if (position == getRows()) {
            holder.itemView.findViewById(R.id.load_more_pb).setVisibility(online ? View.VISIBLE : View.GONE);
            ((TextView) holder.itemView.findViewById(R.id.load_tv)).setText(online ? "加载中..." : "网络不可用");
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.book_title)).setText(cursor.getString(cursor.getColumnIndex("book_name")));
        ((TextView) view.findViewById(R.id.book_Author_tv)).setText(cursor.getString(cursor.getColumnIndex("book_author")));
        ((TextView) view.findViewById(R.id.synopsis_tv)).setText(cursor.getString(cursor.getColumnIndex("synopsis")));
        // The placeholder colour shows while Glide loads the cover from the book_img_url column.
        Glide.with(context).load(cursor.getString(cursor.getColumnIndex("book_img_url")))
                .placeholder(R.color.bg_day).into((ImageView) view.findViewById(R.id.book_img));
    }
}
