/*
 * Shows a list of books, each as a single text button inflated from book_group_item, and reports a
 * tapped book's key_id and book_name to an OnBookClickListener. Each entry is a map read by the
 * keys "book_name" and "key_id". The listener must be set before rows are bound, because binding
 * wires the click only when a listener is already present.
 */
package com.syrenia.linking.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenia.linking.R;

import java.util.ArrayList;
import java.util.Map;

public class BookListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly, and changes to it appear only after the caller notifies the adapter.
     */
    private ArrayList<Map<String, Object>> books = new ArrayList<>();

    private OnBookClickListener listener;


    public BookListAdapter(Context context, ArrayList<Map<String, Object>> books) {
        this.context = context;
        this.books = books;
    }


    @Override
    public int getItemCount() {
        return books.size();
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        private TextView bookName;


        public BookViewHolder(View itemView) {
            super(itemView);
            bookName = (TextView) itemView.findViewById(R.id.btn);
        }
    }

    /**
     * RecyclerView.Adapter's default view type is 0 and getItemViewType is not overridden here, so
     * every row takes the type-0 branch.
     */
    public BookViewHolder createBookViewHolder(ViewGroup parent, int type) {
        if (type==0) {
            return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.book_group_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindBookItem((BookViewHolder)viewHolder, position);
    }

    /**
     * Positions at or past the end of the list are left unbound. The click handler rereads the
     * position from the holder at tap time, so it reports the book currently in that row rather
     * than the one present at bind time.
     */
    public void bindBookItem(final BookViewHolder holder, int position){
        if (position < books.size()) {
            holder.bookName.setText((String) books.get(position).get("book_name"));
            if (listener != null) {
                holder.bookName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        listener.onBookClick(v,
                                (String) books.get(position).get("key_id"),
                                (String) books.get(position).get("book_name"));
                    }
                });
            }
        }
    }

    public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
        listener = onBookClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    public interface OnBookClickListener {
         void onBookClick(View view, String bookId, String book_name);
    }
}
