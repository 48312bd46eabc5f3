package syrenia.adapter;

import java.util.ArrayList;
import java.util.Map;

import syrenia.activity.ReadAdapterListener;
import syrenia.activity.ReaderActivity;

/**
 * The reader's node list: com's ReadAdapter (nodes with their branches, then a footer), with the
 * state (the footer state) and place the syrenia reader keeps on it.
 */
public class ReadAdapter extends com.syrenia.linking.read.ReadAdapter {

    private int place;

    public ReadAdapter(ReaderActivity activity, ArrayList<Map<String, Object>> nodes) {
        super(activity, nodes);
    }

    public void setState(int state) {
        setFooterState(state);
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public int getPlace() {
        return place;
    }

    public void setAdapterListener(ReadAdapterListener listener) {
        setNodeClickListener(listener);
    }
}
