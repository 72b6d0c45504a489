package com.pellelix.ydjs.course;

/**
 * Callbacks from playlist views; every argument is a position in a list.
 */
public interface LiveListener {
    /**
     * 点击切换播放列表
     * @param pos
     */
    void select(int pos);

    /**
     * 打开关闭listview
     * @param groupPosition
     * @param childCount
     */
    void hide(int groupPosition, int childCount);

    /**
     * 大列表选择
     * @param pos
     */
    void file(int pos);

    /**
     * 回放列表
     * @param pos
     */
    void selectItem(int pos);
}
