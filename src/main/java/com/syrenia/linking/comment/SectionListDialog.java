/*
 * Shows a bottom sheet that lists book entries and opens the reader for the one tapped. The
 * constructor builds the sheet, inflates the list layout, gives it a vertical adapter over the
 * given item maps and shows the sheet right away, so the static show method only has to construct
 * it. A row tap goes to openReader, which starts the reader with that book's id and name plus the
 * price and read-log flag stored at construction, then logs an analytics jump event.
 */
package com.syrenia.linking.comment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.syrenia.linking.R;
import com.syrenia.linking.read.ReaderActivity;
import com.syrenia.linking.g.Analytics;

import java.util.ArrayList;
import java.util.Map;

public class SectionListDialog {
    private android.support.design.widget.BottomSheetDialog dialog;
    private Context context;
    private RecyclerView recyclerView;
    private ArrayList<Map<String, Object>> items;
    private String price;
    private boolean readLog;

    public SectionListDialog(Context context, int windowFeature, ArrayList<Map<String, Object>> items, String price, boolean readLog) {
        this.context = context;
        this.items = items;
        this.price = price;
        this.readLog = readLog;

        dialog = new android.support.design.widget.BottomSheetDialog(context);


        // The feature must be requested before setContentView below, because Android refuses
        // window feature requests once content has been set.
        dialog.getDelegate().requestWindowFeature(windowFeature);

        View view = LayoutInflater.from(context).inflate(R.layout.section_list, null);


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Runs before setContentView, so the list already has its layout manager and adapter when
        // the sheet appears.
        setupList();

        dialog.setContentView(view);
        dialog.show();
    }

    private void setupList(){
        BookListAdapter bookListAdapter = new BookListAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(bookListAdapter);

        bookListAdapter.setOnBookClickListener(new BookListAdapter.OnBookClickListener() {

            @Override
            public void onBookClick(View v, String key_id, String book_name) {
                // Uses the readLog captured at construction, so every row in one dialog opens the
                // reader with the same flag.
                openReader(ReaderActivity.class, key_id, book_name, readLog);
            }
        });
    }

    public static void show(Context context, int windowFeature, ArrayList<Map<String, Object>> items, String price, boolean readLog){
        new SectionListDialog(context, windowFeature, items, price, readLog);
    }


    /**
     * Carries the dialog's price for every row, so that value comes from construction and not from
     * the tapped item map.
     */
    public void openReader(Class<?> aClass, String key_id, String book_name, boolean readLog){

        Intent intent = new Intent();

        intent.putExtra("key_id", key_id);
        intent.putExtra("book_name", book_name);
        intent.putExtra("price", price);
        intent.putExtra("read_log", readLog);

        intent.setClass(context, aClass);
        context.startActivity(intent);

        Analytics.logJumpToReader(context, key_id, book_name, price, "");
    }
}
