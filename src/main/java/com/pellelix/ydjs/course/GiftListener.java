/*
 * Single callback that hands over four strings: price, name, id and size.
 */
package com.pellelix.ydjs.course;

public interface GiftListener {
    void choose(String price, String name, String id, String size);
}
