/*
 * A mutable pair of integer width and height. The float constructor truncates toward zero, so 2.9
 * gives 2.
 */
package org.caltavio.utils;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Fractions are dropped.
     */
    public Size(float width, float height) {
        this((int) width, (int) height);
    }
}
