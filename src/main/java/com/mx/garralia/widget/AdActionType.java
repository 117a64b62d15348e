package com.mx.garralia.widget;

/**
 * 广告统计中用到的行为类型
 * 
 */
public enum AdActionType {
    /**
     * 广告信息被显示
     */
    TYPE_OPEN,
    /**
     * 广告被点击
     */
    TYPE_CLICK,
    /**
     * 广告被关闭
     */
    TYPE_CLOSE,
}
