/*
 * Pull-to-refresh frame layout that builds its own classic header in every constructor and passes
 * a few settings through to that header.
 */
package com.syrenia.linking.utils.recyclerViewUtils;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        init();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The same header object is set as the header view and registered as a UI handler of this
     * layout.
     */
    private void init() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addUIHandler(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    /**
     * Relies on init having assigned header, which every constructor does.
     */
    public void setHeaderBg(int color) {
        header.setHeaderbg(color);
    }

    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }
}
