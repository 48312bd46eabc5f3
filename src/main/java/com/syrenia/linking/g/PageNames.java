/*
 * Holds the Chinese display name of the about page as a static string shared across the app.
 */
package com.syrenia.linking.g;

public class PageNames {

    public static String aboutPageName="关于页";
}
