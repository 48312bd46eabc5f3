package com.syrenia.linking.Raise;
import android.view.*;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class DebugTmpTest {
    @Test public void dbg() throws Exception {
        com.syrenia.linking.TestServer.start();
        ShadowLog.stream = System.out;
        try { RaiseTest.detail(1, "随喜支持"); } catch (Throwable t) { t.printStackTrace(); }
    }
}
