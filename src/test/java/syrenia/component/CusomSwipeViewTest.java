/*
 * Feeds hand-built touch sequences to the swipe-to-remove RecyclerView subclass on a three-row
 * list. A fast horizontal flick on row 1 must report that row to the remove listener. A drag ended
 * by ACTION_CANCEL must leave the row unscrolled, and a slow touch after it must not drag the row
 * again.
 */
package syrenia.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CusomSwipeViewTest {
    @Test
    public void aQuickFlickRemovesTheRowAndACutDragPutsItBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CusomSwipeView list = new CusomSwipeView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row is 50 px high, so a touch at y=75 lands in row 1, which spans 50 to
                // 100.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + position + "行");
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Holds -1 until the listener reports a position. It is an array so the lambda can write
        // to it.
        int[] removed = {-1};
        list.setRemoveListener((direction, position) -> removed[0] = position);
        host.setContentView(list);
        // Idling runs the first layout, so the rows exist before any touches arrive.
        ShadowLooper.idleMainLooper();

        int[][] flick = {{MotionEvent.ACTION_DOWN, 100, 0}, {MotionEvent.ACTION_MOVE, 110, 5},
                {MotionEvent.ACTION_MOVE, 120, 10}, {MotionEvent.ACTION_UP, 130, 15}};   // 30 px in 15 ms on row 1
        // Each entry is {action, x, eventTime}. MotionEvent.obtain takes (downTime, eventTime,
        // action, x, y, metaState), with downTime 0 and y fixed at 75.
        for (int[] e : flick) list.dispatchTouchEvent(MotionEvent.obtain(0, e[2], e[0], e[1], 75, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // the row slides out
        list.computeScroll();   // as the next frame's draw does
        // The listener received position 1, the row the flick started on.
        assertEquals(1, removed[0]);

        int[][] cut = {{MotionEvent.ACTION_DOWN, 100, 3000}, {MotionEvent.ACTION_MOVE, 140, 3100}, {MotionEvent.ACTION_CANCEL, 140, 3110},
                {MotionEvent.ACTION_DOWN, 100, 3200}, {MotionEvent.ACTION_MOVE, 102, 3300}};   // a drag the parent takes, then a slow touch
        // The event times continue from 3000 ms, well after the flick has settled.
        for (int[] e : cut) list.dispatchTouchEvent(MotionEvent.obtain(0, e[2], e[0], e[1], 75, 0));
        assertEquals(0, list.getChildAt(1).getScrollX());   // the row put back and not dragged again
    }
}
