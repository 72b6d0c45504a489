/*
 * Callback that receives a selected entry's name and id as strings.
 */
package com.pellelix.ydjs.home;

public interface RegionListener {
    void setSelect(String name, String id);
}
