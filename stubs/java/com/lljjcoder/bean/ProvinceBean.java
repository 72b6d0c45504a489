// 省市区选择器的数据项：城市选择器 SDK 的替身（stand-in），不是真正的 SDK。
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
