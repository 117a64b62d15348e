package com.calsano.mge;

/**
 * <pre>
 *  广告图栏位置枚举 首焦和栏目焦点图
 * </pre>
 */
final class BannerLocaleType {

    /**
     * 首页广告栏
     */
    public static final String INDEX = "1";

    /**
     * 栏目广告栏
     */
    public static final String CATEGORY = "2";

}
