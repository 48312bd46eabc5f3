/*
 * Static helpers that forward page views and reading events to the TCAgent analytics SDK.
 * pageStart and pageEnd are meant to wrap one page visit under the same name. Each event helper
 * builds a string map, puts the current username under a user key, and sends it with a fixed
 * Chinese event id and a label.
 */
package com.syrenia.linking.g;

import android.content.Context;

import com.syrenia.linking.utils.UserUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    // 页面开始调用
    public static void pageStart(Context context,String pageName){
        TCAgent.onPageStart(context, pageName);
    }
    //页面结束调用
    public static void pageEnd(Context context,String pageName){
        TCAgent.onPageEnd(context, pageName);
    }

    //书籍ID，书籍名称，价格，渠道
    public static void logJumpToReader(Context context,String bookId,String bookTitle,String price,String origin){
        Map<String,String > readingBookInfo=new HashMap<>();
        String keyUserId="用户ID";
        String keyBookId="书籍ID";
        String keyBookPrice="书籍价格";
        String keyOrigin="从哪里进入";
        readingBookInfo.put(keyUserId, UserUtils.getUsername(context));
        readingBookInfo.put(keyBookId,bookId);
        readingBookInfo.put(keyBookPrice,price);
        readingBookInfo.put(keyOrigin,origin);
        // The book title goes only as the event label; it is not added to the map.
        TCAgent.onEvent(context,"跳转到阅读页",bookTitle,readingBookInfo);
    }

    //阅读 用户ID 书籍 节点ID 节点名称 价格
    public static void logReadChapter(Context context,String bookId,String bookTitle,String chapterId,String chapterTitle,String chapterPrice){
        Map<String,String> readingBookInfo=new HashMap<>();
        String keyUserId="用户ID";
        String keyBookId="书籍ID";
        String keyChapterId="节点ID";
        String keyChapterTitle="节点名称";
        String keyChapterPrice="节点价格";
        // The username is read fresh on each call, so events follow whichever user is logged in at
        // that moment.
        readingBookInfo.put(keyUserId, UserUtils.getUsername(context));
        readingBookInfo.put(keyBookId,bookId);
        readingBookInfo.put(keyChapterId,chapterId);
        readingBookInfo.put(keyChapterTitle,chapterTitle);
        readingBookInfo.put(keyChapterPrice,chapterPrice);
        TCAgent.onEvent(context,"书籍阅读",bookTitle,readingBookInfo);
    }



    /**
     * The caller picks the keys. If key1 equals key2, value2 overwrites value1 and one entry
     * remains.
     */
    public static void logUserRead(Context context,String key1,String key2,String value1,String value2){
        Map<String,String> map=new HashMap<>();
        map.put(key1,value1);
        map.put(key2,value2);
        // The event label here is the username rather than a book title.
        TCAgent.onEvent(context,"用户阅读",UserUtils.getUsername(context),map);
    }


}
