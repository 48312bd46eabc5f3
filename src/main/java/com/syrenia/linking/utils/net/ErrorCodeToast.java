/*
 * Turns a numeric result code into a short Chinese toast through CustomToast; codes 200, 400 to
 * 408, 410, 411, 500 to 503 and 111 each have their own message.
 */
package com.syrenia.linking.utils.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syrenia.linking.component.CustomToast;

public class ErrorCodeToast {

    /**
     * Code 200 also shows a toast, stating that no error occurred, so passing a success code still
     * puts a message on screen.
     */
    public static void showErrorToast(Context context, int errorNumber) {
        switch (errorNumber) {
            case 200:
                CustomToast.showToast(context, "没有错误", Toast.LENGTH_SHORT);
                break;
            case 400:
                CustomToast.showToast(context, "没有接口", Toast.LENGTH_SHORT);
                break;
            case 401:
                CustomToast.showToast(context, "用户未授权", Toast.LENGTH_SHORT);
                break;
            // 401 and 402 are separate cases: the first says the user is not authorized, the
            // second that the user is not logged in.
            case 402:
                CustomToast.showToast(context, "用户未登陆", Toast.LENGTH_SHORT);
                break;
            case 403:
                CustomToast.showToast(context, "没有权限执行此操作", Toast.LENGTH_SHORT);
                break;
            case 404:
                CustomToast.showToast(context, "资源不存在", Toast.LENGTH_SHORT);
                break;
            case 405:
                CustomToast.showToast(context, "用户不存在", Toast.LENGTH_SHORT);
                break;
            case 406:
                CustomToast.showToast(context, "用户已存在", Toast.LENGTH_SHORT);
                break;
            case 407:
                CustomToast.showToast(context, "密码错误", Toast.LENGTH_SHORT);
                break;
            case 408:
                CustomToast.showToast(context, "请求超时", Toast.LENGTH_SHORT);
                break;
            case 410:
                CustomToast.showToast(context, "传参不正确", Toast.LENGTH_SHORT);
                break;
            case 411:
                CustomToast.showToast(context, "5分钟后再试", Toast.LENGTH_SHORT);
                break;
            case 500:
                CustomToast.showToast(context, "服务器错误", Toast.LENGTH_SHORT);
                break;
            case 501:
                CustomToast.showToast(context, "数据查询错误", Toast.LENGTH_SHORT);
                break;
            case 502:
                CustomToast.showToast(context, "数据库连接错误", Toast.LENGTH_SHORT);
                break;
            case 503:
                CustomToast.showToast(context, "数据库返回空", Toast.LENGTH_SHORT);
                break;
            case 111:
                CustomToast.showToast(context, "签名错误", Toast.LENGTH_SHORT);
                break;
            // Any other code, such as 409 or 504, shows nothing and only writes a debug log line
            // under the tag error.
            default:
                Log.d("error", "参数未定义");
        }
    }
}
