package com.video.adsbanner;

/**
 * Shared state of the home screen's banner pager, and where its list comes from.
 */
public class Constants {
    /**
     * Package name sent to the banner server. If unset it is null, which string concatenation
     * sends as "null".
     */
    public static String PACKAGE_NAME;
    /** Promoted package names, as the banner server lists them. */
    public static String[] apppackagtenamelistbenner;
    /** Banner image URL of each package in apppackagtenamelistbenner. */
    public static String[] imageListbenner;

    /** Banner server; the system property BANNER_URL_PROPERTY replaces this base (tests use 127.0.0.1). */
    public static final String BANNER_BASE_URL = "http://www.bannerhost.example/applist/";
    public static final String BANNER_URL_PROPERTY = "adsbanner.base.url";
}
