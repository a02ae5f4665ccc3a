/*
 * Contract for setting a border's width and colour, both as raw ints with no unit or range fixed
 * here.
 */
package com.tortelix.statistic.fresco.base;

public interface ISHCircleImageView {
    void setBorderWidth(int width);
    void setBorderColor(int color);
}
