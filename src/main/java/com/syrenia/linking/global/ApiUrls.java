package com.syrenia.linking.global;

public class ApiUrls {
    public static String secureServiceUrl = "https://app.example:8181/service_finance/";
    public static String serviceUrl = "http://app.example:82/";
    public static String altServiceUrl = "http://app.example:8080/service_finance/";

    public static String bookUrl = secureServiceUrl + "index.php?m=m_book";
    public static String userCenterUrl = secureServiceUrl + "index.php?m=m_user_center";
    public static String uploadLogUrl = "http://203.0.113.10:81/service/module/upload_log.php";
}
