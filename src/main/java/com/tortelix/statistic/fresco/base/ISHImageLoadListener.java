/*
 * Callback pair for image loads: failure receives an id and the throwable, and success receives
 * the id with the width and height.
 */
package com.tortelix.statistic.fresco.base;

public interface ISHImageLoadListener {
    void onFailure(String id, Throwable throwable);
    void onSuccess(String id, int width, int height);
}
