package com.syrenia.linking.pay;

import static com.syrenia.linking.login.Steps.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;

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
        signInNew(10);
        ActivityController<UserCenterActivity> uc = Robolectric.buildActivity(UserCenterActivity.class).setup();
        TestServer.waitFor(() -> text(uc.get(), R.id.resource_tv).matches("临豆\\d+"));
        return uc;
    }

    private static int balance(ActivityController<UserCenterActivity> uc) {
        return Integer.parseInt(text(uc.get(), R.id.resource_tv).substring(2));
    }

    /** Taps the first coin package (60 for 6 yuan) and pays with Alipay in the sheet. */
    private static void payFirstPackage(PayActivity pay) throws Exception {
        RecyclerView list = (RecyclerView) pay.findViewById(R.id.pay_list_rv);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.money_num_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
    }

    @Test
    public void rechargeUnpaidKeepsBalanceAndPaidRaisesIt() throws Exception {
        ActivityController<UserCenterActivity> uc = userCentre();
        int before = balance(uc);
        click(uc.get(), R.id.recharge_btn);
        PayActivity pay = next(uc.get());
        payFirstPackage(pay);
        TestServer.waitFor(() -> toast("支付失败"));
        PayTask.setAnswerPaid(true);
        try {
            payFirstPackage(pay);
            TestServer.waitFor(() -> toast("订单确认中...") || toast("支付成功"));
        } finally {
            PayTask.setAnswerPaid(false);
        }
        // Alipay's server tells the app's server of the payment at the order's notify_url
        Matcher order = Pattern.compile("out_trade_no=\"([^\"]+)\".*: paid").matcher(ShadowLog.getLogsForTag("PayTask").get(1).msg);
        assertTrue(order.find());
        new URL(ApiUrls.at("http://billing.example:8080/alipay_service/notify_url.php?trade_status=TRADE_SUCCESS&out_trade_no=")
                + order.group(1)).openStream().close();
        uc.pause().resume();
        TestServer.waitFor(() -> balance(uc) == before + 60);
    }

    @Test
    public void rewardTakesCoinsFromBalance() throws Exception {
        ActivityController<UserCenterActivity> uc = userCentre();
        int before = balance(uc);
        new AlipayPayer(uc.get()).sendReward("1001", "5");
        TestServer.waitFor(() -> toast("打赏成功"));
        uc.pause().resume();
        TestServer.waitFor(() -> balance(uc) == before - 5);
    }
}
