/*
 * Single-method callback through which an adapter hands an item position to the activity that owns
 * it.
 */
package com.pellelix.ydjs.lib;

public interface LibCardListener{
    void selector(int position);
}
