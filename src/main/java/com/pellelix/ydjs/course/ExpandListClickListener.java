package com.pellelix.ydjs.course;

/**
 * Callbacks from an expandable list: selecting, collapsing and expanding entries.
 */
public interface ExpandListClickListener {
    /**
     * 选择切换
     * @param position 序号
     */
    void select(int position);

    /**
     * 隐藏展开列表
     * @param groupPosition
     * @param childCount
     */
    void onHideChildren(int groupPosition, int childCount);

    /**
     * 点击listView后加载的列表
     * @param position
     */
    void onExpandChildren(int position);
}
