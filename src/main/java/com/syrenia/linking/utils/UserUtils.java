package com.syrenia.linking.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.login.LoginActivity;
import com.syrenia.linking.other.SetIconActivity;

import java.io.File;

/**
 * 这里应该有一个统一的地方进行登录管理.
 */
public class UserUtils {

    public static String getUsername(Context context) {
        return SharedPrefs.getString2(context, "userInfo", "username");
    }

    public static void loadUserIcon(Context context, ImageView view, String url) {
        Log.d("icon", LogUtils.formatMessage(""));
        File iconFile = new File(getIconPath(context));
        // A saved icon file for this user takes precedence over any URL.
        if (iconFile.exists()) {
            Log.d("icon", LogUtils.formatMessage(""));
            ImageUtils.loadImageFile(context, view, iconFile);
        } else {
            boolean haveicon = SharedPrefs.getBoolean2(context, "setting", "haveicon");
            //没有设置图标时,使用保存的图标地址
            if (!haveicon && !SharedPrefs.getString2(context, "userInfo", "user_icon_url").equals("")) {
                // If no icon was set here, the passed url is replaced by the one stored in
                // "userInfo" (the QQ picture), where there is one. The loaded image is then saved
                // to the icon path, so the next call reads the file.
                url = SharedPrefs.getString2(context, "userInfo", "user_icon_url");
            }
            ImageUtils.loadImageAndSave(context, view, url, getIconPath(context));

        }
    }

    public static void showErrorToast(Context context, String code) {
        // Codes "405" to "411" show their own message, any other code a general one with the
        // code. A null code throws.
        if (code.equals("405")) {
            CustomToast.showToast(context, "用户不存在", Toast.LENGTH_SHORT);
        } else if (code.equals("406")) {
            CustomToast.showToast(context, "用户已存在", Toast.LENGTH_SHORT);
        } else if (code.equals("407")) {
            CustomToast.showToast(context, "密码错误", Toast.LENGTH_SHORT);
        } else if (code.equals("408")) {
            CustomToast.showToast(context, "已绑定其他账户", Toast.LENGTH_SHORT);
        } else if (code.equals("409")) {
            CustomToast.showToast(context, "用户号码未注册", Toast.LENGTH_SHORT);
        } else if (code.equals("410")) {
            CustomToast.showToast(context, "昵称重复", Toast.LENGTH_SHORT);
        } else if (code.equals("411")) {
            CustomToast.showToast(context, "用户名重复", Toast.LENGTH_SHORT);
        } else {
            CustomToast.showToast(context, "操作失败(" + code + ")", Toast.LENGTH_SHORT);
        }
    }

    public static String getToken(Context context) {
        return SharedPrefs.getString2(context, "userInfo", "token");
    }

    /**
     * 这里是公共的验证登录,然后再按照token 存在与否进行登录的操作
     *
     * @param context c
     */
    public static boolean checkLogin(Context context) {
        String previousToken = SharedPrefs.getString2(context, "userInfo", "token");
        // A stored token longer than 5 characters counts as logged in. Otherwise a toast is shown
        // and the login screen is opened.
        if (previousToken.length() > 5) {
            return true;
        } else {
            CustomToast.showToast(context, "请先登录", Toast.LENGTH_SHORT);
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
    }

    /**
     * @param context c
     * @return token 得到了验证的返回结果
     */
    public static boolean isLoggedIn(Context context) {

        String previousToken = SharedPrefs.getString2(context, "userInfo", "token");
        // Same check as checkLogin, but with no toast and no navigation.
        return previousToken.length() > 5;
    }


    public static String getIconPath(Context context) {
        // The icon file is named after the username, so each account keeps its own icon.
        return SetIconActivity.iconDir + getUsername(context) + ".jpeg";
    }
}
