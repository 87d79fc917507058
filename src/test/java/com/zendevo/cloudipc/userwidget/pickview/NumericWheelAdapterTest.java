/*
 * Checks NumericWheelAdapter through the WheelViewAdapter interface for the range -5 to 12. It
 * expects 18 items, -5 at index 0, 12 at index 17, null past the end and a maximum length of 3.
 */
package com.zendevo.cloudipc.userwidget.pickview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NumericWheelAdapterTest {

    @Test
    public void itemsCountAndWidestThroughTheWheelInterface() {
        WheelViewAdapter adapter = new NumericWheelAdapter(-5, 12, 1, "%02d");
        assertEquals(18, adapter.getItemsCount());
        assertEquals("-5", adapter.getItem(0));
        assertEquals("12", adapter.getItem(17));
        assertNull(adapter.getItem(18));
        assertEquals(3, adapter.getMaximumLength());
    }
}
