/*
 * Maps each widget refresh choice to a fixed index and a refresh period in minutes. Two static
 * lookups turn a stored index or minute count back into a constant, and both return MINUTE_30 for
 * any value they do not match.
 */
package com.lordelor.util.weatheri.data;

public enum WidgetUpdatePeriod {
    /**
     * MANUAL has period 0, so getByPeriod(0) returns MANUAL rather than a timed period.
     */
    MANUAL(0, 0),
    MINUTE_30(1, 30),
    HOUR_1(2, 60),
    HOUR_3(3, 3 * 60),
    HOUR_6(4, 6 * 60);

    private int index = 0;
    private long periodMinute = 0;
    WidgetUpdatePeriod(int index, long periodMinute) {
        this.index = index;
        this.periodMinute = periodMinute;
    }

    public int getIndex() {
        return index;
    }

    public long getPeriodMinute() {
        return periodMinute;
    }

    /**
     * Compares against each constant's minutes in turn, so 60 gives HOUR_1 and 180 gives HOUR_3.
     * An unlisted value such as 45 gives MINUTE_30, never null.
     */
    public static WidgetUpdatePeriod getByPeriod(long periodMinute) {
        if (periodMinute == MANUAL.getPeriodMinute()) {
            return MANUAL;
        } else if (periodMinute == MINUTE_30.getPeriodMinute()) {
            return MINUTE_30;
        } else if (periodMinute == HOUR_1.getPeriodMinute()) {
            return HOUR_1;
        } else if (periodMinute == HOUR_3.getPeriodMinute()) {
            return HOUR_3;
        } else if (periodMinute == HOUR_6.getPeriodMinute()) {
            return HOUR_6;
        } else {
            return MINUTE_30;
        }
    }

    /**
     * Indexes 0 to 4 map in declaration order. Anything else, such as -1 or 7, falls through to
     * MINUTE_30.
     */
    public static WidgetUpdatePeriod getByIndex(int index) {
        if (index == MANUAL.getIndex()) {
            return MANUAL;
        } else if (index == MINUTE_30.getIndex()) {
            return MINUTE_30;
        } else if (index == HOUR_1.getIndex()) {
            return HOUR_1;
        } else if (index == HOUR_3.getIndex()) {
            return HOUR_3;
        } else if (index == HOUR_6.getIndex()) {
            return HOUR_6;
        } else {
            return MINUTE_30;
        }
    }
}
