// 轮播图点击监听：Banner 1.4 API 的替身（stand-in），不是真正的 SDK。
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
