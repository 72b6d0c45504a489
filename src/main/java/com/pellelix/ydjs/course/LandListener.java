/*
 * Callback pair with separate no-argument methods for landscape and portrait.
 */
package com.pellelix.ydjs.course;

public interface LandListener {
    void landscape();

    void portrait();
}
