/*
 * Builds full image URLs by joining a fixed base address, the image's relative path and a suffix
 * chosen by image type.
 */
package com.sytalor.todaybusiness.config;

/**
 * @description 图片地址
 */

public class ImageUrls {
    private static final boolean DEBUG_ENABLED = false;
    /**
     * Public and mutable, and read on every getImageUrl call, so changing it takes effect on the
     * next URL built.
     */
    public static boolean mockEnabled = false;

    private static final String TEST_BASE_URL = "http://203.0.113.10:8686/";
    private static final String CESHI_BASE_URL = "https://ceshi.tradeapp.example/";
    private static final String PROD_BASE_URL = "https://www.tradeapp.example/";
    public static final String WEB_BASE_URL = DEBUG_ENABLED ? PROD_BASE_URL : PROD_BASE_URL;
    public static final String IMAGE_BASE_URL = ServerHosts.of("http://image.tradeapp.example/");

    private static final String HEAD_SUFFIX = "-head.img";
    public static final String LOGO_SUFFIX = "-with.logo";


    public static final String CHANNEL = "googlePlay";

    /**
     * 图片的类型
     */
    public enum ImageType {
        NORMAL, AVATAR
    }

    /**
     * 获取图片地址
     *
     * @param originalImageUrl 原始图片地址
     * @param imageType        普通图片带水印后缀，头像带头像后缀
     */
    public static final String getImageUrl(String originalImageUrl, ImageType imageType) {
        // When mocking is on, no suffix is added. Otherwise, for a path "a.jpg", NORMAL gives
        // IMAGE_BASE_URL + "a.jpg-with.logo" and AVATAR gives IMAGE_BASE_URL + "a.jpg-head.img".
        return mockEnabled ? IMAGE_BASE_URL + originalImageUrl :
                imageType == ImageType.NORMAL
                        ? IMAGE_BASE_URL + originalImageUrl + LOGO_SUFFIX
                        : IMAGE_BASE_URL + originalImageUrl + HEAD_SUFFIX;
    }
}
