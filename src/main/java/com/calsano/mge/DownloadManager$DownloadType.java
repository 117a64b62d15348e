package com.calsano.mge;

public enum DownloadManager$DownloadType{
        NONE,
        BANNER_LIST,
        GAME_LIST,
        GAME_LIST_CASUAL,
        GAME_LIST_HARDCORE,
        GAME_LIST_NEW,
        GAME_LIST_CONSOLE,
        GAME_LIST_ONLINE,
        GAME_LIST_NEW_RANKING,
        GAME_LIST_ONLINE_RANKING,
        GAME_LIST_CONSOLE_RANKING,
        GAME_RES,
        GAME_ICON,
        GAME_IMG,
        GAME_DETAILS_PAGE,
        GAME_DETAILS_SNAP,
        ENGINE_INFO,
        COCOS_ENGINE,
        LUDEI
    }
