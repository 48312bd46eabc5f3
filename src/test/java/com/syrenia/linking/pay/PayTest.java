/*
 * Tests coin payments from the user centre, where resource_tv reads "临豆" followed by the balance.
 * Each test signs in as a fresh account with 10 coins, so balances stay independent. Recharge goes
 * through PayActivity's four-row list and the Alipay sheet, and PayTask's answer flag decides paid
 * or unpaid. A paid order raises the balance only after the test calls the notify URL with the
 * order number read from PayTask's log. Rewards subtract coins, and the custom-amount dialog turns
 * yuan into coins at ten per yuan.
 */
package com.syrenia.linking.pay;

import static com.syrenia.linking.login.Steps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.userCenter.UserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static ActivityController<UserCenterActivity> userCentre() throws Exception {
        // A new account per test keeps other tests' payments out of the balance.
        signInNew(10);
        ActivityController<UserCenterActivity> uc = Robolectric.buildActivity(UserCenterActivity.class).setup();
        // Polls until the balance text has loaded as the prefix followed by digits.
        TestServer.waitFor(() -> text(uc.get(), R.id.resource_tv).matches("临豆\\d+"));
        return uc;
    }

    private static int balance(ActivityController<UserCenterActivity> uc) {
        // substring(2) drops the two-character prefix, so "临豆10" gives 10.
        return Integer.parseInt(text(uc.get(), R.id.resource_tv).substring(2));
    }

    /** Taps the row's button (0: the first package, 60 for 6 yuan; 3: the custom amount). */
    private static void tapRow(PayActivity pay, int row) throws Exception {
        RecyclerView list = (RecyclerView) pay.findViewById(R.id.pay_list_rv);
        // Four rows mean the packages have loaded.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        // A 480 by 800 layout binds the rows as children, so the child index equals the row index
        // only while all four fit.
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).findViewById(R.id.money_num_btn).performClick();
    }

    /** Taps the first coin package and pays with Alipay in the sheet. */
    private static void payFirstPackage(PayActivity pay) throws Exception {
        tapRow(pay, 0);
        // The latest dialog is the payment sheet the row opened; its button starts the Alipay
        // payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
    }

    @Test
    public void rechargeUnpaidKeepsBalanceAndPaidRaisesIt() throws Exception {
        ActivityController<UserCenterActivity> uc = userCentre();
        int before = balance(uc);
        click(uc.get(), R.id.recharge_btn);
        PayActivity pay = next(uc.get());
        payFirstPackage(pay);
        // PayTask answers unpaid by default, which gives the failure toast.
        TestServer.waitFor(() -> toast("支付失败"));
        // Only the second attempt is paid; the finally block restores the unpaid answer for other
        // tests.
        PayTask.setAnswerPaid(true);
        try {
            payFirstPackage(pay);
            TestServer.waitFor(() -> toast("订单确认中...") || toast("支付成功"));
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // Alipay's server tells the app's server of the payment at the order's notify_url
        Matcher order = Pattern.compile("out_trade_no=\"([^\"]+)\".*: paid").matcher(ShadowLog.getLogsForTag("PayTask").get(1).msg);
        // The second PayTask log entry belongs to the paid attempt and must carry an out_trade_no.
        assertTrue(order.find());
        // The notify URL goes through ApiUrls.at, with TRADE_SUCCESS and the order number
        // appended; opening and closing the stream sends the request.
        new URL(ApiUrls.at("http://billing.example:8080/alipay_service/notify_url.php?trade_status=TRADE_SUCCESS&out_trade_no=")
                + order.group(1)).openStream().close();
        // Pause and resume make the user centre reload, and the first package adds 60 coins.
        uc.pause().resume();
        TestServer.waitFor(() -> balance(uc) == before + 60);
    }

    @Test
    public void rewardTakesCoinsFromBalance() throws Exception {
        ActivityController<UserCenterActivity> uc = userCentre();
        int before = balance(uc);
        // Sends a reward with the arguments "1001" and "5" straight through AlipayPayer; the
        // balance must drop by 5.
        new AlipayPayer(uc.get()).sendReward("1001", "5");
        TestServer.waitFor(() -> toast("打赏成功"));
        uc.pause().resume();
        TestServer.waitFor(() -> balance(uc) == before - 5);
    }

    @Test
    public void rechargeCustomAmountUnpaidKeepsBalance() throws Exception {
        ActivityController<UserCenterActivity> uc = userCentre();
        int before = balance(uc);
        click(uc.get(), R.id.recharge_btn);
        PayActivity pay = next(uc.get());
        tapRow(pay, 3);
        Dialog amount = ShadowDialog.getLatestDialog();
        ((TextView) amount.findViewById(R.id.editText)).setText("12");
        // 12 yuan shows as 120 coins.
        assertEquals("120", ((TextView) amount.findViewById(R.id.show_coin)).getText().toString());
        amount.findViewById(R.id.confirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("12.0元", ((TextView) sheet.findViewById(R.id.payCount)).getText().toString());
        sheet.findViewById(R.id.button).performClick();
        TestServer.waitFor(() -> toast("支付失败"));
        // The first PayTask log entry is this order, whose total_fee must be 12.0.
        assertTrue(ShadowLog.getLogsForTag("PayTask").get(0).msg.contains("total_fee=\"12.0\""));
        assertEquals(before, balance(uc));
    }

    @Test
    public void customRowOfAnyFlagTakesAFractionalAmount() throws Exception {
        // The custom flag is "1" instead of "true" only while the list loads inside tapRow, and is
        // restored afterwards.
        TestServer.server.isCustom = "1";
        try {
            tapRow(Robolectric.buildActivity(PayActivity.class).setup().get(), 3);
        } finally {
            TestServer.server.isCustom = "true";
        }
        Dialog amount = ShadowDialog.getLatestDialog();
        for (String zero : new String[]{".", "0."}) {   // "." is the first key of ".5"
            ((TextView) amount.findViewById(R.id.editText)).setText(zero);
            amount.findViewById(R.id.confirm).performClick();
            // The same dialog staying the latest means confirm was refused and no sheet opened.
            assertSame(amount, ShadowDialog.getLatestDialog());
        }
        ((TextView) amount.findViewById(R.id.editText)).setText("0.5");
        // 0.5 yuan gives 5 coins, and the sheet then shows "0.5元".
        assertEquals("5", ((TextView) amount.findViewById(R.id.show_coin)).getText().toString());
        amount.findViewById(R.id.confirm).performClick();
        assertEquals("0.5元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payCount)).getText().toString());
    }
}
