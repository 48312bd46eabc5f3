/*
 * Holds endpoint URLs built once, when the class loads, by appending fixed query fragments to the
 * base strings in ApiUrls; callers append further parameters.
 */
package com.syrenia.linking.api;

import com.syrenia.linking.global.ApiUrls;

public class ServerUrls {
    public static final String runLogUrl = ApiUrls.bookUrl + "&f=load_service&id=run_log";
    /**
     * Ends with "device_id=", so callers append the device id directly.
     */
    public static final String bookUserIdUrl = ApiUrls.bookUrl + "&f=query_book&id=Get_user_ID&device_id=";
    public static final String bookListUrl = ApiUrls.bookUrl + "&f=query_book&id=query_book_list";
    public static final String bookListSelectUrl = ApiUrls.bookUrl + "&f=query_book&id=query_book_list_select";
    public static final String imageDataUrl = ApiUrls.altServiceUrl + "module/img_data/";
    public static final String updateEditionUrl = ApiUrls.bookUrl + "&f=load_service&id=update_edition";
    public static final String feedbackUrl = ApiUrls.bookUrl + "&f=load_service&id=feedback";
    public static final String deleteReadLogUrl = ApiUrls.bookUrl + "&f=query_book&id=delete_user_read_log";
    /**
     * Not final and not a URL; it is a key name kept beside the endpoints.
     */
    public static String nicknameKey = "target_nickname";

}
