/*
 * Runs one payment through the Alipay SDK: startPay builds an unsigned order string and posts it
 * to a signing endpoint (request 199). The signed reply stores orderKey and payInfo and starts
 * payRunnable on a worker thread, which calls PayTask and hands the raw result to handler. On
 * status "9000", handler calls queryPayResult (request 200) to ask the server to confirm the
 * order. The fields unsignedOrder, outTradeNo, orderKey and payInfo carry state between these
 * steps, so one instance serves one payment. sendReward is a separate reward request (201) that
 * shares only the requester and the toast handling.
 */
package com.syrenia.linking.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付
 */
public class AlipayPayer implements ResponseCallback {

    private Context context;
    private HttpRequester requester;
    private String payInfo, signature, orderKey, outTradeNo;
    private String unsignedOrder;

    /**
     * The context must be an Activity, because it is cast for PayTask here; any other Context
     * throws ClassCastException at construction.
     */
    public AlipayPayer(final Context context) {
        this.context = context;
        // The requester reports back to this object, so every request it sends is routed through
        // responseSuccess or responseError by its id.
        requester = new VolleyHttpRequester(this);
        payTask = new PayTask((Activity) context);
    }

    @Override
    public void responseError(int requestId) {
        // Shown for a failure on any of the three request ids, so the message cannot tell signing,
        // confirmation and reward failures apart.
        CustomToast.showToast(context, "网络错误", Toast.LENGTH_SHORT);
    }

    @Override
    public void responseSuccess(JSONObject json, int requestId) {
        if (requestId == 199) {
            try {
                // A non-zero error code is ignored silently, so no payment starts and the user
                // gets no message.
                if (json.getInt("error") == 0) {
                    JSONObject msg = json.getJSONObject("msg");
                    orderKey = msg.getString("order_key");
                    signature = msg.getString("sign");
                    // Appends the signature to the exact string that was sent for signing, e.g.
                    // partner="…"&…&return_url="…"&sign="abc"&sign_type="RSA"; any change to
                    // unsignedOrder after signing would break the match.
                    payInfo = unsignedOrder + "&sign=\"" + signature + "\"&" + signTypeParam();
                    // PayTask.pay blocks until the payment UI returns, so it runs off the calling
                    // thread and posts its result back through handler.
                    new Thread(payRunnable).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestId == 200) {           //确认服务器的支付情况
            try {
                // Here "msg" is read as an integer, not an object; 1 means the server confirmed
                // the payment, and any other value is shown as still being confirmed.
                if (json.getInt("msg") == 1) {
                    Log.d("pay", LogUtils.formatMessage("服务端确认成功"));
                    CustomToast.showToast(context, "支付成功", Toast.LENGTH_SHORT);
                } else {
                    Log.d("pay", LogUtils.formatMessage("服务端确认失败"));
                    CustomToast.showToast(context, "订单确认中...", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestId == 201) {
            try {
                if (json.getInt("error") == 0) {
                    JSONObject msg = json.getJSONObject("msg");
                    // For state 1 a fixed success text is shown; otherwise the server's own "msg"
                    // text is shown as given.
                    if (msg.getInt("state") == 1) {
                        CustomToast.showToast(context, "打赏成功", Toast.LENGTH_SHORT);
                    } else
                        CustomToast.showToast(context, msg.getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the raw result string from payRunnable, and PayResult parses it
                    // into its status and result fields.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.d("result", payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        queryPayResult();
                        Log.d("pay", LogUtils.formatMessage("客户的确认成功"));
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表还在等待支付结果确认，最终交易是否成功以服务端异步通知为准
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private PayTask payTask;

    /**
     * orderKey comes from the signing response (199), so this query is valid only after that
     * response has been handled.
     */
    private void queryPayResult() {
        String queryUrl = ApiUrls.at("https://billing.example:8181/alipay_service/message.php?id=query_key" +
                "&order_key=" + orderKey + "&account=");
        // Id 200 routes the reply to the confirmation branch of responseSuccess.
        requester.requestJson(queryUrl, 200);
        Log.d("url", queryUrl);
    }

    /**
     * 异步调用支付的逻辑
     */
    private Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // 获取支付结果
            String result = payTask.pay(payInfo, true);
            // Only what == 1 is handled by handler; any other code is dropped there.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * create the order no.
     */
    private String createOutTradeNo() {
        // The time part gives 10 digits. For example 14 March 15:30:45 gives "0314153045"; with
        // nextInt() = 1234567890 the joined string is "03141530451234567890", and the first 15
        // characters give "031415304512345".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = dateFormat.format(date);

        Random random = new Random();
        key = key + random.nextInt();
        key = key.substring(0, 15);
        // Stored as a side effect because startPay reads outTradeNo after building the order, to
        // name it in the signing URL.
        outTradeNo = key;
        return key;
    }

    /**
     * create the order info. 创建订单信息
     */
    private String buildOrderInfo(String subject, String body, String price) {
        // Each value is wrapped in double quotes and pairs are joined by '&'. This string becomes
        // unsignedOrder and is sent for signing unchanged.
        StringBuilder orderInfo = new StringBuilder();
        // 签约合作者身份ID
        orderInfo.append("partner=" + "\"YOUR_PARTNER_ID\"");
        // 签约卖家支付宝账号
        orderInfo.append("&seller_id=" + "\"merchant@shop.example\"");
        // 商户网站唯一订单号
        orderInfo.append("&out_trade_no=" + "\"" + createOutTradeNo() + "\"");

        // 商品名称
        orderInfo.append("&subject=" + "\"" + subject + "\"");
        // 商品详情
        orderInfo.append("&body=" + "\"" + body + "\"");
        // 商品金额
        orderInfo.append("&total_fee=" + "\"" + price + "\"");
        // 服务器异步通知页面路径
        orderInfo.append("&notify_url=" + "\"http://billing.example:8080/alipay_service/notify_url.php\"");
        // 服务接口名称， 固定值
        orderInfo.append("&service=" + "\"mobile.securitypay.pay\"");
        // 支付类型， 固定值
        orderInfo.append("&payment_type=" + "\"1\"");
        // 参数编码， 固定值
        orderInfo.append("&_input_charset=" + "\"utf-8\"");
        // 未付款交易的超时时间
        orderInfo.append("&it_b_pay=" + "\"30m\"");
        orderInfo.append("&return_url=" + "\"m.alipay.com\"");
        return orderInfo.toString();
    }

    /**
     * 签名方式参数
     */
    private String signTypeParam() {
        return "sign_type=\"RSA\"";
    }

    public void sendReward(String groupId, String number) {
        String url = ApiUrls.secureServiceUrl + "index.php?m=m_book" +
                "&f=query_book" +
                "&id=reward" + "&user=" + UserUtils.getUsername(context) +
                "&group_id=" + groupId + "&number=" + number;
        Log.d("pay", LogUtils.formatMessage(url));
        requester.requestJson(url, 201);
    }

    /**
     * start the pay.
     * 启动支付
     */
    public void startPay(String subject, String body, String price) {
        // 检查商户参数是否已配置
        if (TextUtils.isEmpty("YOUR_PARTNER_ID") || TextUtils.isEmpty("merchant@shop.example")) {
            new AlertDialog.Builder(context)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                }
                            }).show();
            return;
        }
        // 生成订单信息
        unsignedOrder = buildOrderInfo(subject, body, price);
        // outTradeNo was just set inside buildOrderInfo; building this URL before that call would
        // send the previous order's number, or null on a new instance.
        String url = ApiUrls.at("https://billing.example:8181/alipay_service/signatures_url_order.php?user=" + UserUtils.getUsername(context) +
                "&payment_sign=supply&order_id=" + outTradeNo + "&price=" + price);
        Log.d("aaa", LogUtils.formatMessage(url));
        // The whole unsigned order goes in the "order" form field, and id 199 routes the signed
        // reply to the branch that starts the payment.
        Map<String, String> data = new HashMap<>();
        data.put("order", unsignedOrder);
        requester.postForm(url, 199, data);

    }

}
