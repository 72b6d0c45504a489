package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 显示/隐藏窗口 数据
 */
public class PopupData extends BaseData {
}
