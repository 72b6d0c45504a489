/*
 * Caches child views per row view in a SparseArray stored as the row's tag, so findViewById runs
 * only once per id for each row.
 */
package com.pellelix.ydjs.custom;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：子控件保存在 convertView 的 tag 中
 */
public class PolyvViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must not be used for anything else, or this cast fails.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        // An id that findViewById cannot find is stored as null and looked up again on every call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
