/*
 * Backs a RecyclerView with a Cursor whose rows are read through an "_id" column, which also
 * supplies stable item ids. init and swapCursor set the cursor, the dataValid flag and the row id
 * column together, and move the optional observers from the old cursor to the new one.
 * getItemCount, getItemId and onBindViewHolder read rows only while dataValid is true. Filtering
 * goes through a CursorFilter whose results come back via runFilterQuery and closeCursor.
 * Subclasses supply bindView and may override onContentChanged.
 */
package com.syrenia.linking.utils.cursor;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * Abstract RecyclerView Adapter for Cursor support.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements Filterable, CursorFilter.CursorFilterClient {

    /**
     * False when there is no cursor or the cursor reported invalidation; while false the adapter
     * reports zero items.
     */
    protected boolean dataValid;
    protected int rowIdColumn;
    protected Cursor cursor;
    protected CursorFilter filter;
    protected FilterQueryProvider filterQueryProvider;
    protected CursorRecyclerAdapter.ContentChangeObserver changeObserver;
    protected DataSetObserver dataSetObserver;
    protected Context context;

    public CursorRecyclerAdapter(Context context, Cursor c, int flags) {
        init(context, c, flags);
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public Cursor runFilterQuery(CharSequence constraint) {
        if (this.filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }

        return cursor;
    }

    void init(Context context, Cursor c, int flags) {
        boolean cursorPresent = c != null;
        cursor = c;
        dataValid = cursorPresent;
        this.context = context;
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no "_id" column;
        // -1 marks the no-cursor case.
        rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;

        // flag 2 registers the content and data set observers
        if ((flags & 2) == 2) {
            // Only the bit with value 2 is tested: flags 3 passes since 3 & 2 == 2, while flags 1
            // leaves both observers null. The Handler made inside ContentChangeObserver needs a
            // Looper on the constructing thread.
            changeObserver = new CursorRecyclerAdapter.ContentChangeObserver();
            dataSetObserver = new CursorRecyclerAdapter.DataChangeObserver();
        } else {
            changeObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            if (changeObserver != null)
                c.registerContentObserver(changeObserver);
            if (dataSetObserver != null)
                c.registerDataSetObserver(dataSetObserver);
        }

        // Stable ids rely on getItemId returning the row's _id value.
        setHasStableIds(true);
    }

    /**
     * Installs the given cursor and closes the one it replaced; swapCursor returns null when the
     * cursor is unchanged, so the current cursor is not closed here.
     */
    @Override
    public void closeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);

        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // moveToPosition returns false for a position outside 0 to getCount() - 1.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindView(holder, cursor);
    }

    public abstract void bindView(VH holder, Cursor cursor);

    /**
     * Replaces the cursor without closing the old one, which is returned so the caller can close
     * it; returns null when the same cursor is passed in.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // Observers are taken off the old cursor first so its later changes no longer reach this
        // adapter.
        if (oldCursor != null) {
            if (changeObserver != null) {
                oldCursor.unregisterContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(dataSetObserver);
            }
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null)
                newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null)
                newCursor.registerDataSetObserver(dataSetObserver);
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            // notify the observers about the new cursor
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
            // notify the observers about the lack of a data set
        }
        return oldCursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * Empty hook called by ContentChangeObserver on every content change, self notifications
     * included.
     */
    protected void onContentChanged() {
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CursorFilter(this);
        }
        return filter;
    }

    private class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // After invalidation getItemCount reports 0 and onBindViewHolder throws, until
            // onChanged or swapCursor sets dataValid again.
            dataValid = false;
            notifyDataSetChanged();
        }
    }

    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }
}
