/*
 * Robolectric tests for addresses, checkout, coupons, payment, orders and the WeChat pay result
 * screen, built on MineTestBase helpers and an in-process API server. The field last holds the
 * picker screen most recently opened from checkout. returned() hands that picker's result back to
 * the BuyActivity through receiveResult, so every picker must be stored in last first. Payments
 * start unpaid: payAlipay waits for the user-cancel toast and reads the order number by
 * reflection. PaidOrders.markPaid then changes the server record, so a later pay result shows the
 * success dialog. The dialog helpers find dialogs through the latest one Robolectric tracks.
 */
package com.pellelix.ydjs.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.OrderMineAdapter;
import com.pellelix.ydjs.course.CourseMineActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.custom.BottomDialog;
import com.pellelix.ydjs.data.OrderMineData;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import apistub.ApiServer;
import apistub.PaidOrders;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Addresses, checkout and payment, coupons, orders and the WeChat pay result (J43–J48, J54). */
public class MineBuyTest extends MineTestBase {
    /**
     * Message of the dialog that appears once a payment is confirmed as paid.
     */
    static final String PAID = "您已成功购买此课程，请前往我的课程确认";
    /**
     * Picker screen last opened from checkout, either the address list or the coupon list. It is
     * set by coupons, chooseAddress and j43, and read by returned.
     */
    private Activity last;

    @Test
    public void j43AddressesListChooseForCheckoutAndDelete() {
        signIn();
        BuyActivity buy = buy("2");
        click(buy, R.id.tv_acbuy_edit);
        AddressActivity list = next(buy, AddressActivity.class);
        addAddress(list, "张三", "13900000001", "中关村大街1号");
        addAddress(list, "李四", "13900000002", "望京街2号");
        // With two addresses the first row shows the one added first. Deleting it leaves one row,
        // and selecting that row finishes the list.
        assertEquals("张三", rowText(listRow(list, 2, 0), R.id.receiver));
        listRow(list, 2, 0).findViewById(R.id.delete).performClick();
        answer("您确定要删除该项地址", true);
        listRow(list, 1, 0).findViewById(R.id.ll_itaddress_select).performClick();
        // The list here was opened by the test itself rather than through chooseAddress, so it is
        // stored in last by hand.
        last = list;
        returned(buy);
        // The receiver label starts with a space. The address text is region then street, with no
        // separator.
        assertEquals(" 收货人： 李四（13900000002）", text(buy, R.id.tv_acbuy_receiver));
        assertEquals("收货地址： 北京市北京市朝阳区望京街2号", text(buy, R.id.tv_acbuy_address));
    }

    @Test
    public void aShownAddressCanBeChosenWhileTheListReloads() throws Exception {
        signIn();
        AddressActivity list = open(AddressActivity.class);
        addAddress(list, "张三", "13900000001", "中关村大街1号");
        addAddress(list, "李四", "13900000002", "望京街2号");
        listRow(list, 2, 0).findViewById(R.id.delete).performClick();
        answer("您确定要删除该项地址", true);
        Thread.sleep(1500); // the reloaded list arrives before the screen is redrawn
        ListView lv = list.findViewById(R.id.lv_acaddress_list);
        // Clicks the second row still drawn from before the reload. The result must carry that
        // row's address even though the reloaded list has only one entry.
        lv.getChildAt(1).findViewById(R.id.ll_itaddress_select).performClick();
        assertTrue(list.isFinishing());
        assertEquals("李四（13900000002）", shadowOf(list).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void j44AddressAddAndEditWithCityPicker() {
        signIn();
        AddressActivity list = open(AddressActivity.class);
        // The three numbers are the picker's province, city and district positions. The row then
        // shows the region they select followed by the street.
        addAddress(list, "王五", "13900000003", "科技园1栋", 2, 1, 0);
        assertEquals("收货地址:广东省深圳市南山区科技园1栋", rowText(listRow(list, 1, 0), R.id.detail_address));
        listRow(list, 1, 0).findViewById(R.id.edit).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        assertEquals("广东省深圳市南山区", text(edit, R.id.tv_acaddresse_city));
        type(edit, R.id.et_acaddresse_address, "科技园2栋");
        pickCity(edit, 3, 0, 0);
        ShadowToast.reset();
        click(edit, R.id.tv_acaddresse_save);
        waitToast("地址保存成功");
        // Returns to the list. The wait covers the list reloading with the edited region and
        // street.
        back(list);
        waitFor("edited", () -> "收货地址:浙江省杭州市西湖区科技园2栋".equals(rowText(listRow(list, 1, 0), R.id.detail_address)));
    }

    @Test
    public void addressFormChecksEachField() {
        signIn();
        AddressEditActivity edit = open(AddressEditActivity.class);
        // Each step fixes one more field, so each save refuses the next problem: empty name, a
        // 16-character name, empty phone, a 10-digit phone, then no region.
        String[][] steps = {{"", "", "请输入收货人姓名"}, {"一二三四五六七八九十一二三四五六", "", "您输入的姓名过长，请修改！"},
                {"赵六", "", "请输入手机号"}, {"赵六", "1390000000", "您输入的手机号错误，请修改！"},
                {"赵六", "13900000004", "请选择省市区"}};
        for (String[] s : steps) {
            type(edit, R.id.et_acaddresse_name, s[0]);
            type(edit, R.id.et_acaddresse_num, s[1]);
            click(edit, R.id.tv_acaddresse_save);
            assertEquals(s[2], toast());
        }
        click(edit, R.id.tv_acaddresse_city);
        // Cancelling the region picker shows the cancelled toast and leaves the region unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消", toast());
        // With no positions given, the picker keeps its first choices, which produce the region
        // asserted next.
        pickCity(edit);
        assertEquals("北京市北京市朝阳区", text(edit, R.id.tv_acaddresse_city));
        click(edit, R.id.tv_acaddresse_save);
        assertEquals("请输入详细地址", toast());
        // A 31-character detailed address is refused as too long, and the form stays open.
        type(edit, R.id.et_acaddresse_address, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        click(edit, R.id.tv_acaddresse_save);
        assertEquals("您输入的详细地址过长，请修改！", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void j45CheckoutFromCourseWithGiftAndAddressPaysUnpaidThenPaid() {
        signIn();
        OnlineClassActivity course = open(OnlineClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineClassActivity.class).putExtra("courseData", "2"));
        waitFor("course", () -> "立即购买".equals(text(course, R.id.tv_acbookd_buy)));
        click(course, R.id.tv_acbookd_buy);
        answer("是否购买课程？", true);
        BuyActivity buy = buy(started(course, BuyActivity.class));
        View row = rows(buy, R.id.rv_acbuy_list, 1).getChildAt(0);
        assertEquals("教资笔试系统精讲班", rowText(row, R.id.tv_itemcart_title));
        assertEquals("¥199.00", rowText(row, R.id.tv_itemcart_price));
        // The automatic coupon takes ¥20 off the ¥199 course, giving ¥179.
        assertEquals("已使用1张，共抵扣¥20", text(buy, R.id.tv_acbuy_coupon));
        assertEquals("¥179.00", text(buy, R.id.tv_acbuy_total));
        click(buy, R.id.tv_acOnlineC_gift);
        chooseGift(1);
        assertEquals("赠送真题卷三套", text(buy, R.id.tv_acOnlineC_gift));
        click(buy, R.id.tv_acbuy_edit);
        chooseAddress(buy);

        String first = payAlipay(buy);
        // After an unpaid order the ¥20 coupon is held by that order. Checkout reloads with the ¥5
        // coupon: 199 − 5 = 194.
        waitFor("reload", () -> "¥194.00".equals(text(buy, R.id.tv_acbuy_total)));
        click(buy, R.id.wechat);
        click(buy, R.id.tv_acbuy_pay);
        // Paying by WeChat creates a new order, so orderNo changes from the Alipay order's number.
        waitFor("WeChat order", () -> !first.equals(field(buy, "orderNo")));
        waitFor("PayReq to the WeChat SDK", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq")));
        // Marking the order paid on the server means the success result (errCode 0) is confirmed
        // and the dialog appears.
        PaidOrders.markPaid(ApiServer.start().store, (String) field(buy, "orderNo"));
        open(WXPayEntryActivity.class, wxPay(0));
        View done = dialog(PAID).getWindow().getDecorView();
        assertEquals("返回首页", rowText(done, R.id.tv_dldefined_negative));
        assertEquals("查看课程", rowText(done, R.id.tv_dldefined_positive));
        // Confirming opens the user's courses and finishes checkout.
        answer(PAID, true);
        started(buy, CourseMineActivity.class);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void payingNeedsAnAddressForABookAndAGiftWhenOffered() {
        signIn();
        BuyActivity buy = buy("2");
        String address = "请选择收货地址，便于我们向您的地址发送教材！";
        click(buy, R.id.tv_acbuy_pay);
        answer(address, false);
        // Declining the address prompt opens no address list.
        notStarted(AddressActivity.class);
        click(buy, R.id.tv_acbuy_pay);
        answer(address, true);
        chooseAddress(buy);
        click(buy, R.id.tv_acbuy_pay);
        answer("请选择您的赠品！", true);
        chooseGift(0);
        payAlipay(buy);
    }

    @Test
    public void j46CouponChoiceOrNoneChangesTheTotal() {
        signIn();
        BuyActivity buy = buy("2");
        RecyclerView rv = coupons(buy, 0);
        assertEquals("直播课满100减20", rowText(rv.getChildAt(0), R.id.tv_acoupon_title));
        assertEquals("¥5", rowText(rv.getChildAt(1), R.id.tv_itcoupon_money));
        // The coupon list opens with the first row selected. Choosing the second, worth ¥5, gives
        // 199 − 5 = 194.
        rv.getChildAt(1).performClick();
        returned(buy);
        assertEquals("已使用1张，共抵扣¥5.00", text(buy, R.id.tv_acbuy_coupon));
        assertEquals("¥194.00", text(buy, R.id.tv_acbuy_total));
        // Reopening marks the chosen second row as selected. "No coupon" restores the full ¥199.
        coupons(buy, 1);
        click(last, R.id.tv_acoupon_no);
        returned(buy);
        assertEquals("不使用优惠券", text(buy, R.id.tv_acbuy_coupon));
        assertEquals("¥199.00", text(buy, R.id.tv_acbuy_total));
    }

    @Test
    public void eachOrderIsChargedTheTotalShownAtCheckout() {
        signIn();
        BuyActivity buy = buy("12");
        // Course "12" costs ¥299. The second coupon takes ¥10 off, giving ¥289, and each order
        // after that gets the next total in shown.
        coupons(buy, 0).getChildAt(1).performClick();
        returned(buy);
        // the chosen coupon; the automatic one (the first is held by the unpaid order); none
        String[] shown = {"¥289.00", "¥249.00", "¥299.00"};
        for (String total : shown) {
            waitFor("total " + total, () -> total.equals(text(buy, R.id.tv_acbuy_total)));
            payAlipay(buy);
        }
        // After three orders no coupon applies and the coupon row is hidden.
        assertEquals(View.GONE, buy.findViewById(R.id.fl_acbuy_coupon).getVisibility());
        RecyclerView orders = orders(open(OrderMineActivity.class), OrderNoFragment.class, 3);
        for (int i = 0; i < 3; i++) {
            // The unpaid list shows newest first, so row i holds shown[2 − i]. substring(1) drops
            // the currency sign.
            assertEquals("应付金额： " + shown[2 - i].substring(1), rowText(orders.getChildAt(i), R.id.tv_itOrderM_price));
        }
    }

    @Test
    public void alipayUnpaidShowsItsMessageAndPaidIsCheckedWithTheServer() {
        signIn();
        BuyActivity buy = buy("3");
        payAlipay(buy);
        // An unpaid Alipay result leaves the checkout note hidden.
        assertEquals(View.GONE, buy.findViewById(R.id.tv_acbuy_note).getVisibility());
        Map<String, String> paid = new LinkedHashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"code\":\"10000\",\"msg\":\"Success\"}");
        // Sends checkout's own handler the message (what 124) that carries an Alipay result map
        // reporting success.
        Handler alipay = (Handler) field(buy, "mHandler");
        alipay.obtainMessage(124, paid).sendToTarget();
        long end = System.currentTimeMillis() + 1500;
        // Waits 1.5 s of wall-clock time. No dialog appears, because the server still has the
        // order as unpaid.
        waitFor("server check", () -> System.currentTimeMillis() > end);
        assertNull(showing());

        PaidOrders.markPaid(ApiServer.start().store, (String) field(buy, "orderNo"));
        // The same message after markPaid brings the success dialog. Declining it finishes
        // checkout without opening the user's courses.
        alipay.obtainMessage(124, paid).sendToTarget();
        dialog(PAID);
        answer(PAID, false);
        notStarted(CourseMineActivity.class);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void j47MyCouponsInThreeTabs() {
        signIn();
        CouponMineActivity mine = open(CouponMineActivity.class);
        int[] tabs = {R.id.tv_acidea_title, R.id.tv_acidea_idea, R.id.tv_acidea_tri};
        Class<?>[] pages = {CouponMineFragment.class, CouponOneFragment.class, CouponTwoFragment.class};
        String[] first = {"网校课满200减50", "直播课满100减20", "网校课满200减50"};
        // Each tab must be selected and show its page. The first page lists 4 coupons and the
        // other two list 2 each.
        for (int t = 0; t < 3; t++) {
            click(mine, tabs[t]);
            assertTrue(mine.findViewById(tabs[t]).isSelected());
            RecyclerView rv = list(mine, pages[t], R.id.rv_acoupon_list, t == 0 ? 4 : 2);
            assertEquals(first[t], rowText(rv.getChildAt(0), R.id.tv_acoupon_title));
        }
    }

    @Test
    public void j48OrdersCancelContinuePayingAndOpenThePaidCourse() {
        signIn();
        // Creates three unpaid orders and marks the third paid, so the unpaid tab holds 2 orders
        // and the paid tab 1.
        order("3");
        order("5");
        PaidOrders.markPaid(ApiServer.start().store, order("6"));
        OrderMineActivity orders = open(OrderMineActivity.class);
        RecyclerView unpaid = orders(orders, OrderNoFragment.class, 2);
        assertEquals("未支付", rowText(unpaid.getChildAt(0), R.id.tv_itOrderM_status));
        unpaid.getChildAt(0).findViewById(R.id.tv_itOrderM_cancel).performClick();
        // A cancelled order keeps its row with the cancelled label, and its continue button is
        // hidden.
        waitFor("cancelled", () -> "已取消".equals(rowText(unpaid.getChildAt(0), R.id.tv_itOrderM_status)));
        assertEquals(View.GONE, unpaid.getChildAt(0).findViewById(R.id.tv_itOrderM_continue).getVisibility());
        unpaid.getChildAt(1).findViewById(R.id.tv_itOrderM_continue).performClick();
        // Declining the payment-method dialog ends with the user-cancel toast.
        answer("请选择您的支付方式", false);
        waitToast("用户取消");

        click(orders, R.id.tv_accourse_list);
        View done = orders(orders, OrderMineFragment.class, 1).getChildAt(0);
        assertEquals("已支付", rowText(done, R.id.tv_itOrderM_status));
        assertEquals("付款方式： 支付宝", rowText(done, R.id.tv_itOrderM_way));
        // On a paid row the cancel view is the "view course" button. It opens the player with the
        // course id.
        done.findViewById(R.id.tv_itOrderM_cancel).performClick();
        assertEquals("6", started(orders, OnlinePlayActivity.class).getStringExtra("courseData"));
    }

    @Test
    public void paidOrdersNextPageComesOnceForRepeatedFlicks() {
        signIn();
        String id = SPUtil.get(RuntimeEnvironment.getApplication(), "sp_user_id", "");
        // Creates and marks paid one order for each course from 2 to 7, six in all, through the
        // API. The first page of the paid tab shows 5.
        for (int c = 2; c <= 7; c++) {
            PaidOrders.markPaid(ApiServer.start().store, call("https://api.course-shop.example/app/order/create",
                    "user_id", id, "id", String.valueOf(c), "pay_type", "1").optString("orderno"));
        }
        OrderMineActivity orders = open(OrderMineActivity.class);
        click(orders, R.id.tv_accourse_list);
        RecyclerView rv = orders(orders, OrderMineFragment.class, 5);
        // Scrolls to the fifth row, so the next swipes reach the end of the list.
        MineTest.row(rv, 4);
        synchronized (ApiServer.start().store) { // the next page is slow to come
            MineTest.swipeUp(rv);
            MineTest.swipeUp(rv);
        }
        long end = System.currentTimeMillis() + 1500;
        waitFor("next page", () -> System.currentTimeMillis() > end);
        // Six rows means the second page was appended exactly once for the two flicks.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    @Test
    public void orderStatusLabelsAndButtons() {
        OrderMineAdapter adapter = new OrderMineAdapter(RuntimeEnvironment.getApplication());
        List<OrderMineData> list = new ArrayList<>();
        for (String s : new String[]{"0", "1", "2", "3", "6", "9"}) {
            // Builds orders with statuses 0, 1, 2, 3, 6 and 9 through Gson. Each is bound into one
            // reused holder.
            list.add(new Gson().fromJson("{shop_status:" + s + ",pay_amount:'9.00',payment_method:'微信支付'}", OrderMineData.class));
        }
        adapter.setList(list);
        RecyclerView.Adapter a = adapter;
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        String[] shown = {"未支付 取消支付 继续支付", "已支付 查看课程 实付金额： 9.00 付款方式： 微信支付", "退款中", "已退款", "已取消", "其他"};
        int[] ids = {R.id.tv_itOrderM_status, R.id.tv_itOrderM_cancel, R.id.tv_itOrderM_continue, R.id.tv_itOrderM_money,
                R.id.tv_itOrderM_way};
        for (int i = 0; i < shown.length; i++) {
            a.bindViewHolder(h, i);
            StringBuilder b = new StringBuilder();
            for (int id : ids) {
                View v = h.itemView.findViewById(id);
                // Joins the texts of the visible views in ids order. Status 0 shows the unpaid
                // label with its two buttons; status 9 falls to the "other" label.
                b.append(v.getVisibility() == View.VISIBLE ? " " + rowText(h.itemView, id) : "");
            }
            assertEquals(shown[i], b.toString().trim());
        }
    }

    @Test
    public void j54WeChatPayResultReachesTheOrdersList() {
        signIn();
        order("3");
        OrderMineActivity orders = open(OrderMineActivity.class);
        orders(orders, OrderNoFragment.class, 1).getChildAt(0).findViewById(R.id.tv_itOrderM_continue).performClick();
        answer("请选择您的支付方式", true);
        Fragment page = page(orders, OrderNoFragment.class);
        // orderNo on the unpaid page is set once the WeChat pay request goes out.
        waitFor("WeChat pay request", () -> field(page, "orderNo") != null);
        // Result −2 (cancelled) finishes the screen with the cancel toast. Result −1 shows the
        // failure toast. Neither leaves a dialog.
        assertTrue(open(WXPayEntryActivity.class, wxPay(-2)).isFinishing());
        assertEquals("您已取消微信支付", toast());
        open(WXPayEntryActivity.class, wxPay(-1));
        assertEquals("微信支付失败，请稍后重试！", toast());
        assertNull(showing());

        PaidOrders.markPaid(ApiServer.start().store, (String) field(page, "orderNo"));
        open(WXPayEntryActivity.class, wxPay(0));
        dialog(PAID);
        // With the order paid, the unpaid list is empty while the success dialog is still up.
        // Declining the dialog then finishes the orders screen.
        orders(orders, OrderNoFragment.class, 0);
        answer(PAID, false);
        assertTrue(orders.isFinishing());
    }

    private RecyclerView coupons(BuyActivity buy, int selected) {
        click(buy, R.id.fl_acbuy_coupon);
        last = next(buy, CouponActivity.class);
        // Records the picker in last and waits for its two coupon rows. Exactly the row at
        // selected must carry the selection mark.
        RecyclerView rv = rows(last, R.id.rv_acoupon_list, 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(i == selected, rv.getChildAt(i).findViewById(R.id.iv_itcoupon_select).isSelected());
        }
        return rv;
    }

    /** The finished picker's result back to checkout. */
    private void returned(BuyActivity buy) {
        assertTrue(last.isFinishing());
        // The coupon picker finishes with result code 125 and the address picker with 123.
        assertEquals(last instanceof CouponActivity ? 125 : 123, shadowOf(last).getResultCode());
        // Delivers the picker's result to checkout's onActivityResult, marked with the picker's
        // component.
        shadowOf(buy).receiveResult(new Intent().setComponent(last.getComponentName()), shadowOf(last).getResultCode(),
                shadowOf(last).getResultIntent());
    }

    private void chooseAddress(BuyActivity buy) {
        last = next(buy, AddressActivity.class);
        // Adds one address and selects it, so checkout shows that receiver.
        addAddress((AddressActivity) last, "张三", "13900000001", "中关村大街1号");
        listRow(last, 1, 0).findViewById(R.id.ll_itaddress_select).performClick();
        returned(buy);
        assertEquals(" 收货人： 张三（13900000001）", text(buy, R.id.tv_acbuy_receiver));
    }

    private static void chooseGift(int index) {
        // The gift dialog is the BottomDialog singleton. The wait covers its two gifts loading.
        BottomDialog gifts = BottomDialog.getInstance();
        assertTrue(gifts.getDialog().isShowing());
        RecyclerView rv = gifts.getView().findViewById(R.id.rv_dlbottom_gift);
        waitFor("gifts", () -> rv.getChildCount() == 2);
        rv.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a gift removes the dialog fragment.
        assertFalse(gifts.isAdded());
    }

    /** Pays by Alipay (the stand-in answers unpaid); returns the order number. */
    private static String payAlipay(BuyActivity buy) {
        // Clears old toasts so only this payment's cancel toast ends the wait.
        ShadowToast.reset();
        click(buy, R.id.tv_acbuy_pay);
        waitToast("支付宝支付用户取消");
        return (String) field(buy, "orderNo");
    }

    /** An unpaid order; the user leaves checkout. */
    private String order(String course) {
        BuyActivity buy = buy(course);
        String no = payAlipay(buy);
        // Leaves checkout by its back button, keeping the order unpaid on the server.
        close(buy, R.id.iv_acbuy_back);
        return no;
    }

    private static Dialog dialog(String message) {
        // Waits until the latest dialog is showing and its message view has exactly this text.
        waitFor("dialog " + message, () -> showing() != null && message.equals(rowText(showing().getWindow().getDecorView(), R.id.tv_dldefined_message)));
        return showing();
    }

    private static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is no longer showing.
        return d != null && d.isShowing() ? d : null;
    }

    private static void notStarted(Class<?> cls) {
        // Peeks at the next started activity, so the queue is left as it was.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(next == null || !cls.getName().equals(next.getComponent().getClassName()));
    }

    private static Fragment page(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Skips instances whose view is not created yet, so callers can read the list inside
            // it.
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView list(FragmentActivity a, Class<?> type, int id, int count) {
        waitFor(type.getSimpleName(), () -> page(a, type) != null);
        RecyclerView rv = page(a, type).getView().findViewById(id);
        // For a non-zero count, the rows must also be laid out, so getChildAt works. An empty list
        // needs no children.
        waitFor(count + " rows", () -> rv.getAdapter().getItemCount() == count && (count == 0 || rv.getChildCount() > 0));
        return rv;
    }

    private static RecyclerView orders(FragmentActivity a, Class<?> type, int count) {
        return list(a, type, R.id.rv_acOrderM_list, count);
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField only sees fields declared on the object's own class, not its
            // superclasses. Any reflection failure fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** WeChat's intent to the pay result screen, made with the SDK's classes. */
    private static Intent wxPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        String wx = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        // Adds the SDK version, the WeChat package and the content. The checksum is computed by
        // the SDK from those same three values, so it matches the extras beside it.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT).putExtra(ConstantsAPI.APP_PACKAGE, wx)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, wx));
    }
}
