package com.zendevo.cloudipc.userwidget.pickview;

/**
 * Numeric wheel adapter.
 */

//数字转轮的Adapter
public class NumericWheelAdapter implements WheelViewAdapter {

    // Values
    private int minValue;
    /**
     * step scales the whole value, so the count of items comes from minValue..maxValue alone and
     * step never changes it.
     */
    private int maxValue;
    private int step = 1;
    // format
    private String format;

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     *
     * @param maxValue
     *            the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue, int step,
                               String format) {

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.step = step;
    }

    /**
     * Constructor
     *
     * @param minValue
     *            the wheel min value
     * @param maxValue
     *            the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue, int step) {
        this(minValue, maxValue, step, null);
    }

    /**
     * Default constructor
     *
     */
    public NumericWheelAdapter() {
        this(0, 9, 1);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // The offset is added before scaling: with minValue 2 and step 5, index 0 gives "10"
            // and index 1 gives "15".
            int value = (minValue + index) * step; // 扩大或缩小数值
            return format != null ? String.format(format, value) : Integer
                    .toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 0..9 gives 10 items. When maxValue is minValue - 1 the count
        // is 0, and getItem then returns null for every index.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // The items show the values scaled by step, so their widths are taken the same way.
        int max = Math.max(Math.abs(maxValue * step), Math.abs(minValue * step));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            // This adds one character for the minus sign. For -5..12 the larger magnitude is 12,
            // which is 2 digits, so the result is 3.
            maxLen++;
        }
        return maxLen;
    }

    public int getStep()
    {
        return step;
    }
}
