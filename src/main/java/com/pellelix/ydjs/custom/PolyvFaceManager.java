/*
 * A singleton, built eagerly, that holds a fixed lookup table from bracketed face names to mipmap
 * resource ids.
 */
package com.pellelix.ydjs.custom;

import com.pellelix.ydjs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情名称 → 表情图片
 */
public class PolyvFaceManager {
    private static final PolyvFaceManager instance = new PolyvFaceManager();
    private final Map<String, Integer> faces = new HashMap<>();

    private PolyvFaceManager() {
        faces.put("[微笑]", R.mipmap.polyv_33);
        faces.put("[再见]", R.mipmap.polyv_71);
    }

    public static PolyvFaceManager getInstance() {
        return instance;
    }

    /**
     * 没有该表情时返回 -1
     */
    public int getFaceId(String name) {
        // The lookup is an exact string match that includes the brackets. "[微笑]" returns its
        // mipmap id, while "微笑" or null returns -1.
        Integer id = faces.get(name);
        return id != null ? id : -1;
    }
}
