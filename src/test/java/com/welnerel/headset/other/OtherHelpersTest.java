/*
 * Checks small helpers under Robolectric. GridSpaceDecoration's offsets are read in a laid-out
 * grid with three columns, and DebugLoggerTree's tag is checked through Timber and ShadowLog.
 * MyUtils' nibble, file-name and location helpers and HardwareModelCode's name lookup are also
 * covered. Each test builds only the Android objects its helper needs.
 */
package com.welnerel.headset.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnerel.headset.other.data.code.HardwareModelCode;
import com.welnerel.headset.other.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class OtherHelpersTest {

    @Test
    public void gridSpaceDecorationInsetsTheEdges() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        // Three columns and six 10×10 items give two full rows, so first and last columns and
        // first and second rows can all be checked.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Measuring and laying out at 300×300 creates the child views; without this, getChildCount
        // is 0 and no offsets are collected.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 300);
        GridSpaceDecoration decoration = new GridSpaceDecoration(4);
        Rect[] offsets = new Rect[6];
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, child, recyclerView, new RecyclerView.State());
            // Stored by adapter position rather than child index, so the checks below name grid
            // cells directly.
            offsets[recyclerView.getChildAdapterPosition(child)] = rect;
        }
        // Rect order is left, top, right, bottom with spacing 4: first-row items get top 4,
        // second-row items get top 0, and only the last column (positions 2 and 5) gets right 4.
        assertEquals(new Rect(4, 4, 0, 4), offsets[0]);
        assertEquals(new Rect(4, 4, 4, 4), offsets[2]);
        assertEquals(new Rect(4, 0, 0, 4), offsets[3]);
        assertEquals(new Rect(4, 0, 4, 4), offsets[5]);
    }

    @Test
    public void debugLoggerTreeTagsTheCallSite() {
        // Clears earlier entries so the last log item belongs to this call.
        ShadowLog.clear();
        Timber.plant(new DebugLoggerTree());
        try {
            Timber.d("hello");
        } finally {
            // Uprooted in finally so the tree is not left planted for other tests if logging
            // throws.
            Timber.uprootAll();
        }
        ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("hello", item.msg);
        // The tag must be the calling file and line in parentheses, such as
        // "(OtherHelpersTest.java:283)".
        assertTrue(item.tag, item.tag.matches("\\(OtherHelpersTest\\.java:\\d+\\)"));
    }

    @Test
    public void myUtilsSplitsBytesAndPathsAndReadsLocation() {
        // 0xA3 splits into high nibble 0xA = 10 and low nibble 3.
        assertEquals(10, MyUtils.getByteHigh4((byte) 0xA3));
        assertEquals(3, MyUtils.getByteLow4((byte) 0xA3));
        // The name keeps its leading slash: "/a/b.bin" gives "/b.bin", and null gives an empty
        // string.
        assertEquals("/b.bin", MyUtils.getFileName("/a/b.bin"));
        assertEquals("", MyUtils.getFileName(null));

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The network provider stays off throughout, so the result follows the GPS provider alone.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(MyUtils.isLocationEnabled());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(MyUtils.isLocationEnabled());
    }

    @Test
    public void modelNames() {
        // Code 0x00 is named "S3AE", and an unknown code such as 0x99 gives an empty string rather
        // than an exception.
        assertEquals("S3AE", HardwareModelCode.getModelName(0x00));
        assertEquals("A2", HardwareModelCode.getModelName(HardwareModelCode.A2));
        assertEquals("", HardwareModelCode.getModelName(0x99));
    }
}
