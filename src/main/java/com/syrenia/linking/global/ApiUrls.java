package com.syrenia.linking.global;

public class ApiUrls {
    /**
     * Where the system property linking.server (a root such as http://127.0.0.1:8099/) is set, each
     * address keeps its path on that root instead of its own host.
     */
    public static String at(String url) {
        String root = System.getProperty("linking.server");
        return root == null ? url : url.replaceFirst("^\\w+://[^/]+/", root);
    }

    public static String secureServiceUrl = at("https://app.example:8181/service_finance/");
    public static String serviceUrl = at("http://app.example:82/");
    public static String altServiceUrl = at("http://app.example:8080/service_finance/");

    public static String bookUrl = secureServiceUrl + "index.php?m=m_book";
    public static String userCenterUrl = secureServiceUrl + "index.php?m=m_user_center";
    public static String uploadLogUrl = at("http://203.0.113.10:81/service/module/upload_log.php");
}
