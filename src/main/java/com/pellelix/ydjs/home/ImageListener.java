package com.pellelix.ydjs.home;

/**
 * describe: 图片点击选择监听
 */
public interface ImageListener {

    //选择最新专辑
    void chooseTop();

    //选择最新推荐
    void chooseLast(String id);

}
