/*
 * An order list model: order number, product name and content, payable and paid amounts, status,
 * payment method, creation time and the linked course or book id, all held as strings.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 我的订单
 */
public class OrderMineData extends BaseData {
    private String id;
    private String numbers;//订单号
    private String shop_name;//商品名称
    private String shop_content;//订单内容
    /**
     * The payable amount, read through getTotai. It is kept apart from pay_amount, which is the
     * amount actually paid.
     */
    private String totai;//应付金额
    private String shop_status;//订单状态
    private String pay_amount;//实付金额
    private String payment_method;//付款方式
    private String created_at;//订单时间
    private String class_or_book_id;//课程/图书ID

    public String getId() {
        return id;
    }

    public String getNumbers() {
        return numbers;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_content() {
        return shop_content;
    }

    public String getTotai() {
        return totai;
    }

    public String getShop_status() {
        return shop_status;
    }

    /**
     * shop_status is the only field with a setter, so status is the one value that can change
     * after the object is built.
     */
    public void setShop_status(String shop_status) {
        this.shop_status = shop_status;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getClass_or_book_id() {
        return class_or_book_id;
    }
}
