/*
 * Lets a wheel picker read the item count, each item's text and the widest length.
 */
package com.zendevo.cloudipc.userwidget.pickview;

// The items of a wheel picker.
public interface WheelViewAdapter {
    int getItemsCount();

    String getItem(int index);

    // the length of the widest item, for the wheel's width
    int getMaximumLength();
}
