/*
 * Adapts an android.widget.Filter to a CursorFilterClient: performFiltering asks the client for a
 * cursor matching the constraint, and publishResults hands any cursor that differs from the
 * client's current one back through closeCursor, which in CursorRecyclerAdapter swaps it in and
 * closes the previous one.
 */
package com.syrenia.linking.utils.cursor;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    CursorFilter.CursorFilterClient adapter;

    CursorFilter(CursorFilter.CursorFilterClient client) {
        adapter = client;
    }

    public CharSequence convertResultToString(Object resultValue) {
        return adapter.convertToString((Cursor) resultValue);
    }

    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = adapter.runFilterQuery(constraint);

        FilterResults results = new FilterResults();
        // A null query result reports zero matches, and publishResults then has nothing to hand
        // over.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = adapter.getCursor();

        // Skipping the current cursor keeps it from being swapped with itself; with no
        // FilterQueryProvider the adapter returns its own cursor, so filtering changes nothing.
        if (results.values != null && results.values != oldCursor) {
            adapter.closeCursor((Cursor) results.values);
        }
    }

    interface CursorFilterClient {
        void closeCursor(Cursor cursor);

        CharSequence convertToString(Cursor theCursor);

        Cursor getCursor();

        Cursor runFilterQuery(CharSequence charSequence);
    }


}
