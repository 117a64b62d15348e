/*
 * Holds the string codes "1" to "7" that name the supported game engine and page types. They are
 * kept as strings, not ints.
 */
package com.calsano.mge;

final class GameType {
    final static public String COCOS2DJS = "1";
    final static public String LUDEI = "2";
    final static public String WEBVIEWH5 = "3";
    final static public String EGRET = "4";
    final static public String COCOSPLAY = "5";
    final static public String BANNERLINK = "6";
    final static public String LAYA = "7";
}
