/*
 * An order line item with string fields for id, name, cover image, unit price, points type and
 * quantity. Price and quantity are also held as text.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 订单商品
 */
public class BuyData extends BaseData {
    /**
     * id and type have setters but no getters here.
     */
    private String id;
    private String name;//名称
    private String img;//封面
    private String price;//单价
    private String type;//积分类型
    private String num;//数量

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
