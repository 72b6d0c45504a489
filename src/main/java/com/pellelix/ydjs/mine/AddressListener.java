package com.pellelix.ydjs.mine;

public interface AddressListener {
    /**
     * 选择地址
     *
     * @param id      地址id
     * @param name    地址名字
     * @param address 地址详细信息
     */
    void setSelect(String id, String name, String address);

    /**
     * 设置默认地址
     *
     * @param id   地址ID
     * @param name 地址名字
     * @param info 地址详细信息
     */
    void setDefault(String id, String name, String info);

    void setDelete(String id);
}
