/*
 * Keeps the game center's game, banner, account and setting lists for one package in memory. It
 * fills them from JSON files, from the account database and from downloaded strings, and turns
 * each list into a filtered JSON string that the page reads through the getGameCenter getters. One
 * instance, made by getInstance, holds the lists, while static fields hold the storage paths, the
 * read-only settings from a raw resource and the locked language. Call initWgeReadonlySetting and
 * lockSystemLanguage before the first getInstance: the constructor fixes every path from the
 * package name, and the build steps filter games by the locked language. Each list is a map keyed
 * by package_id paired with an ordered id list; a build method walks the ordered list to make the
 * page string, and a save method writes the pair back to a file or to the logged-in account's
 * database row.
 */
package com.calsano.mge;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.calsano.mge.DownloadManager.DownloadType;
import com.calsano.storage.GameAccountDb;
import com.calsano.storage.LoginSucceedDb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSettingsManager {
	public static final String SDK_VERSION_VALUE = "1.0.3";

	/**
	 * Account name used when nobody is logged in. importOldData files migrated lists under it,
	 * importGuestData copies from it to a real account, and buildGameCenterLoginAccountList leaves
	 * it out of the account list shown to the page.
	 */
	public static final String ACCOUNT_GUEST = "guest";

	/**
	 * Key names for SDK and engine settings, as used by the wider program; none of them is read
	 * inside this class.
	 */
	public static final String SDK = "sdk";
	public static final String SDKVERSION = "sdk_version";
	public static final String SDKBUILDTYPE = "sdk_build_type";
	public static final String COCOSENGINEPATH = "cocos_engine_path";
	public static final String COCOSENGINESTORAGETYPE = "cocos_engine_storage_type";
	public static final String SDK_RUN = "sdk_run_version";
	public static final String ENGINEBUILTIN = "engine_builtin";
    
	/**
	 * Key of the array of game objects in every list file, downloaded list and built page string,
	 * for example {"version":"3","gamelists":[{"package_id":"a",...}]}.
	 */
	public static final String GAMELISTS = "gamelists";
	/**
	 * Key that each build method adds to a game object, holding the icon path already prefixed
	 * with mGamesPnRoot.
	 */
	public static final String LOCALICONURL = "local_icon_url";
	/**
	 * Key of the fallback entry in the icon and image path maps, used when a package has no entry
	 * of its own.
	 */
	public static final String DEFAULT = "default";
	/**
	 * Keys of the stored login list, whose shape is
	 * {"accountlists":[{...},{...}],"lastaccountname":"name"}.
	 */
	public static final String ACCOUNTLISTS = "accountlists";
	public static final String ACCOUNTLASTNAME = "lastaccountname";
	/**
	 * Field that identifies a game in every list. Its value is the key of every settings map and
	 * the element of every ordered id list.
	 */
	public static final String PACKAGEID = "package_id";
	/**
	 * Used both as the JSON key for the name in account info objects and as the column name in the
	 * ContentValues passed to GameAccountDb.
	 */
	public static final String ACCOUNT_NAME = "account";
	public static final String ACCOUNT_DATA_DB_KEY_NAME = "account";
	public static final String ACCOUNT_DATA_DB_VALUE_NAME = "data";
	/**
	 * Field removed from each account copy before it goes into the page's account list.
	 */
	public static final String ACCOUNT_PASSWORD = "password";
    public static final String RESOURCE = "resource";
    /**
     * Banner field that chooses the target list: "1" or a missing field puts the banner in the
     * main banner list, "2" puts it in the category banner list, and any other value drops it.
     */
    public static final String BANNERLOCALE = "locale";
    
    /**
     * Key passed to AES.AES_Encrypt and AES.AES_Decrypt for the single stored login list row.
     */
    private static final String AES_KEY = "YOUR_AES_KEY";
    /**
     * Column names and row key used with LoginSucceedDb. The whole encrypted account list is kept
     * as one row whose key column holds ACCOUNT_LIST_KEY.
     */
    public static final String ACCOUNT_DB_KEY_NAME = "login_key";
    public static final String ACCOUNT_LIST_KEY = "login_list";
    public static final String ACCOUNT_DB_VALUE_NAME = "login_value";

    // games pn
    public static final String WGE_PN_DEV = "wge_maxthon_android_dev";
    /**
     * WGE_PN_DEV, above, is the value getPn falls back to when no pn was read. This value makes
     * Init(Context) move the two shared-root list files into the package folder.
     */
    public static final String WGE_PN_BROWSER = "wge_maxthon_android_browser";
    public static final String WGE_PN_SELF = "wge_maxthon_android_self";

    // for wge setting
    public static final String WGESETTING = "wge_setting";

    // banner imgs types
    public static final String[] IMGKEYS = {"master_img", "slave_img", "portrait_img", "landscape_img"};

    /**
     * Package name, set by the "pn" read-only setting or, if still empty, by getPn. initSDCardRoot
     * builds every per-package path from it, so a change after that call does not move any path.
     */
    private static String packageName = "";
    /**
     * Language fixed by lockSystemLanguage. Until that runs it is empty, so the URL lookups find
     * nothing and the build filters look for the key "_name".
     */
    private static String lockedSysLanguage = "";
    /**
     * Set from the "sdk_build_type" read-only setting. getSDKBuildType turns an empty value into
     * "release"; the value "dev" turns off the dev-only and name filters in every build method.
     */
    private static String buildType = "";
    /**
     * Every read-only setting except url and game_dev_only, stored as strings; pn and
     * sdk_build_type are also copied into the statics above.
     */
    public static HashMap<String, String> wgeReadonlySettingsList = new HashMap<String, String>();
    /**
     * Package ids hidden from every built list unless the build type is dev; replaced as a whole
     * by initWgeReadonlySetting.
     */
    public static ArrayList<String> gameDevOnly = new ArrayList<String>();
    // key language
    public static HashMap<String, JSONObject> wgeUrlList = new HashMap<String, JSONObject>();

	
	/**
	 * Cached external storage path. Empty means not yet found or card not mounted; while it stays
	 * empty, getSDCardRoot checks the mount state again on each call.
	 */
	private static String mSDCardRoot = "";
	// folders
	private static String mGamesDataRoot = "/storage/sdcard0/Android/data/com.calsano.mge";	
	/**
	 * The path fields below are computed at class load from this default root and an empty package
	 * name. initSDCardRoot assigns them again when a card is mounted, and otherwise they stay as
	 * they are.
	 */
	private static String mGamesSetting = mGamesDataRoot + "/game_list.json";
	private static String mMyGamesSetting = mGamesDataRoot + "/my_game_list.json";
	/**
	 * Per-package list files. Each has its own load branch in Init and its own save method.
	 */
	private static String mGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/game_list.json";
	private static String mMyGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/my_played_game_list.json";
	private static String mFavGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/my_favorite_game_list.json";
	private static String mBannerSettingWithPn = mGamesDataRoot + "/" + packageName + "/banner_list.json";
	private static String mCasualGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/casual_game_list.json";
    private static String mHardcoreGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/hardcore_game_list.json";
    private static String mNewGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/new_game_list.json";
	private static String mConsoleGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/console_game_list.json";
	private static String mOnlineGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/online_game_list.json";
    private static String mNewRankingGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/new_ranking_game_list.json";
    private static String mOnlineRankingGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/online_ranking_game_list.json";
    private static String mConsoleRankingGamesSettingWithPn = mGamesDataRoot + "/" + packageName + "/console_ranking_game_list.json";
	private static String mWgeSetting = mGamesDataRoot + "/" + packageName + "/wge_setting.json";
	private static String mLocalIconPath = mGamesDataRoot + "/" + packageName + "/local_icon_path.json";
    private static String mLocalImgPath = mGamesDataRoot + "/" + packageName + "/local_img_path.json";
    private static String mGamesDetailPageSettingWithPn = mGamesDataRoot + "/" + packageName + "/game_detail_page_list.json";

	/**
	 * Download and page roots under the package folder; initSDCardRoot rebuilds both from
	 * mGamesPnRoot.
	 */
	private static String mGamesDownloadRoot = mGamesDataRoot + packageName + "/temp";
	private static String mGameCenterRoot = mGamesDataRoot + packageName + "/page";
	private static String mGamesPnRoot = mGamesDataRoot + "/" + packageName;
	/**
	 * Folders shared by all package names, holding game resources and engines.
	 */
	private static String mGamesResRoot = mGamesDataRoot + "/share/games";
	private static String mGamesShareRoot = mGamesDataRoot + "/share";
    private static String mGamesEnginesRoot = mGamesDataRoot + "/share/engines";
	
	/**
	 * Makes initWgeReadonlySetting parse the raw resource only once per process, even when called
	 * again with another Context.
	 */
	private static boolean mWgeReadonlySettingInited = false;
	
	/**
	 * Single instance, created lazily by getInstance; every list below lives on it.
	 */
	private static GameSettingsManager instance=null;
    /**
     * Each settings map below pairs with an ordered id list of the same kind. The map gives
     * lookups by package_id, and the list keeps the order of the source, which a HashMap does not.
     * The quoted code is the list type used by getGameSettings and as a key of listVersions.
     */
    public HashMap<String, GameSettings> gameSettingsList=new HashMap<String, GameSettings>(); // "1"

    public HashMap<String, GameSettings> myGameSettingsList = new HashMap<String, GameSettings>(); // "0"
    public HashMap<String, GameSettings> favGameSettingsList = new HashMap<String, GameSettings>(); // "5"
    public HashMap<String, GameSettings> bannerSettingList = new HashMap<String, GameSettings>(); // "4"
    public HashMap<String, GameSettings> bannerCategorySettingList = new HashMap<String, GameSettings>(); // "6"
    public HashMap<String, GameSettings> casualGameSettingsList = new HashMap<String, GameSettings>(); // "11"
    public HashMap<String, GameSettings> hardcoreGameSettingsList = new HashMap<String, GameSettings>(); // "12"
    public HashMap<String, GameSettings> newGameSettingsList = new HashMap<String, GameSettings>(); // "13"
    public HashMap<String, GameSettings> consoleGameSettingsList = new HashMap<String, GameSettings>(); // "14"
    public HashMap<String, GameSettings> onlineGameSettingsList = new HashMap<String, GameSettings>(); // "15"
    public HashMap<String, GameSettings> newRankingGameSettingsList = new HashMap<String, GameSettings>(); // "21"
    public HashMap<String, GameSettings> onlineRankingGameSettingsList = new HashMap<String, GameSettings>(); // "22"
    public HashMap<String, GameSettings> consoleRankingGameSettingsList = new HashMap<String, GameSettings>(); // "23"

    /**
     * Stored account info by account name, in the order kept by orderedAccountList. Entries may
     * hold a password field, which only the built page string leaves out.
     */
    public HashMap<String, JSONObject> loginAccountList = new HashMap<String, JSONObject>();
    /**
     * Last known version string by list type code. reloadUI compares against it, and the save
     * methods write it back into their files.
     */
    public HashMap<String, String> listVersions = new HashMap<String, String>();
    /**
     * Icon path relative to mGamesPnRoot, by package id, with a "default" entry as fallback. A
     * game is only put into the built game lists when a path resolves here.
     */
    public HashMap<String, String> gameLocalIconPathList = new HashMap<String, String>();
    /**
     * Image paths relative to mGamesPnRoot: one JSON object per package id, with keys such as
     * those in IMGKEYS, plus a "default" object.
     */
    public HashMap<String, JSONObject> gameLocalImgPathList = new HashMap<String, JSONObject>();
    /**
     * Raw JSON text per package id, holding template names per language, for example
     * {"en_template":"..."}.
     */
    public HashMap<String, String> gameDetailPageSettingsList= new HashMap<String, String>();
    /**
     * Writable settings loaded from wge_setting.json and written back by saveWgeSetting.
     */
    public HashMap<String, String> wgeSettingsList = new HashMap<String, String>();
    /**
     * Ordered id lists, one per settings map; the build and save methods walk these, not the maps.
     */
    public ArrayList<String> orderedMyGameList = new ArrayList<String>();
    public ArrayList<String> orderedFavGameList = new ArrayList<String>();
    private ArrayList<String> orderedAllGameList=new ArrayList<String>();
    private ArrayList<String> orderedBannerList = new ArrayList<String>();
    private ArrayList<String> orderedBannerCategoryList = new ArrayList<String>();
    private ArrayList<String> orderedAccountList = new ArrayList<String>();
    private ArrayList<String> orderedCasualGameList=new ArrayList<String>();
    public ArrayList<String> orderedHardcoreGameList = new ArrayList<String>();
    private ArrayList<String> orderedNewGameList = new ArrayList<String>();
    public ArrayList<String> orderedConsoleGameList = new ArrayList<String>();
    private ArrayList<String> orderedOnlineGameList = new ArrayList<String>();
    private ArrayList<String> orderedNewRankingGameList = new ArrayList<String>();
    private ArrayList<String> orderedOnlineRankingGameList = new ArrayList<String>();
    private ArrayList<String> orderedConsoleRankingGameList = new ArrayList<String>();
    /**
     * Built page strings, each of the form {"gamelists":[...]} or {"accountlists":[...]}. A build
     * method assigns its string only at its very end, so a build that throws leaves the previous
     * string in place.
     */
    private String gameCenterGameList = "";
    private String myGameCenterGameList = "";
    private String favGameCenterGameList = "";
    private String gameCenterBannerList = "";
    private String gameCenterBannerCategoryList = "";
    private String loginAccountGameCenterList = "";
    private String casualGameCenterGameList="";
    private String hardcoreGameCenterGameList = "";
    private String newGameCenterGameList = "";
    private String consoleGameCenterGameList = "";
    private String onlineGameCenterGameList = "";
    private String newRankingGameCenterGameList = "";
    private String onlineRankingGameCenterGameList = "";
    private String consoleRankingGameCenterGameList = "";
    /**
     * Set from outside through the setters below; they decide whether tryToSaveLocalImgPathList
     * and tryToSaveLocalIconPathList write anything.
     */
    private boolean mHasNoDownloadGameImg = false;
    private boolean mHasNoDownloadGameIcon = false;

    /**
     * Name of the most recently logged-in account. It is set by loginSucceed and
     * InitLoginAccountList and saved as lastaccountname.
     */
    public String mLastAccountName = ACCOUNT_GUEST;

    /**
     * Runs disk I/O on the thread of the first getInstance call. initSDCardRoot runs first so that
     * the four files below are read from the package folder on the card rather than from the
     * default paths.
     */
    private GameSettingsManager(){
        // 只在初始化时尝试一次
        // init root path
        initSDCardRoot();
        // The four loads share one try block, so a parse error in one file skips every load after
        // it. For example, a malformed wge_setting.json leaves the icon, image and detail-page
        // maps empty.
        try {
            initWgeSetting();
            initLocalIconPath();
            initLocalImgPath();
            initDetailPageSetting();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Lazily creates the single instance without locking. The first call also fixes every path, so
	 * the pn from initWgeReadonlySetting has to be known by then.
	 */
	public static GameSettingsManager getInstance(){
		if (instance==null){
			instance=new GameSettingsManager();
		}
		return instance;
	}

    public String getGameCenterGameList(){
        return gameCenterGameList;
    }
    public String getGameCenterMyGameList(){
        return myGameCenterGameList;
    }
    public String getGameCenterBannerList(){
        return gameCenterBannerList;
    }
    public String getGameCenterBannerCategoryList(){
        return gameCenterBannerCategoryList;
    }
    public String getGameCenterFavList(){
        return favGameCenterGameList;
    }
    public String getGameCenterLoginAccountList(){
        return loginAccountGameCenterList;
    }
    public String getGameCenterCasualGameList(){
        return casualGameCenterGameList;
    }
    public String getGameCenterHardcoreGameList(){return hardcoreGameCenterGameList;}
    public String getGameCenterNewGameList(){return newGameCenterGameList;}
    public String getGameCenterConsoleGameList(){return consoleGameCenterGameList;}
    public String getGameCenterOnlineGameList(){return onlineGameCenterGameList;}
    public String getGameCenterNewRankingGameList(){return newRankingGameCenterGameList;}
    public String getGameCenterOnlineRankingGameList(){return onlineRankingGameCenterGameList;}
    public String getGameCenterConsoleRankingGameList(){return consoleRankingGameCenterGameList;}

    /**
     * Maps a list type code to its settings map and returns that map's entry for packageID. For
     * example, type "5" reads favGameSettingsList. An unknown code or an unknown id gives null.
     * Codes are compared with equalsIgnoreCase, which for digits behaves like equals.
     */
    public GameSettings getGameSettings(String type, String packageID){
        GameSettings gameSettings = null;
        if(type.equalsIgnoreCase("0")){// my
            gameSettings =  GameSettingsManager.getInstance().myGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("1")){// all
            gameSettings =  GameSettingsManager.getInstance().gameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("4")){// banner
            gameSettings =  GameSettingsManager.getInstance().bannerSettingList.get(packageID);
        }else if(type.equalsIgnoreCase("6")){// category banner
            gameSettings =  GameSettingsManager.getInstance().bannerCategorySettingList.get(packageID);
        }else if(type.equalsIgnoreCase("5")){// favorite
            gameSettings =  GameSettingsManager.getInstance().favGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("11")){// casual
            gameSettings =  GameSettingsManager.getInstance().casualGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("12")){//hardcore
            gameSettings =  GameSettingsManager.getInstance().hardcoreGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("13")){
            gameSettings =  GameSettingsManager.getInstance().newGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("14")){
            gameSettings =  GameSettingsManager.getInstance().consoleGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("15")){
            gameSettings =  GameSettingsManager.getInstance().onlineGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("21")){
            gameSettings =  GameSettingsManager.getInstance().newRankingGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("22")){
            gameSettings =  GameSettingsManager.getInstance().onlineRankingGameSettingsList.get(packageID);
        }else if(type.equalsIgnoreCase("23")){
            gameSettings =  GameSettingsManager.getInstance().consoleRankingGameSettingsList.get(packageID);
        }
        return gameSettings;
    }
    /**
     * Reduces the device language to "zh" or "en": for example "zh" stays "zh", while "fr" or "ja"
     * becomes "en".
     */
    public static String getSystemLanguage(){
        String language = Locale.getDefault().getLanguage();
        if (!language.equals("zh")){
            language = "en";
        }

        return language;
    }
    public static String getLockedSystemLanguage(){
        return lockedSysLanguage;
    }

    /**
     * Fixes the language once. A value already in memory returns at once; otherwise the value
     * saved in SharedPreferences is used. Only on the very first run is the current device
     * language stored with a synchronous commit. A later change of device language therefore never
     * reaches URL choice, name filters or templates, even after a restart.
     */
    public static void lockSystemLanguage(Context context){
        if (!TextUtils.isEmpty(lockedSysLanguage)){
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(WGESETTING, Context.MODE_PRIVATE);
        lockedSysLanguage = sharedPref.getString(("lockedSysLanguage"), "");
        if (TextUtils.isEmpty(lockedSysLanguage)){
            SharedPreferences.Editor editor = sharedPref.edit();
            lockedSysLanguage = GameSettingsManager.getSystemLanguage();
            editor.putString("lockedSysLanguage", lockedSysLanguage);
            editor.commit();
        }
    }

    public static String getRegion(){
        return Locale.getDefault().getCountry();
    }
    
    public static String getSystemVersion(){
    	return Build.VERSION.RELEASE;
    }
	
	/**
	 * Returns the app's versionName. It returns "" when the package manager cannot find this
	 * package; that exception is only printed.
	 */
	public static String getPackageVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String version = "";
		if (packageInfo != null) {
			version = packageInfo.versionName;
		}
		
		return version;
	}

    /**
     * Falls back to WGE_PN_DEV and stores that value in packageName, so later calls, and
     * initSDCardRoot, keep it until initWgeReadonlySetting sets a pn.
     */
    public static String getPn(){
        if (TextUtils.isEmpty(packageName)){
            packageName = WGE_PN_DEV;
        }
        return packageName;
    }

    /**
     * Stores "release" when no build type was read; only the exact value "dev" (any case) turns
     * off the build filters.
     */
    public static String getSDKBuildType(){
        if (TextUtils.isEmpty(buildType)){
            buildType = "release";
        }
        return buildType;
    }

    /**
     * Caches the external storage path once the card is mounted. When the card is not mounted it
     * returns "" and leaves the cache empty, so the next call checks again.
     */
    public static String getSDCardRoot(){
        if (TextUtils.isEmpty(mSDCardRoot)){
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                mSDCardRoot = Environment.getExternalStorageDirectory().toString();
            }else{
                // sdcard is not mounted
                mSDCardRoot = "";
            }
        }
        return mSDCardRoot;
    }

    /**
     * Reads the mount state on every call, unlike getSDCardRoot, which answers from its cache once
     * a path is known.
     */
    public static boolean sdCardMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the current static path. This reflects the card only after initSDCardRoot has run
     * with a mounted card; before that it is the class-load default.
     */
    public static String getGamesDataRoot(){
        return mGamesDataRoot;
    }

    public static String getGamesDownloadRoot(){
        return mGamesDownloadRoot;
    }

    public static String getGameCenterRoot(){
        return mGameCenterRoot;
    }

    public static String getGamesResRoot(){
        return mGamesResRoot;
    }

    public static String getGamesShareRoot(){return mGamesShareRoot;}

    public static String getGamesPnRoot(){
        return mGamesPnRoot;
    }

    public static String getGamesEnginesRoot(){
        return mGamesEnginesRoot;
    }

    // init mSDCardRoot
    protected static void initSDCardRoot(){
        // The mount check decides everything here. Without a mounted card the static defaults stay
        // in place. Those defaults were built at class load with an empty package name, for
        // example "/storage/sdcard0/Android/data/com.calsano.mge//game_list.json".
        String sdCardRoot = getSDCardRoot();
        if (TextUtils.isEmpty(sdCardRoot)){
            // no sdcard available, keep the default paths
            return;
        }
        // root folder in sdcard
        getPn();

        // All roots and files are rebuilt from the card path and the package name. With pn
        // "wge_maxthon_android_browser", the game list lands at
        // "<sdcard>/Android/data/com.calsano.mge/wge_maxthon_android_browser/game_list.json".
        // Files shared by all packages live under "share".
        mGamesDataRoot = sdCardRoot + "/Android/data/com.calsano.mge";
        // The share root and the package root both hang off the data root; the download and page
        // folders sit under the package root.
        mGamesShareRoot = mGamesDataRoot + "/share";
        mGamesPnRoot = mGamesDataRoot + "/" + packageName;
        mGamesDownloadRoot = mGamesPnRoot + "/temp";
        mGameCenterRoot = mGamesPnRoot + "/page";
        // resources root
        mGamesResRoot = mGamesShareRoot + "/games";
        mGamesEnginesRoot = mGamesShareRoot + "/engines";
        // files
        mGamesSetting = mGamesDataRoot + "/game_list.json";
        mMyGamesSetting = mGamesDataRoot + "/my_game_list.json";
        mGamesSettingWithPn = mGamesPnRoot + "/game_list.json";
        mMyGamesSettingWithPn = mGamesPnRoot + "/my_played_game_list.json";
        mFavGamesSettingWithPn = mGamesPnRoot + "/my_favorite_game_list.json";
        mBannerSettingWithPn = mGamesPnRoot + "/banner_list.json";
        mCasualGamesSettingWithPn = mGamesPnRoot + "/casual_game_list.json";
        mHardcoreGamesSettingWithPn = mGamesPnRoot + "/hardcore_game_list.json";
        mNewGamesSettingWithPn = mGamesPnRoot + "/new_game_list.json";
        mConsoleGamesSettingWithPn = mGamesPnRoot + "/console_game_list.json";
        mOnlineGamesSettingWithPn = mGamesPnRoot + "/online_game_list.json";
        mNewRankingGamesSettingWithPn = mGamesPnRoot + "/new_ranking_game_list.json";
        mOnlineRankingGamesSettingWithPn = mGamesPnRoot + "/online_ranking_game_list.json";
        mConsoleRankingGamesSettingWithPn = mGamesPnRoot + "/console_ranking_game_list.json";
        mGamesDetailPageSettingWithPn = mGamesPnRoot + "/game_detail_page_list.json";
        // The constructor reads these three paths right after calling this method, so they already
        // point into the package folder.
        mWgeSetting = mGamesPnRoot + "/wge_setting.json";
        mLocalIconPath = mGamesPnRoot + "/local_icon_path.json";
        mLocalImgPath = mGamesPnRoot + "/local_img_path.json";
    }

    /**
     * Resolves the resource id by type and name through MResource and reads the resource as UTF-8.
     * Lines are joined without separators, which JSON parsing tolerates because line breaks are
     * only whitespace between tokens.
     */
    private static String readJSON(Context context, String resType, String key) throws IOException {
        int id = MResource.getIdByName(context, resType, key);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(id), "UTF-8"));
        for (String line = reader.readLine();line != null;line = reader.readLine()) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Same line-joining read as the resource version, from a file. The reader is closed only on
     * the normal path.
     */
    private static String readJSON(File f) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        for (String line = reader.readLine();line != null;line = reader.readLine()) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Wraps the raw resource read and returns null when the resource is missing or cannot be read;
     * the exception is only printed.
     */
    public static String readJSONFromRawResource(Context context, String key){
        String resStr = null;
        try {
            resStr = readJSON(context, "raw", key);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resStr;
    }

    /**
     * Returns the file's text, or null when reading fails. The callers in this class test
     * existence first, then use the text directly.
     */
    public static String readJSONFromFile(File f){
        String resStr = null;
        try {
            resStr = readJSON(f);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resStr;
    }

    /**
     * Reads the raw resource "wge_readonly_setting" once. The "url" array fills wgeUrlList keyed
     * by each entry's language, and "game_dev_only" fills gameDevOnly. Every other key is stored
     * as a string in wgeReadonlySettingsList, and "pn" and "sdk_build_type" also set packageName
     * and buildType. A missing resource gives null text, and the JSONObject constructor then
     * throws before the flag is set.
     */
    public static void initWgeReadonlySetting(Context context) throws JSONException {
        if (!mWgeReadonlySettingInited){
            String wgeReadonlySetting = readJSONFromRawResource(context, "wge_readonly_setting");
            JSONObject wgeReadonlySettings = new JSONObject(wgeReadonlySetting);
            Iterator<?> keys = wgeReadonlySettings.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // For example,
                // [{"language":"en","game_list":"..."},{"language":"zh","game_list":"..."}] gives
                // two map entries. A repeated language keeps the last entry.
                if (key.equalsIgnoreCase("url")) {
                    JSONArray urlArray = wgeReadonlySettings.getJSONArray(key);
                    String language = "";
                    wgeUrlList.clear();
                    for (int i = 0;i < urlArray.length(); i++) {
                        language = ((JSONObject)urlArray.get(i)).getString("language");
                        wgeUrlList.put(language, (JSONObject)urlArray.get(i));
                    }
                } else if(key.equalsIgnoreCase("game_dev_only")){
                    JSONArray pnArray = wgeReadonlySettings.getJSONArray(key);
                    // Cleared before filling, so the list mirrors the resource exactly.
                    gameDevOnly.clear();
                    for (int i = 0; i < pnArray.length(); i++){
                        String pn = pnArray.getString(i);
                        gameDevOnly.add(pn);
                    }
                } else{
                    // Setting pn here changes no path that getInstance already built, which is why
                    // this has to run before the first getInstance.
                    if (key.equalsIgnoreCase("pn")){
                        packageName = wgeReadonlySettings.getString(key);
                    } else if(key.equalsIgnoreCase("sdk_build_type")){
                        buildType = wgeReadonlySettings.getString(key);
                    }
                    wgeReadonlySettingsList.put(key, wgeReadonlySettings.getString(key));
                }
            }
            // Set only after the whole object was read; if a key throws, the next call parses
            // again from the start.
            mWgeReadonlySettingInited = true;
        }
    }

    /**
     * Returns a value loaded by initWgeReadonlySetting. It returns null before that ran, and for
     * url and game_dev_only, which are kept in other fields.
     */
    public String getReadonlySetting(Context context, String key){
        return wgeReadonlySettingsList.get(key);
    }

    /**
     * Looks up the URL object for the locked language and returns its "game_list" value. For
     * example, locked "en" with {"language":"en","game_list":"x"} loaded gives "x". It returns ""
     * if the language is not locked, has no entry, or lacks the key.
     */
    public String getGameListUrl(Context context){
        String resultStr = "";
        String systemLanguage = GameSettingsManager.getLockedSystemLanguage();
        JSONObject urlObj = wgeUrlList.get(systemLanguage);
        if (urlObj != null){
            try {
                resultStr = urlObj.getString("game_list");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    /**
     * Same lookup as getGameListUrl, for the "banner_list" value.
     */
    public String getBannerListUrl(Context context){
        String resultStr = "";
        String systemLanguage = GameSettingsManager.getLockedSystemLanguage();
        JSONObject urlObj = wgeUrlList.get(systemLanguage);
        if (urlObj != null){
            try {
                resultStr = urlObj.getString("banner_list");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }
    /**
     * Copies in 1024-byte chunks until read returns -1; an empty source gives an empty
     * destination. The source is deleted only after both streams are closed, and only when asked;
     * the result of delete is not checked.
     */
    public void copyFile(File src, File dst, boolean shouldDelSrcFiles) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        if(shouldDelSrcFiles) {
            src.delete();
        }
    }

    /**
     * Only COCOS_ENGINE has a URL; every other download type gets "". The value is "cocos_engine"
     * from the locked language's URL object.
     */
    public String getGameEngineUrl(Context context, DownloadType downLoadType){
        String resultStr = "";
        if (downLoadType != DownloadType.COCOS_ENGINE){
            return resultStr;
        }
        String systemLanguage = GameSettingsManager.getLockedSystemLanguage();
        JSONObject urlObj = wgeUrlList.get(systemLanguage);
        if (urlObj != null){
            try {
                resultStr = urlObj.getString("cocos_engine");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    /**
     * Loads every key of wge_setting.json into wgeSettingsList. Values go through getString, so
     * numbers and booleans are kept as their text. A missing file leaves the map as it was.
     */
    public void initWgeSetting() throws JSONException {
        File wgeSettingFile = new File(mWgeSetting);
        if (wgeSettingFile.exists()){
            JSONObject wgeSettings=new JSONObject(readJSONFromFile(wgeSettingFile));
            Iterator<?> keys = wgeSettings.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                wgeSettingsList.put(key, wgeSettings.getString(key));
            }
        }
    }

    /**
     * Loads local_icon_path.json into gameLocalIconPathList, one string per package id plus any
     * "default" entry.
     */
    protected void initLocalIconPath() throws JSONException {
        File localIconPath = new File(mLocalIconPath);
        if (localIconPath.exists()){
            JSONObject iconSettings=new JSONObject(readJSONFromFile(localIconPath));
            Iterator<?> keys = iconSettings.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                gameLocalIconPathList.put(key, iconSettings.getString(key));
            }
        }
    }

    /**
     * Loads local_img_path.json. Each value is cast to JSONObject, so a value that is not an
     * object throws ClassCastException, which this method does not catch.
     */
    protected void initLocalImgPath() throws JSONException {
        File localImgPath = new File(mLocalImgPath);
        if (localImgPath.exists()){
            JSONObject iconSettings=new JSONObject(readJSONFromFile(localImgPath));
            Iterator<?> keys = iconSettings.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                gameLocalImgPathList.put(key, (JSONObject)iconSettings.get(key));
            }
        }
    }

    /**
     * Chooses the detail-page template name. With no stored setting the name is
     * "template_<lang>_v1", for example "template_en_v1". With a setting the name comes from
     * "<lang>_template". If that key is missing, the default name is kept, because the throw comes
     * before the assignment.
     */
    public String getDetailPageTemplate(String PackageId){
        String tplStr = "template_" + getLockedSystemLanguage() + "_v1";
        String pageSetting = GameSettingsManager.getInstance().gameDetailPageSettingsList.get(PackageId);
        try{
            if (!TextUtils.isEmpty(pageSetting)){
                JSONObject pageSettings = new JSONObject(pageSetting);
                tplStr = pageSettings.getString(getLockedSystemLanguage() + "_template");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  tplStr;
    }

    /**
     * Returns the package's relative icon path, or the "default" entry when the package has none
     * or an empty one. It returns null when neither exists.
     */
    protected String getLocalIconPath(String packageID){
        String ret = "";
        ret = gameLocalIconPathList.get(packageID);
        if (TextUtils.isEmpty(ret)){
            ret = gameLocalIconPathList.get(DEFAULT);
        }

        return ret;
    }
    /**
     * Returns the package's image object, or the "default" object when the package has none. For a
     * package entry, each IMGKEYS key whose value is "" takes the default's value, and this is
     * written into the stored object itself. A key missing from either object throws inside the
     * try and is left as it is.
     */
    protected JSONObject getLocalImgPath(String packageID){
        JSONObject ret = null;
        ret = gameLocalImgPathList.get(packageID);
        JSONObject defaultImgPaths = gameLocalImgPathList.get(DEFAULT);
        if (ret == null){
            ret = gameLocalImgPathList.get(DEFAULT);
        } else {
            // merge default img
            int size = IMGKEYS.length;
            for(int i = 0; i < size; i++){
                String key = IMGKEYS[i];
                try {
                    if (TextUtils.isEmpty(ret.getString(key))){
                        ret.putOpt(key, defaultImgPaths.getString(key));
                    }
                } catch (JSONException e) {
                    // has null img
                }
            }
        }
        return ret;
    }

    /**
     * Loads game_detail_page_list.json. Each value is stored as text, so a nested object is kept
     * as its JSON string for getDetailPageTemplate to parse.
     */
    protected void initDetailPageSetting() throws JSONException {
        File gameDetailPageFile =new File(mGamesDetailPageSettingWithPn);
        if (gameDetailPageFile.exists()){
            JSONObject detailSettings=new JSONObject(readJSONFromFile(gameDetailPageFile));
            Iterator<?> keys = detailSettings.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                gameDetailPageSettingsList.put(key, detailSettings.getString(key));
            }
        }
    }

    /**
     * Loads every list file that exists, in a fixed order: banners, all games, casual, hardcore,
     * new, console, online, new ranking, console ranking, online ranking. Each loaded list is
     * rebuilt into its page string. Versions are recorded only for banners ("4") and all games
     * ("1"). After the files, the my-game and favorite lists of a logged-in account are loaded
     * from the database. A null or missing file leaves its list untouched.
     */
    protected void Init(Context context, File file, File bannerFile, File casualGameFile, File hardcoreGameFile, File newGameFile, File consoleGameFile, File onlineGameFile, File newRankingGameFile, File onlineRankingGameFile, File consoleRankingGameFile){
        if (bannerFile != null && bannerFile.exists()){
            String bannerListStr = readJSONFromFile(bannerFile);

            // 去掉bom
            if (bannerListStr.length() > 1 && bannerListStr.charAt(0) == '\ufeff'){
                bannerListStr = bannerListStr.substring(1);
            }
            JSONArray bannerGameList = null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(bannerListStr);
                bannerGameList = jsonObject.getJSONArray(GAMELISTS);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These clears run even when parsing failed above, so a malformed banner file empties
            // both banner lists; the build calls then produce empty page strings.
            bannerSettingList.clear();
            orderedBannerList.clear();
            bannerCategorySettingList.clear();
            orderedBannerCategoryList.clear();
            if (bannerGameList != null){
                for(int i = 0; i < bannerGameList.length(); i++) {
                    JSONObject jobj = null;
                    try {
                        jobj = (JSONObject) bannerGameList.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jobj != null){
                        String locale = null;
                        try {
                            locale = jobj.getString(BANNERLOCALE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // getString throws when "locale" is absent, which leaves the value null;
                        // such a banner then goes into the main list.
                        if (locale == null){
                            locale = "1";
                        }

                        String packageID = null;
                        try {
                            packageID = jobj.getString(PACKAGEID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (packageID != null){

                            // Duplicate package ids are added to the ordered list again, while the
                            // map keeps the last object.
                            if (locale.equalsIgnoreCase("1")){
                                orderedBannerList.add(packageID);
                                bannerSettingList.put(packageID, new GameSettings(jobj));
                            }else if(locale.equalsIgnoreCase("2")){
                                orderedBannerCategoryList.add(packageID);
                                bannerCategorySettingList.put(packageID, new GameSettings(jobj));
                            }
                        }
                    }
                }
            }
            // Separate try blocks so a failed main banner build still lets the category list
            // build.
            try {
                buildGameCenterBannerList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                buildGameCenterBannerCategoryList();
            }catch (JSONException e) {
                e.printStackTrace();
            }
            // init list version
            if (jsonObject != null){
                try {
                    String version = jsonObject.getString("version");
                    listVersions.put("4",version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Unlike the banner branch, the clears here run only after the "gamelists" array was
        // found, so a malformed file keeps the previous lists. A failure part-way through the loop
        // leaves only the entries read so far.
        if (file != null && file.exists()){
            String gameListStr = readJSONFromFile(file);
            // 去掉bom
            if (gameListStr.length() > 1 && gameListStr.charAt(0) == '\ufeff'){
                gameListStr = gameListStr.substring(1);
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(gameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                gameSettingsList.clear();
                orderedAllGameList.clear();
                for(int i = 0; i < gameList.length(); i++) {
                    // Duplicates are not removed here: ids [a,b,a] give the ordered list [a,b,a]
                    // and a map holding the second "a", and the build then emits "a" twice.
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedAllGameList.add(packageID);
                    gameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                }
                buildGameCenterGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // init list version
            if (jsonObject != null){
                try {
                    String version = jsonObject.getString("version");
                    listVersions.put("1",version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // The category lists below follow the same steps as the all-games branch, but record no
        // version.
        if (casualGameFile != null && casualGameFile.exists()){
            String casualGameListStr=readJSONFromFile(casualGameFile);
            // 去掉bom
            if(casualGameListStr.length() > 1 && casualGameListStr.charAt(0) == '\ufeff'){
                casualGameListStr = casualGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(casualGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                casualGameSettingsList.clear();
                orderedCasualGameList.clear();
                for (int i = 0; i < gameList.length(); i++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedCasualGameList.add(packageID);
                    casualGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                }
                buildGameCenterCasualGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (hardcoreGameFile != null && hardcoreGameFile.exists()){
            String hardcoreGameListStr = readJSONFromFile(hardcoreGameFile);
            // 去掉bom
            if (hardcoreGameListStr.length() > 1 && hardcoreGameListStr.charAt(0) == '\ufeff'){
                hardcoreGameListStr = hardcoreGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(hardcoreGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                hardcoreGameSettingsList.clear();
                orderedHardcoreGameList.clear();
                for (int i = 0; i < gameList.length(); i ++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedHardcoreGameList.add(packageID);
                    hardcoreGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                }
                buildGameCenterHardcoreGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (newGameFile != null && newGameFile.exists()){
            String newGameListStr = readJSONFromFile(newGameFile);
            if (newGameListStr.length() > 1 && newGameListStr.charAt(0) == '\ufeff'){
                newGameListStr = newGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(newGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                newGameSettingsList.clear();
                orderedNewGameList.clear();
                for (int i = 0; i < gameList.length(); i++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedNewGameList.add(packageID);
                    newGameSettingsList.put(packageID, new GameSettings((JSONObject) gameList.get(i)));
                }
                buildGameCenterNewGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (consoleGameFile != null && consoleGameFile.exists()){
            String consoleGameListStr = readJSONFromFile(consoleGameFile);
            if (consoleGameListStr.length() >1 && consoleGameListStr.charAt(0) == '\ufeff'){
                consoleGameListStr = consoleGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(consoleGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                consoleGameSettingsList.clear();
                orderedConsoleGameList.clear();
                for (int i = 0; i < gameList.length(); i++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedConsoleGameList.add(packageID);
                    consoleGameSettingsList.put(packageID, new GameSettings((JSONObject) gameList.get(i)));
                }
                buildGameCenterConsoleGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (onlineGameFile != null && onlineGameFile.exists()){
            String onlineGameListStr = readJSONFromFile(onlineGameFile);
            if (onlineGameListStr.length() > 1 && onlineGameListStr.charAt(0) == '\ufeff'){
                onlineGameListStr = onlineGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(onlineGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                onlineGameSettingsList.clear();
                orderedOnlineGameList.clear();
                for (int i = 0; i < gameList.length(); i++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedOnlineGameList.add(packageID);
                    onlineGameSettingsList.put(packageID, new GameSettings((JSONObject) gameList.get(i)));
                }
                buildGameCenterOnlineGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (newRankingGameFile != null && newRankingGameFile.exists()){
            String newRankingGameListStr = readJSONFromFile(newRankingGameFile);
            if (newRankingGameListStr.length() > 1 && newRankingGameListStr.charAt(0) == '\ufeff'){
                newRankingGameListStr = newRankingGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(newRankingGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                newRankingGameSettingsList.clear();
                orderedNewRankingGameList.clear();
                for (int i = 0; i < gameList.length(); i++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedNewRankingGameList.add(packageID);
                    newRankingGameSettingsList.put(packageID, new GameSettings((JSONObject) gameList.get(i)));
                }
                buildGameCenterNewRankingGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (consoleRankingGameFile != null && consoleRankingGameFile.exists()){
            String consoleRankingGameListStr = readJSONFromFile(consoleRankingGameFile);
            if (consoleRankingGameListStr.length() > 1 && consoleRankingGameListStr.charAt(0) == '\ufeff'){
                consoleRankingGameListStr = consoleRankingGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(consoleRankingGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                consoleRankingGameSettingsList.clear();
                orderedConsoleRankingGameList.clear();
                for (int i = 0; i < gameList.length(); i++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedConsoleRankingGameList.add(packageID);
                    consoleRankingGameSettingsList.put(packageID, new GameSettings((JSONObject) gameList.get(i)));
                }
                buildGameCenterConsoleRankingGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (onlineRankingGameFile != null && onlineRankingGameFile.exists()){
            String onlineRankingGameListStr = readJSONFromFile(onlineRankingGameFile);
            if (onlineRankingGameListStr.length() > 1 && onlineRankingGameListStr.charAt(0) == '\ufeff'){
                onlineRankingGameListStr = onlineRankingGameListStr.substring(1);
            }
            try {
                JSONObject jsonObject = new JSONObject(onlineRankingGameListStr);
                JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
                onlineRankingGameSettingsList.clear();
                orderedOnlineRankingGameList.clear();
                for (int i = 0; i < gameList.length(); i++){
                    String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                    orderedOnlineRankingGameList.add(packageID);
                    onlineRankingGameSettingsList.put(packageID, new GameSettings((JSONObject) gameList.get(i)));
                }
                buildGameCenterOnlineRankingGameList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 如果已经登录，需要从db中读取我的游戏和常用游戏
        MgeAccountManager accountManager = MgeAccountManager.getInstance(context);
        // Runs after the files, so the my-game and favorite lists come from the logged-in
        // account's database rows. With nobody logged in, they keep whatever they held before.
        MgeAccount currentAccount = accountManager.getCurrentAccount();
        if (currentAccount != null) {
            // is logined
            JSONObject simpleAccountInfo = currentAccount.getSimpleAccountInfo(true);
            // The account's "account" field is the key of its database rows; a missing field
            // throws and skips both loads.
            if (simpleAccountInfo != null) {
                try {
                    String key = simpleAccountInfo.getString(GameSettingsManager.ACCOUNT_NAME);
                    if (key != null){
                        InitMyGame(context, key);
                        InitFavGame(context, key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the package folder's older my-game and favorite files into the database under the
     * guest account. A file is deleted once its data is saved, or right away when the guest
     * already has data, in which case the file's content is discarded. An empty file, or a failed
     * save, keeps the file, so the import is tried again on the next run.
     */
    protected void importOldData(Context context){
        // my game
        File oldMyGameFile = new File(mMyGamesSettingWithPn);
        // fav game
        File oldFavGameFile = new File(mFavGamesSettingWithPn);
        // 从文件读取我的游戏，并保存到db中
        if (oldMyGameFile.exists()) {
            // 将文件中的游戏导入到db中，并删除文件
            String strData = GameAccountDb.getInstance(context).getMyGameData(GameSettingsManager.ACCOUNT_GUEST);
            // Null means no guest row yet. Only then is the file imported, so an existing row is
            // never overwritten.
            if (strData == null) {
                String myGameListStr = readJSONFromFile(oldMyGameFile);
                if (!TextUtils.isEmpty(myGameListStr)) {// not empty
                    String data = myGameListStr;
                    // 去掉bom
                    if (data.length() > 1 && data.charAt(0) == '\ufeff') {
                        data = data.substring(1);
                    }
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(ACCOUNT_NAME, ACCOUNT_GUEST);
                    initialValues.put(ACCOUNT_DATA_DB_VALUE_NAME, data);
                    // The file is deleted only when the save reports success.
                    if (GameAccountDb.getInstance(context).saveMyGame(initialValues, ACCOUNT_GUEST)) {
                        oldMyGameFile.delete();// 删除文件
                    }
                }
            } else {
                // 已经存在数据，直接删除文件
                oldMyGameFile.delete();// 删除文件
            }
        }

        // 从文件读取常用游戏，并保存到db中
        if (oldFavGameFile.exists()) {
            // 将文件中的游戏导入到db中，并删除文件
            String strData = GameAccountDb.getInstance(context).getFavGameData(GameSettingsManager.ACCOUNT_GUEST);
            // Same rule for favorites: import only when the guest has no row yet.
            if (strData == null) {
                String favGameListStr = readJSONFromFile(oldFavGameFile);
                if (!TextUtils.isEmpty(favGameListStr)) {// not empty
                    String data = favGameListStr;
                    // 去掉bom
                    if (data.length() > 1 && data.charAt(0) == '\ufeff') {
                        data = data.substring(1);
                    }
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(ACCOUNT_NAME, ACCOUNT_GUEST);
                    initialValues.put(ACCOUNT_DATA_DB_VALUE_NAME, data);
                    // The file is deleted only when the save reports success.
                    if (GameAccountDb.getInstance(context).saveFavGame(initialValues, ACCOUNT_GUEST)) {
                        oldFavGameFile.delete();// 删除文件
                    }
                }
            } else {
                // 已经存在数据，直接删除文件
                oldFavGameFile.delete();// 删除文件
            }
        }
    }
    /**
     * Copies the guest's my-game data to accountName and, only when that exists, the guest's
     * favorites too. With no guest my-game data, nothing is copied, even when guest favorites
     * exist. The save results are not checked.
     */
    protected void importGuestData(Context context, String accountName){
        if (context == null || accountName == null){
            return;
        }
        // 尝试将游客账号中的数据保存为当前账号的数据
        // 读取游客的我的游戏
        String favStrData = null;
        String strData = GameAccountDb.getInstance(context).getMyGameData(GameSettingsManager.ACCOUNT_GUEST);
        if (strData != null) {
            // 读取成功，保存到当前用户
            ContentValues initialValues = new ContentValues();
            initialValues.put(ACCOUNT_NAME, accountName);
            initialValues.put(ACCOUNT_DATA_DB_VALUE_NAME, strData);
            GameAccountDb.getInstance(context).saveMyGame(initialValues, accountName);
            // 读取游客的常用游戏
            favStrData = GameAccountDb.getInstance(context).getFavGameData(GameSettingsManager.ACCOUNT_GUEST);
            if (favStrData != null) {
                // 读取成功，保存到当前用户
                initialValues = new ContentValues();
                initialValues.put(ACCOUNT_NAME, accountName);
                initialValues.put(ACCOUNT_DATA_DB_VALUE_NAME, favStrData);
                GameAccountDb.getInstance(context).saveFavGame(initialValues, accountName);
            }
        }
    }

    /**
     * Older loader that reads the all-games, my-game, banner and favorite lists from files, in the
     * order banners, all games, my games, favorites. Versions are recorded as "4", "1", "0" and
     * "5". Per list it takes the same steps as the Context version, including the banner clears
     * that run even after a parse error.
     */
    public void Init(File file, File myGameFile, File casualGameFile, File hardcoreGameFile, File bannerFile, File favGameFile){
    	if (bannerFile !=null && bannerFile.exists()){
	    	String bannerListStr=readJSONFromFile(bannerFile);
	    	
			// 去掉bom
	    	if (bannerListStr.length() > 1 && bannerListStr.charAt(0) == '\ufeff'){
	    		bannerListStr = bannerListStr.substring(1);
	    	}
	    	JSONArray bannerGameList = null;
	        JSONObject jsonObject = null;
	        // The parse error is only printed; bannerGameList stays null and the banner lists are
	        // still cleared below.
	        try {
				jsonObject = new JSONObject(bannerListStr);
				bannerGameList = jsonObject.getJSONArray(GAMELISTS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        bannerSettingList.clear();
	        orderedBannerList.clear();
            bannerCategorySettingList.clear();
            orderedBannerCategoryList.clear();
	        if (bannerGameList != null){
	            for(int i=0;i<bannerGameList.length();i++) {
	                JSONObject jobj = null;
	                try {
	                	jobj = (JSONObject)bannerGameList.get(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	                if (jobj != null){
	                	String locale = null;
	                	try {
	                		locale = jobj.getString(BANNERLOCALE);
	                	} catch (JSONException e) {
							e.printStackTrace();
						}
	                    // A missing "locale" leaves null here, so the banner goes to the main
	                    // list.
	                    if (locale == null) {
	                        locale = "1";
	                    }
	                    
			            String packageID = null;
			            try {
			            	packageID = jobj.getString(PACKAGEID);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (packageID != null){

                            // Only "1" and "2" are kept; any other locale drops the banner without
                            // a message.
                            if (locale.equalsIgnoreCase("1")){
                                orderedBannerList.add(packageID);
                                bannerSettingList.put(packageID, new GameSettings(jobj));
                            }else if(locale.equalsIgnoreCase("2")){
                                orderedBannerCategoryList.add(packageID);
                                bannerCategorySettingList.put(packageID, new GameSettings(jobj));
                            }
                        }
		            }
	            }
	        }
	        // Separate try blocks so one failed banner build does not stop the other.
	        try {
	        	buildGameCenterBannerList();
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
            try{
                buildGameCenterBannerCategoryList();
            }catch (JSONException e) {
                e.printStackTrace();
            }
	        
	        // init list version
	        if (jsonObject != null){
				try {
					String version = jsonObject.getString("version");
					listVersions.put("4",version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
    	}
    	
    	if (file != null && file.exists()){
	    	String gameListStr=readJSONFromFile(file);

			// 去掉bom
	    	if (gameListStr.length() > 1 && gameListStr.charAt(0) == '\ufeff'){
	    		gameListStr = gameListStr.substring(1);
	    	}
	    	JSONObject jsonObject = null;
	        try {
				// Clearing happens only after "gamelists" is found, so a malformed file keeps the
				// previous all-games list.
				jsonObject = new JSONObject(gameListStr);
				JSONArray gameList = jsonObject.getJSONArray(GAMELISTS);
		        gameSettingsList.clear();
		        orderedAllGameList.clear();
		        for(int i=0;i<gameList.length();i++) {
		            String packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
		            orderedAllGameList.add(packageID);
		            gameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
		        }
		        buildGameCenterGameList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        // init list version
	        if (jsonObject != null){
				try {
					String version = jsonObject.getString("version");
					listVersions.put("1",version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
            
    	}

    	// my game
    	if (myGameFile !=null && myGameFile.exists()){
	    	// My games from a file; unlike InitMyGame, duplicate ids are not removed here.
	    	String myGameListStr=readJSONFromFile(myGameFile);
	    	
			// 去掉bom
	    	if (myGameListStr.length() > 1 && myGameListStr.charAt(0) == '\ufeff'){
	    		myGameListStr = myGameListStr.substring(1);
	    	}
	    	JSONObject jsonObject = null;
	        try {
				jsonObject = new JSONObject(myGameListStr);
				JSONArray myGameList = jsonObject.getJSONArray(GAMELISTS);
		        myGameSettingsList.clear();
		        orderedMyGameList.clear();
		        for(int i=0;i<myGameList.length();i++) {
		            String packageID = ((JSONObject)myGameList.get(i)).getString(PACKAGEID);
		            orderedMyGameList.add(packageID);
		            myGameSettingsList.put(packageID, new GameSettings(((JSONObject)myGameList.get(i))));
		        }
		        buildGameCenterMyGameList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        // init list version
	        if (jsonObject != null){
				try {
					String version = jsonObject.getString("version");
					listVersions.put("0",version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
    	}
    	
    	if (favGameFile !=null && favGameFile.exists()){
    		// Favorites from a file, with the same steps as the my-game branch.
    		String favGameListStr=readJSONFromFile(favGameFile);
	    	
			// 去掉bom
	    	if (favGameListStr.length() > 1 && favGameListStr.charAt(0) == '\ufeff'){
	    		favGameListStr = favGameListStr.substring(1);
	    	}
	    	JSONObject jsonObject = null;
	        try {
				jsonObject = new JSONObject(favGameListStr);
				JSONArray myGameList = jsonObject.getJSONArray(GAMELISTS);
		        favGameSettingsList.clear();
		        orderedFavGameList.clear();
		        for(int i=0;i<myGameList.length();i++) {
		            String packageID = ((JSONObject)myGameList.get(i)).getString(PACKAGEID);
		            orderedFavGameList.add(packageID);
		            favGameSettingsList.put(packageID, new GameSettings(((JSONObject)myGameList.get(i))));
		        }
		        buildGameCenterFavGameList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        // init list version
	        if (jsonObject != null){
				try {
					String version = jsonObject.getString("version");
					listVersions.put("5",version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
    	}

    }
        
    /**
     * Replaces the my-game list with the account's database row. The lists and the page string are
     * cleared first, so an account with no row, or an empty one, shows an empty list. Duplicate
     * ids keep only their first entry: [a,b,a] gives [a,b].
     */
    protected void InitMyGame(Context context, String accountName){
    	String keyName = accountName;
		String data = GameAccountDb.getInstance(context).getMyGameData(keyName);
    	myGameSettingsList.clear();
        orderedMyGameList.clear();
        myGameCenterGameList = "";
    	// With no data the page string stays "", not {"gamelists":[]}, because the build step is
    	// skipped.
    	if (!TextUtils.isEmpty(data)){
	    	String myGameListStr=data;
	    	
			// 去掉bom
	    	if (myGameListStr.length() > 1 && myGameListStr.charAt(0) == '\ufeff'){
	    		myGameListStr = myGameListStr.substring(1);
	    	}
	    	JSONObject jsonObject = null;
	        try {
				jsonObject = new JSONObject(myGameListStr);
				JSONArray myGameList = jsonObject.getJSONArray(GAMELISTS);
		        for(int i=0;i<myGameList.length();i++) {
		            String packageID = ((JSONObject)myGameList.get(i)).getString(PACKAGEID);
                    // contains on the ordered list is linear, so this dedupe is quadratic in list
                    // length.
                    if (!orderedMyGameList.contains(packageID)){
                        orderedMyGameList.add(packageID);
                        myGameSettingsList.put(packageID, new GameSettings(((JSONObject)myGameList.get(i))));
                    }
		        }
		        buildGameCenterMyGameList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        // init list version
	        if (jsonObject != null){
				try {
					String version = jsonObject.getString("version");
					listVersions.put("0",version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
    	}
    }
    
    /**
     * Same steps as InitMyGame, for the favorites row and the version key "5".
     */
    protected void InitFavGame(Context context, String accountName){
		String data = GameAccountDb.getInstance(context).getFavGameData(accountName);
    	favGameSettingsList.clear();
        orderedFavGameList.clear();
        favGameCenterGameList = "";
    	if (!TextUtils.isEmpty(data)){
    		String favGameListStr=data;
	    	
			// 去掉bom
	    	if (favGameListStr.length() > 1 && favGameListStr.charAt(0) == '\ufeff'){
	    		favGameListStr = favGameListStr.substring(1);
	    	}
	    	JSONObject jsonObject = null;
	        try {
				jsonObject = new JSONObject(favGameListStr);
				JSONArray myGameList = jsonObject.getJSONArray(GAMELISTS);
		        for(int i=0;i<myGameList.length();i++) {
		            String packageID = ((JSONObject)myGameList.get(i)).getString(PACKAGEID);
                    if (!orderedFavGameList.contains(packageID)){
                        orderedFavGameList.add(packageID);
                        favGameSettingsList.put(packageID, new GameSettings(((JSONObject)myGameList.get(i))));
                    }
		        }
		        buildGameCenterFavGameList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        // init list version
	        if (jsonObject != null){
				try {
					String version = jsonObject.getString("version");
					listVersions.put("5",version);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
    	}
    	
    }

    /**
     * Loads both database lists for the account; a null context or name does nothing.
     */
    protected void loginSucceed(Context context, String accountName){
    	if (context == null || accountName == null ){
    		return;
    	}
    	InitMyGame(context, accountName);
    	InitFavGame(context, accountName);
    }
    
    /**
     * Records a login. The account moves to the end of orderedAccountList, so the latest login is
     * last, and it becomes mLastAccountName. When guestSwitch2User is set, the guest's data is
     * copied to the account before the account's lists are loaded, so the loaded lists already
     * include the guest's games. The account list is then encrypted and saved. A null account,
     * null info or missing "account" field does nothing.
     */
    public void loginSucceed(Context context,MgeAccount mgeAccount, boolean guestSwitch2User){
        // account cant be null
        if (mgeAccount != null){
            try{
                JSONObject simpleAccountInfo = mgeAccount.getSimpleAccountInfo(true);
                if (simpleAccountInfo != null){
                    String key = simpleAccountInfo.getString(GameSettingsManager.ACCOUNT_NAME);
                    if (key != null){

                        // Removing first keeps each name once in the list while moving it to the
                        // end.
                        if (orderedAccountList.contains(key)){
                            orderedAccountList.remove(key);
                        }
                        mLastAccountName = key;
                        orderedAccountList.add(key);
                        loginAccountList.put(key, simpleAccountInfo);
                        if (guestSwitch2User){
                            importGuestData(context, key);
                        }
                        loginSucceed(context, key);
                        saveLoginAccountList(context);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
    
    /**
     * Restores the saved account list: reads the single row, decrypts it with AES_KEY and rebuilds
     * both account structures, keeping the first entry of any repeated name. With no row, it
     * returns at once. On a JSON error it returns without building the page string; the lists may
     * then already be cleared.
     */
    public void InitLoginAccountList(Context context){
    	String data = LoginSucceedDb.getInstance(context).getLoginValue(ACCOUNT_LIST_KEY);
    	if (data != null){
    		data = AES.AES_Decrypt(AES_KEY, data);
    	}else{
    		return;
    	}
    	try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray loginListArray = jsonObject.getJSONArray(ACCOUNTLISTS);
	        orderedAccountList.clear();
	        loginAccountList.clear();
	        for(int i=0;i<loginListArray.length();i++) {
	            JSONObject jobj = (JSONObject)loginListArray.get(i);
                String key = jobj.getString(ACCOUNT_NAME);
                if (!orderedAccountList.contains(key)){
                    orderedAccountList.add(key);
                    loginAccountList.put(key, jobj);
                }
	        }
	        // A saved list without lastaccountname throws here, which also skips the page build
	        // below.
	        mLastAccountName = (String)jsonObject.get(ACCOUNTLASTNAME);
		} catch (JSONException e) {
			return;
		}
    	
        buildGameCenterLoginAccountList(context);
    	
    }
    
    /**
     * 刷新设置
     */
    protected void reloadUI(String listTypestr, String versionValue){
    	// Tells the page to reload a list only when versionValue is newer than the stored version,
    	// and then stores it. For example, stored "3" and incoming "5" reload and store "5";
    	// incoming "3" does nothing. With no stored version, any non-empty value reloads. An empty
    	// versionValue never reloads.
    	String listVersion = listVersions.get(listTypestr);
    	
		if (!TextUtils.isEmpty(versionValue)){
			boolean bReload = TextUtils.isEmpty(listVersion);
			if (!bReload){
				// Both strings must parse as decimal integers; Integer.valueOf throws
				// NumberFormatException for anything else, and nothing here catches it.
				int intVersion = Integer.valueOf(versionValue);
				int iListVersion = Integer.valueOf(listVersion);
				bReload = intVersion > iListVersion;
			}
			// 有新版本,刷新ui
			if (bReload){
				listVersions.put(listTypestr,versionValue);
				MgeWebViewActivity.reloadPage(listTypestr);
			}
		}    	
    }
    
	/**
	 * Applies a downloaded list string to the list chosen by listType and returns true when a list
	 * was replaced. It returns false for unparsable text, for "lastversion" set to "true", for a
	 * missing "gamelists" array, and for an unknown type. Only GAME_LIST and BANNER_LIST go on to
	 * reloadUI, with the type codes "1" and "4". Every parse error in this method is swallowed
	 * without a message.
	 */
	public boolean Init(String dataStr, DownloadType listType){
		boolean bNeedReload = false;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(dataStr);
		} catch (JSONException e) {
		}
		
		if (jsonObject != null){
			// Defaults to "false", so a response without the field is treated as new data.
			String lastversion = "false";
			try {
				lastversion = jsonObject.getString("lastversion");
			} catch (JSONException e) {
			}
			// 如果不是最新版本,更新列表
			if (!lastversion.equalsIgnoreCase("true")){
				// Default version "1" when the response has none; reloadUI then compares that
				// value.
				String versionValue = "1";
				try {
					versionValue = jsonObject.getString("version");
				} catch (JSONException e) {
				}
				// 从json数据中获取游戏列表
				JSONArray gameList = null;
				try {
					gameList = jsonObject.getJSONArray(GAMELISTS);
				} catch (JSONException e) {
			    }
				
				if (gameList != null){
					// The all-games list is cleared before the loop. An entry without package_id
					// is skipped, and a GameSettings constructor error drops only the map entry,
					// not the id.
					if (listType == DownloadType.GAME_LIST){
				        gameSettingsList.clear();
				        orderedAllGameList.clear();
				        for(int i=0;i<gameList.length();i++) {
			            	String packageID = null;
			            	try {
			            		packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
			            	} catch (JSONException e){
			            		continue;
			            	}
				            orderedAllGameList.add(packageID);
							try {
								gameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
							} catch (JSONException e) {
							}
				        }
				        try {
				        	buildGameCenterGameList();
				        	// Runs only after a successful build; a build error skips the reload
				        	// but still returns true.
				        	reloadUI("1",versionValue);
				        } catch (JSONException e) {
						}
					}else if(listType == DownloadType.GAME_LIST_CASUAL){
                        casualGameSettingsList.clear();
                        orderedCasualGameList.clear();
                        for (int i = 0;i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch (JSONException e){
                                continue;
                            }
                            orderedCasualGameList.add(packageID);
                            try{
                                casualGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try {
                            buildGameCenterCasualGameList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
					}else if(listType == DownloadType.GAME_LIST_HARDCORE){
                        hardcoreGameSettingsList.clear();
                        orderedHardcoreGameList.clear();
                        for (int i = 0;i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch (JSONException e){
                                continue;
                            }
                            orderedHardcoreGameList.add(packageID);
                            try{
                                hardcoreGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try{
                            buildGameCenterHardcoreGameList();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(listType == DownloadType.GAME_LIST_NEW){
                        newGameSettingsList.clear();
                        orderedNewGameList.clear();
                        for (int i = 0; i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch (JSONException e){
                                continue;
                            }
                            orderedNewGameList.add(packageID);
                            try{
                                newGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try{
                            buildGameCenterNewGameList();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(listType == DownloadType.GAME_LIST_CONSOLE){
                        consoleGameSettingsList.clear();
                        orderedConsoleGameList.clear();
                        for (int i = 0; i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch (JSONException e){
                                continue;
                            }
                            orderedConsoleGameList.add(packageID);
                            try{
                                consoleGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try{
                            buildGameCenterConsoleGameList();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(listType == DownloadType.GAME_LIST_ONLINE){
                        onlineGameSettingsList.clear();
                        orderedOnlineGameList.clear();
                        for (int i = 0; i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch (JSONException e){
                                continue;
                            }
                            orderedOnlineGameList.add(packageID);
                            try{
                                onlineGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try{
                            buildGameCenterOnlineGameList();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(listType == DownloadType.GAME_LIST_NEW_RANKING){
                        newRankingGameSettingsList.clear();
                        orderedNewRankingGameList.clear();
                        for (int i = 0; i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch (JSONException e){
                                continue;
                            }
                            orderedNewRankingGameList.add(packageID);
                            try{
                                newRankingGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try{
                            buildGameCenterNewRankingGameList();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(listType == DownloadType.GAME_LIST_ONLINE_RANKING){
                        onlineRankingGameSettingsList.clear();
                        orderedOnlineRankingGameList.clear();
                        for (int i = 0; i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch(JSONException e){
                                continue;
                            }
                            orderedOnlineRankingGameList.add(packageID);
                            try{
                                onlineRankingGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try{
                            buildGameCenterOnlineRankingGameList();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(listType == DownloadType.GAME_LIST_CONSOLE_RANKING){
                        consoleRankingGameSettingsList.clear();
                        orderedConsoleRankingGameList.clear();
                        for(int i = 0; i < gameList.length(); i++){
                            String packageID = null;
                            try{
                                packageID = ((JSONObject)gameList.get(i)).getString(PACKAGEID);
                            }catch (JSONException e){
                                continue;
                            }
                            orderedConsoleRankingGameList.add(packageID);
                            try {
                                consoleRankingGameSettingsList.put(packageID, new GameSettings(((JSONObject)gameList.get(i))));
                            }catch (JSONException e){
                            }
                        }
                        try{
                            buildGameCenterConsoleRankingGameList();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if(listType == DownloadType.BANNER_LIST){
				        bannerSettingList.clear();
				        orderedBannerList.clear();
                        bannerCategorySettingList.clear();
                        orderedBannerCategoryList.clear();
				        for(int i = 0; i < gameList.length(); i++) {
			                JSONObject jobj = null;
			                try {
			                	jobj = (JSONObject)gameList.get(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
			                if (jobj != null){
                                String packageID = null;
                                try {
                                    packageID = jobj.getString(PACKAGEID);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                String locale = null;
                                try {
                                    locale = jobj.getString(BANNERLOCALE);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                // The locale default is applied only for entries that have a
                                // package id.
                                if (packageID != null){
                                    if (locale == null){
                                        locale = "1";
                                    }
                                    if (locale.equalsIgnoreCase("1")){
                                        orderedBannerList.add(packageID);
                                        bannerSettingList.put(packageID, new GameSettings(jobj));
                                    }else if(locale.equalsIgnoreCase("2")){
                                        orderedBannerCategoryList.add(packageID);
                                        bannerCategorySettingList.put(packageID, new GameSettings(jobj));
                                    }
                                }
			                }
				        }
				        try{
				        	buildGameCenterBannerList();
                            buildGameCenterBannerCategoryList();
				        	// A failed main banner build skips both the category build and the
				        	// reload.
				        	reloadUI("4",versionValue);
				        }catch (JSONException e) {
						}
                    }else{
                        // unknown list type
                        return false;
                    }
					// Reached for every known type once the list was replaced, whatever the build
					// or reload outcome.
					bNeedReload = true;
				}
			}
		}
		
		return bNeedReload;
	}
	
	/**
	 * Writes the all-games list to the package's game_list.json in the order of
	 * orderedAllGameList, with "version" only when one is known. It returns false when the file
	 * cannot be created, opened or written, for example when the package folder does not exist.
	 */
	public boolean saveAllGameList(){
		Iterator<String> iterator = orderedAllGameList.iterator();
		JSONArray gameArray = new JSONArray();
		while (iterator.hasNext()){
			String packageID = iterator.next();
			GameSettings gameSettings = gameSettingsList.get(packageID);
			gameArray.put(gameSettings.settings);
		}
		String versionValue = listVersions.get("1");
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(versionValue)){
				jsonObject.putOpt("version", versionValue);
			}
			jsonObject.put(GAMELISTS, gameArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		String jsonString = jsonObject.toString();
		
		File file = new File(mGamesSettingWithPn);
	    if (!file.exists()){
	      try {
	        file.createNewFile();
	      }catch (IOException e){
	        return false;
	      }
	    }
	    FileOutputStream outputStream = null;
	    try {
	      // FileOutputStream truncates the file, so the new text replaces the old one completely.
	      outputStream = new FileOutputStream(file);
	    } catch (FileNotFoundException e){
	      return false;
	    }
	    try {
	      outputStream.write(jsonString.getBytes("UTF-8"));
	      outputStream.flush();
	      outputStream.close();
	    } catch (IOException e1){
	      e1.printStackTrace();
	      return false;
	    }
        return true;
	}

	/**
	 * Replaces the my-game lists with the page's JSON and saves them. The lists are cleared before
	 * the entries are read, so an entry without package_id leaves only the entries before it, and
	 * the method then returns false without saving. No dedupe takes place.
	 */
	public boolean saveMyGameListFormPage(Context context, String gameListStr){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(gameListStr);
			JSONArray myGameList = jsonObject.getJSONArray(GAMELISTS);
	        myGameSettingsList.clear();
	        orderedMyGameList.clear();
	        for(int i=0;i<myGameList.length();i++) {
	            String packageID = ((JSONObject)myGameList.get(i)).getString(PACKAGEID);
	            orderedMyGameList.add(packageID);
                myGameSettingsList.put(packageID, new GameSettings(((JSONObject) myGameList.get(i))));
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return saveMyGameList(context);
	}
	
	/**
	 * Rebuilds the page string, then serializes the ordered my-game list with its version. It
	 * stores the result in the logged-in account's database row. When nobody is logged in nothing
	 * is stored, yet true is still returned. A build error is only printed and saving goes on.
	 */
	public boolean saveMyGameList(Context context){
        try {
            buildGameCenterMyGameList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
		Iterator<String> iterator = orderedMyGameList.iterator();
		JSONArray gameArray = new JSONArray();
		while (iterator.hasNext()){
			String packageID = iterator.next();
			GameSettings gameSettings = myGameSettingsList.get(packageID);
			gameArray.put(gameSettings.settings);
		}
		String versionValue = listVersions.get("0");
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(versionValue)){
				jsonObject.putOpt("version", versionValue);
			}
			jsonObject.put(GAMELISTS, gameArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		String jsonString = jsonObject.toString();

        // 保存到db中
		MgeAccountManager accountManager = MgeAccountManager.getInstance(context);
        MgeAccount currentAccount = accountManager.getCurrentAccount();
        // The account name from the current account's info is the row key, the same key InitMyGame
        // reads.
        if (currentAccount != null){
            // is logined
            JSONObject simpleAccountInfo = currentAccount.getSimpleAccountInfo(true);
            if (simpleAccountInfo != null){
                try {
                    String accountName = simpleAccountInfo.getString(ACCOUNT_NAME);
                    if (accountName != null){
                        ContentValues initialValues = new ContentValues();
                        initialValues.put(ACCOUNT_NAME, accountName);
                        initialValues.put(ACCOUNT_DATA_DB_VALUE_NAME, jsonString);
                        GameAccountDb.getInstance(context).saveMyGame(initialValues, accountName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
		
        return true;
	}
	
	/**
	 * Same steps as saveMyGameList, for favorites, version key "5" and the favorites row.
	 */
	public boolean saveFavGameList(Context context){
        try {
            buildGameCenterFavGameList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

		Iterator<String> iterator = orderedFavGameList.iterator();
		JSONArray gameArray = new JSONArray();
		while (iterator.hasNext()){
			String packageID = iterator.next();
			GameSettings gameSettings = favGameSettingsList.get(packageID);
			gameArray.put(gameSettings.settings);
		}
		String versionValue = listVersions.get("5");
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(versionValue)){
				jsonObject.putOpt("version", versionValue);
			}
			jsonObject.put(GAMELISTS, gameArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		String jsonString = jsonObject.toString();

        // 保存到db中
		MgeAccountManager accountManager = MgeAccountManager.getInstance(context);
        MgeAccount currentAccount = accountManager.getCurrentAccount();
        if (currentAccount != null){
            // is logined
            JSONObject simpleAccountInfo = currentAccount.getSimpleAccountInfo(true);
            if (simpleAccountInfo != null){
                try {
                    String accountName = simpleAccountInfo.getString(ACCOUNT_NAME);
                    if (accountName != null){
                        ContentValues initialValues = new ContentValues();
                        initialValues.put(ACCOUNT_NAME, accountName);
                        initialValues.put(ACCOUNT_DATA_DB_VALUE_NAME, jsonString);
                        GameAccountDb.getInstance(context).saveFavGame(initialValues, accountName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
		
        return true;
	}
    
    /**
     * Serializes the accounts in orderedAccountList order together with mLastAccountName, encrypts
     * the JSON text with AES_KEY and stores it as the single login_list row. The page string is
     * rebuilt from the same lists on the way. A failed lastaccountname put is only printed; a
     * failed list put returns false. The database save result is not checked.
     */
    public boolean saveLoginAccountList(Context context){
		Iterator<String> iterator = orderedAccountList.iterator();
		JSONArray accountArray = new JSONArray();
		while (iterator.hasNext()){
			String packageID = iterator.next();
			JSONObject accountObj = loginAccountList.get(packageID);
			accountArray.put(accountObj);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ACCOUNTLISTS, accountArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		try {
			jsonObject.put(ACCOUNTLASTNAME, mLastAccountName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String jsonStr = jsonObject.toString();
		// The passwords are inside the encrypted text; only the page string built next removes
		// them.
		String encodedJsonStr = AES.AES_Encrypt(AES_KEY, jsonStr);
        buildGameCenterLoginAccountList(context);

        ContentValues initialValues = new ContentValues();
        initialValues.put(ACCOUNT_DB_KEY_NAME, ACCOUNT_LIST_KEY);
        initialValues.put(ACCOUNT_DB_VALUE_NAME, encodedJsonStr);
        LoginSucceedDb.getInstance(context).saveLogin(initialValues, ACCOUNT_LIST_KEY);

        return true;
    }
    
	/**
	 * Writes the casual list to casual_game_list.json in list order, with the version under key
	 * "11" when known. It uses the same create, truncate and write steps as saveAllGameList.
	 */
	public boolean saveCasualGameList(){
		Iterator<String> iterator = orderedCasualGameList.iterator();
		JSONArray gameArray = new JSONArray();
		while (iterator.hasNext()){
			String packageID = iterator.next();
			GameSettings gameSettings = casualGameSettingsList.get(packageID);
			gameArray.put(gameSettings.settings);
		}
		String versionValue = listVersions.get("11");
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(versionValue)){
				jsonObject.putOpt("version", versionValue);
			}
			jsonObject.put(GAMELISTS, gameArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		String jsonString = jsonObject.toString();
		
		File file = new File(mCasualGamesSettingWithPn);
	    if (!file.exists()){
	      try {
	        file.createNewFile();
	      }catch (IOException e){
	        return false;
	      }
	    }
	    FileOutputStream outputStream = null;
	    try {
	      outputStream = new FileOutputStream(file);
	    } catch (FileNotFoundException e){
	      return false;
	    }
	    try {
	      outputStream.write(jsonString.getBytes("UTF-8"));
	      outputStream.flush();
	      outputStream.close();
	    } catch (IOException e1){
	      e1.printStackTrace();
	      return false;
	    }
        return true;
	}

    /**
     * Same write steps as saveCasualGameList, for the hardcore maps and hardcore_game_list.json.
     */
    public boolean saveHardcoreGameList(){
        Iterator<String> iterator = orderedHardcoreGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = hardcoreGameSettingsList.get(packageID);
            gameArray.put(gameSettings.settings);
        }
        String versionValue = listVersions.get("2");
        JSONObject jsonObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(versionValue)) {
                jsonObject.putOpt("version", versionValue);
            }
            jsonObject.put(GAMELISTS, gameArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        String jsonString = jsonObject.toString();
        File file = new File(mHardcoreGamesSettingWithPn);
        if(!file.exists()){
            try{
                file.createNewFile();
            }catch (IOException e){
                return false;
            }
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(file);
        }catch (FileNotFoundException e){
            return  false;
        }
        try{
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same write steps as saveCasualGameList, for the new-game maps and new_game_list.json.
     */
    public boolean saveNewGameList(){
        Iterator<String> iterator = orderedNewGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while(iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = newGameSettingsList.get(packageID);
            gameArray.put(gameSettings.settings);
        }
        String versionValue = listVersions.get("3");
        JSONObject jsonObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(versionValue)){
                jsonObject.putOpt("version", versionValue);
            }
            jsonObject.put(GAMELISTS, gameArray);
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
        String jsonString = jsonObject.toString();
        File file = new File(mNewGamesSettingWithPn);
        if (!file.exists()){
            try{
                file.createNewFile();
            }catch (IOException e){
                return false;
            }
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(file);
        }catch (FileNotFoundException e){
            return false;
        }
        try{
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same write steps as saveCasualGameList, for the console maps and console_game_list.json.
     */
    public boolean saveConsoleGameList(){
        Iterator<String> iterator = orderedConsoleGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = consoleGameSettingsList.get(packageID);
            gameArray.put(gameSettings.settings);
        }
        String versionValue = listVersions.get("2");
        JSONObject jsonObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(versionValue)){
                jsonObject.putOpt("version", versionValue);
            }
            jsonObject.put(GAMELISTS, gameArray);
        }catch(JSONException e){
            e.printStackTrace();
            return false;
        }
        String jsonString = jsonObject.toString();
        File file = new File(mConsoleGamesSettingWithPn);
        if (!file.exists()){
            try{
                file.createNewFile();
            }catch(IOException e){
                return false;
            }
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(file);
        }catch (FileNotFoundException e){
            return false;
        }
        try{
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same write steps as saveCasualGameList, for the online maps and online_game_list.json.
     */
    public boolean saveOnlineGameList(){
        Iterator<String> iterator = orderedOnlineGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = onlineGameSettingsList.get(packageID);
            gameArray.put(gameSettings.settings);
        }
        String versionValue = listVersions.get("2");
        JSONObject jsonObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(versionValue)){
                jsonObject.putOpt("version", versionValue);
            }
            jsonObject.put(GAMELISTS, gameArray);
        }catch(JSONException e){
            e.printStackTrace();
            return false;
        }
        String jsonString = jsonObject.toString();
        File file = new File(mOnlineGamesSettingWithPn);
        if (!file.exists()){
            try{
                file.createNewFile();
            }catch(IOException e){
                return false;
            }
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(file);
        }catch (FileNotFoundException e){
            return false;
        }
        try{
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same write steps as saveCasualGameList, for the new-ranking maps and
     * new_ranking_game_list.json.
     */
    public boolean saveNewRankingGameList(){
        Iterator<String> iterator = orderedNewRankingGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = newRankingGameSettingsList.get(packageID);
            gameArray.put(gameSettings.settings);
        }
        String versionValue = listVersions.get("2");
        JSONObject jsonObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(versionValue)){
                jsonObject.putOpt("version", versionValue);
            }
            jsonObject.put(GAMELISTS, gameArray);
        }catch(JSONException e){
            e.printStackTrace();
            return false;
        }
        String jsonString = jsonObject.toString();
        File file = new File(mNewRankingGamesSettingWithPn);
        if (!file.exists()){
            try{
                file.createNewFile();
            }catch(IOException e){
                return false;
            }
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(file);
        }catch (FileNotFoundException e){
            return false;
        }
        try{
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same write steps as saveCasualGameList, for the online-ranking maps and
     * online_ranking_game_list.json.
     */
    public boolean saveOnlineRankingGameList(){
        Iterator<String> iterator = orderedOnlineRankingGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = onlineRankingGameSettingsList.get(packageID);
            gameArray.put(gameSettings.settings);
        }
        String versionValue = listVersions.get("2");
        JSONObject jsonObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(versionValue)){
                jsonObject.putOpt("version", versionValue);
            }
            jsonObject.put(GAMELISTS, gameArray);
        }catch(JSONException e){
            e.printStackTrace();
            return false;
        }
        String jsonString = jsonObject.toString();
        File file = new File(mOnlineRankingGamesSettingWithPn);
        if (!file.exists()){
            try{
                file.createNewFile();
            }catch(IOException e){
                return false;
            }
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(file);
        }catch (FileNotFoundException e){
            return false;
        }
        try{
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same write steps as saveCasualGameList, for the console-ranking maps and
     * console_ranking_game_list.json.
     */
    public boolean saveConsoleRankingGameList(){
        Iterator<String> iterator = orderedConsoleRankingGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = consoleRankingGameSettingsList.get(packageID);
            gameArray.put(gameSettings.settings);
        }
        String versionValue = listVersions.get("2");
        JSONObject jsonObject = new JSONObject();
        try{
            if (!TextUtils.isEmpty(versionValue)){
                jsonObject.putOpt("version", versionValue);
            }
            jsonObject.put(GAMELISTS, gameArray);
        }catch(JSONException e){
            e.printStackTrace();
            return false;
        }
        String jsonString = jsonObject.toString();
        File file = new File(mConsoleRankingGamesSettingWithPn);
        if (!file.exists()){
            try{
                file.createNewFile();
            }catch(IOException e){
                return false;
            }
        }
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(file);
        }catch (FileNotFoundException e){
            return false;
        }
        try{
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Writes main banners first, then category banners, into one "gamelists" array. Each object
	 * keeps its own "locale" field, which is how the loaders split them again.
	 */
	public boolean saveBannerList(){
		Iterator<String> iterator = orderedBannerList.iterator();
		JSONArray gameArray = new JSONArray();
		while (iterator.hasNext()){
			String packageID = iterator.next();
			GameSettings gameSettings = bannerSettingList.get(packageID);
			gameArray.put(gameSettings.settings);
		}
        iterator = orderedBannerCategoryList.iterator();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            GameSettings gameSettings = bannerCategorySettingList.get(packageID);
            gameArray.put(gameSettings.settings);
        }

		String versionValue = listVersions.get("4");
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(versionValue)){
				jsonObject.putOpt("version", versionValue);
			}
			jsonObject.put(GAMELISTS, gameArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		String jsonString = jsonObject.toString();
		
		File file = new File(mBannerSettingWithPn);
	    if (!file.exists()){
	      try {
	        file.createNewFile();
	      }catch (IOException e){
	        return false;
	      }
	    }
	    FileOutputStream outputStream = null;
	    try {
	      outputStream = new FileOutputStream(file);
	    } catch (FileNotFoundException e){
	      return false;
	    }
	    try {
	      outputStream.write(jsonString.getBytes("UTF-8"));
	      outputStream.flush();
	      outputStream.close();
	    } catch (IOException e1){
	      e1.printStackTrace();
	      return false;
	    }
        return true;
	}

    /**
     * Writes wgeSettingsList to wge_setting.json. An empty map writes nothing and still returns
     * true, so the file keeps its old content.
     */
    public boolean saveWgeSetting(){
        if (!wgeSettingsList.isEmpty()){
            Iterator<?> keys = wgeSettingsList.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (keys.hasNext()){
                Map.Entry entry = (Map.Entry)keys.next();
                try{
                    jsonObject.putOpt((String)entry.getKey(), (String)entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            String jsonString = jsonObject.toString();
            File file = new File(mWgeSetting);
            if (!file.exists()){
                try{
                    file.createNewFile();
                }catch (IOException e){
                    return false;
                }
            }
            FileOutputStream fileOutputStream;
            try{
                fileOutputStream = new FileOutputStream(file);
            }catch (FileNotFoundException e){
                return false;
            }
            try{
                fileOutputStream.write(jsonString.getBytes("UTF-8"));
                fileOutputStream.flush();
                fileOutputStream.close();
            }catch (IOException e){
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public void setHasNoDownloadGameIcon(boolean bNoDownloadGameIcon) {
        this.mHasNoDownloadGameIcon = bNoDownloadGameIcon;
    }
    /**
     * Saves the icon paths only when the flag was set through setHasNoDownloadGameIcon; the flag
     * is not cleared here.
     */
    public void tryToSaveLocalIconPathList(){
        if (mHasNoDownloadGameIcon) {
            saveLocalIconPathList();
        }
    }
    /**
     * Same steps as saveWgeSetting, for local_icon_path.json; an empty map leaves the file
     * unchanged.
     */
    public boolean saveLocalIconPathList(){
        if (!gameLocalIconPathList.isEmpty()){
            Iterator<?> keys = gameLocalIconPathList.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (keys.hasNext()){
                Map.Entry entry = (Map.Entry)keys.next();
                try{
                    jsonObject.putOpt((String)entry.getKey(), (String)entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            String jsonString = jsonObject.toString();
            File file = new File(mLocalIconPath);
            if (!file.exists()){
                try{
                    file.createNewFile();
                }catch (IOException e){
                    return false;
                }
            }
            FileOutputStream fileOutputStream;
            try{
                fileOutputStream = new FileOutputStream(file);
            }catch (FileNotFoundException e){
                return false;
            }
            try{
                fileOutputStream.write(jsonString.getBytes("UTF-8"));
                fileOutputStream.flush();
                fileOutputStream.close();
            }catch (IOException e){
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public void setHasNoDownloadGameImg(boolean bNoDownloadGameImg) {
        this.mHasNoDownloadGameImg = bNoDownloadGameImg;
    }

    /**
     * Saves with forceSave true, which writes the file but skips the rebuild and leaves the flag
     * set.
     */
    public void tryToSaveLocalImgPathList(){
        if (mHasNoDownloadGameImg){
            saveLocalImgPathList(true);
        }
    }

    /**
     * Writes the image path map to local_img_path.json. When forceSave is false, it first clears
     * the flag and rebuilds the all-games and main banner strings so they show the new paths; the
     * category banner string is not rebuilt. An empty map writes nothing and returns true.
     */
    public boolean saveLocalImgPathList(boolean forceSave){
        if (!gameLocalImgPathList.isEmpty()) {
            if (!forceSave){
                mHasNoDownloadGameImg = false;
                // 重新更新游戏列表
                try {
                    buildGameCenterGameList();
                    buildGameCenterBannerList();// banner
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Iterator<?> keys = gameLocalImgPathList.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (keys.hasNext()) {
                Map.Entry entry = (Map.Entry) keys.next();
                try {
                    jsonObject.putOpt((String) entry.getKey(), (JSONObject) entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            String jsonString = jsonObject.toString();
            File file = new File(mLocalImgPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    return false;
                }
            }
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                return false;
            }
            try {
                fileOutputStream.write(jsonString.getBytes("UTF-8"));
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Same steps as saveWgeSetting, for game_detail_page_list.json; each value is written as a
     * JSON string, as it was loaded.
     */
    public boolean saveDetailPageSetting(){
        if (!gameDetailPageSettingsList.isEmpty()){
            Iterator<?> keys = gameDetailPageSettingsList.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (keys.hasNext()){
                Map.Entry entry = (Map.Entry)keys.next();
                try{
                    jsonObject.putOpt((String)entry.getKey(), (String)entry.getValue());
                }catch (JSONException e){
                    e.printStackTrace();
                    return false;
                }
            }

            String jsonString = jsonObject.toString();
            File file = new File(mGamesDetailPageSettingWithPn);
            if (!file.exists()){
                try{
                    file.createNewFile();
                }catch (IOException e){
                    return false;
                }
            }
            FileOutputStream fileOutputStream;
            try{
                fileOutputStream = new FileOutputStream(file);
            }catch (FileNotFoundException e){
                return false;
            }
            try{
                fileOutputStream.write(jsonString.getBytes("UTF-8"));
                fileOutputStream.flush();
                fileOutputStream.close();
            }catch (IOException e){
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the page string for all games. It walks orderedAllGameList and works on a copy of
     * each game's settings. It skips resource_type "6" and, outside dev builds, dev-only games and
     * games without a name in the locked language. It then adds full image paths and the icon
     * path; games with no resolvable icon are left out.
     */
    private void buildGameCenterGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedAllGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            // A map without this id makes .settings throw NullPointerException; ids in the ordered
            // list are expected to have a map entry.
            JSONObject gameSettings = gameSettingsList.get(packageID).settings;
            // A game without resource_type makes getString throw, which leaves the whole method
            // and keeps the previous page string.
            if(gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            // Copying keys into a new object keeps the added full paths out of the stored
            // settings, which the save methods write back to disk.
            Iterator<?> keysIterator = gameSettings.keys();
            while (keysIterator.hasNext()){
                String key = keysIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }

            // check package name
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            } else {
                try {
                    // An empty "<lang>_name" value skips the game, but a missing key makes
                    // getString throw. That throw is caught here, so such a game is kept. With an
                    // empty locked language, the key looked up is "_name".
                    if (TextUtils.isEmpty(packageID)
                        || gameDevOnly.contains(packageID)
                        || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        // skip
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Stored image paths are relative to the package folder: "/img/a.png" becomes
            // mGamesPnRoot + "/img/a.png". An empty value is left as stored.
            JSONObject imgList = getLocalImgPath(packageID);
            if (imgList != null){
                Iterator<?> imgKeysIterator = imgList.keys();
                while (imgKeysIterator.hasNext()){
                    String imgKey = imgKeysIterator.next().toString();
                    String imgValueStr = imgList.getString(imgKey);
                    if (!TextUtils.isEmpty(imgValueStr)){
                        // Stored image paths are relative to the package folder and must start
                        // with "/". For example, "/img/a.png" becomes
                        // "<sdcard>/Android/data/com.calsano.mge/<pn>/img/a.png".
                        imgValueStr = mGamesPnRoot + imgValueStr;
                        try {
                            newGameSetting.putOpt(imgKey, imgValueStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Only games whose icon path resolves, directly or through "default", reach the array.
            // Without any icon entry the list is empty.
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)){
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }

        }
        JSONObject gameListObj = new JSONObject();
        try {
            gameListObj.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gameCenterGameList = gameListObj.toString();
    }

    /**
     * Same filters as buildGameCenterGameList, without the image paths. It does not copy the
     * settings: the icon path is written into the stored object, so it is also in what
     * saveMyGameList writes.
     */
    private void buildGameCenterMyGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedMyGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject gameSettings = myGameSettingsList.get(packageID).settings;
            if(gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            // check package name
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            } else {
                try {
                    if (TextUtils.isEmpty(packageID)
                            || gameDevOnly.contains(packageID)
                            || TextUtils.isEmpty(gameSettings.getString(getLockedSystemLanguage() + "_name"))){
                        // skip
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)){
                valueStr = mGamesPnRoot + valueStr;
                try {
                    gameSettings.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(gameSettings);
            }

        }
        JSONObject gameListObj = new JSONObject();
        try {
            gameListObj.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myGameCenterGameList = gameListObj.toString();
    }

    /**
     * Same steps as buildGameCenterMyGameList, for favorites. A favorite added from the my-game
     * list shares that GameSettings object, so both lists see the same added icon path.
     */
    private void buildGameCenterFavGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedFavGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject gameSettings = favGameSettingsList.get(packageID).settings;
            if(gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            // check package name
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            } else {
                try {
                    if (TextUtils.isEmpty(packageID)
                            || gameDevOnly.contains(packageID)
                            || TextUtils.isEmpty(gameSettings.getString(getLockedSystemLanguage() + "_name"))){
                        // skip
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)){
                valueStr = mGamesPnRoot + valueStr;
                try {
                    gameSettings.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(gameSettings);
            }

        }
        JSONObject gameListObj = new JSONObject();
        try {
            gameListObj.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        favGameCenterGameList = gameListObj.toString();
    }

    /**
     * Same copy, filters and icon rule as buildGameCenterGameList, without image paths, for the
     * casual list.
     */
    private void buildGameCenterCasualGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedCasualGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = casualGameSettingsList.get(packageID).settings;
            if(gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keysIterator = gameSettings.keys();
            while (keysIterator.hasNext()){
                String key = keysIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            } else {
                try {
                    if (TextUtils.isEmpty(packageID)
                            || gameDevOnly.contains(packageID)
                            || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        // skip
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)){
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        casualGameCenterGameList = jsonObject.toString();
    }

    /**
     * Same steps as buildGameCenterCasualGameList, for the hardcore list.
     */
    private void buildGameCenterHardcoreGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedHardcoreGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while(iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = hardcoreGameSettingsList.get(packageID).settings;
            if (gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keyIterator = gameSettings.keys();
            while (keyIterator.hasNext()){
                String key = keyIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            }else {
                try {
                    if (TextUtils.isEmpty(packageID)
                        || gameDevOnly.contains(packageID)
                        || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)){
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hardcoreGameCenterGameList = jsonObject.toString();
    }

    /**
     * Same steps as buildGameCenterCasualGameList, for the new-game list.
     */
    private void buildGameCenterNewGameList() throws JSONException{
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedNewGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = newGameSettingsList.get(packageID).settings;
            if (gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keyIterator = gameSettings.keys();
            while (keyIterator.hasNext()){
                String key = keyIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            }else {
                try {
                    if (TextUtils.isEmpty(packageID)
                        || gameDevOnly.contains(packageID)
                        || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)) {
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newGameCenterGameList = jsonObject.toString();
    }

    /**
     * Same steps as buildGameCenterCasualGameList, for the console list.
     */
    private void buildGameCenterConsoleGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedConsoleGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = consoleGameSettingsList.get(packageID).settings;
            if (gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keyIterator = gameSettings.keys();
            while (keyIterator.hasNext()){
                String key = keyIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            }else {
                try {
                    if (TextUtils.isEmpty(packageID)
                        || gameDevOnly.contains(packageID)
                        || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)) {
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        consoleGameCenterGameList = jsonObject.toString();
    }

    /**
     * Same steps as buildGameCenterCasualGameList, for the online list.
     */
    private void buildGameCenterOnlineGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedOnlineGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = onlineGameSettingsList.get(packageID).settings;
            if (gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keyIterator = gameSettings.keys();
            while (keyIterator.hasNext()){
                String key = keyIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            }else {
                try {
                    if (TextUtils.isEmpty(packageID)
                            || gameDevOnly.contains(packageID)
                            || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)) {
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onlineGameCenterGameList = jsonObject.toString();
    }

    /**
     * Same steps as buildGameCenterCasualGameList, for the new-ranking list.
     */
    private void buildGameCenterNewRankingGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedNewRankingGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = newRankingGameSettingsList.get(packageID).settings;
            if (gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keyIterator = gameSettings.keys();
            while (keyIterator.hasNext()){
                String key = keyIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            }else {
                try {
                    if (TextUtils.isEmpty(packageID)
                        || gameDevOnly.contains(packageID)
                        || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)) {
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newRankingGameCenterGameList = jsonObject.toString();
    }


    /**
     * Same steps as buildGameCenterCasualGameList, for the console-ranking list.
     */
    private void buildGameCenterConsoleRankingGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedConsoleRankingGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = consoleRankingGameSettingsList.get(packageID).settings;
            if (gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keyIterator = gameSettings.keys();
            while (keyIterator.hasNext()){
                String key = keyIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            }else {
                try {
                    if (TextUtils.isEmpty(packageID)
                        || gameDevOnly.contains(packageID)
                        || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)) {
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        consoleRankingGameCenterGameList = jsonObject.toString();
    }

    /**
     * Same steps as buildGameCenterCasualGameList, for the online-ranking list.
     */
    private void buildGameCenterOnlineRankingGameList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedOnlineRankingGameList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newGameSetting = new JSONObject();
            JSONObject gameSettings = onlineRankingGameSettingsList.get(packageID).settings;
            if (gameSettings.getString("resource_type").equalsIgnoreCase("6")){
                continue;
            }
            Iterator<?> keyIterator = gameSettings.keys();
            while (keyIterator.hasNext()){
                String key = keyIterator.next().toString();
                newGameSetting.putOpt(key, gameSettings.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            }else {
                try {
                    if (TextUtils.isEmpty(packageID)
                            || gameDevOnly.contains(packageID)
                            || TextUtils.isEmpty(newGameSetting.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)) {
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newGameSetting.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gameArray.put(newGameSetting);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onlineRankingGameCenterGameList = jsonObject.toString();
    }

    /**
     * Builds the main banner string. It uses the same dev-only and name filters as the game lists
     * but has no resource_type check. Image and icon paths are added when found. Unlike the game
     * lists, a banner is kept even when it has no icon path.
     */
    private void buildGameCenterBannerList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedBannerList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newBanner = new JSONObject();
            JSONObject gameBanner = bannerSettingList.get(packageID).settings;
            Iterator<?> keysIterator = gameBanner.keys();
            while (keysIterator.hasNext()){
                String key = keysIterator.next().toString();
                newBanner.putOpt(key, gameBanner.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            } else {
                try {
                    if (TextUtils.isEmpty(packageID)
                            || gameDevOnly.contains(packageID)
                            || TextUtils.isEmpty(newBanner.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // getLocalImgPath fills empty image keys from "default", so a banner without its own
            // images gets the default paths.
            JSONObject imgList = getLocalImgPath(packageID);
            if (imgList != null){
                Iterator<?> imgKeysIterator = imgList.keys();
                while (imgKeysIterator.hasNext()){
                    String imgKey = imgKeysIterator.next().toString();
                    String imgValueStr = imgList.getString(imgKey);
                    if (!TextUtils.isEmpty(imgValueStr)){
                        imgValueStr = mGamesPnRoot + imgValueStr;
                        try {
                            newBanner.putOpt(imgKey, imgValueStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)){
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newBanner.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Added after the filters whatever the icon result, so every banner that passes the
            // filters appears.
            gameArray.put(newBanner);
        }
        
        JSONObject gameListObj = new JSONObject();
        try {
            gameListObj.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        gameCenterBannerList = gameListObj.toString();
    }

    /**
     * Same steps as buildGameCenterBannerList, for category banners.
     */
    private void buildGameCenterBannerCategoryList() throws JSONException {
        String sdkBuildType = GameSettingsManager.getSDKBuildType();
        Iterator<String> iterator = orderedBannerCategoryList.iterator();
        JSONArray gameArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            JSONObject newBanner = new JSONObject();
            JSONObject gameBanner = bannerCategorySettingList.get(packageID).settings;
            Iterator<?> keysIterator = gameBanner.keys();
            while (keysIterator.hasNext()){
                String key = keysIterator.next().toString();
                newBanner.putOpt(key, gameBanner.get(key));
            }
            if (!TextUtils.isEmpty(sdkBuildType) && sdkBuildType.equalsIgnoreCase("dev")){
                // if sdkbuidtype is dev, keep all games
            } else {
                try {
                    if (TextUtils.isEmpty(packageID)
                            || gameDevOnly.contains(packageID)
                            || TextUtils.isEmpty(newBanner.getString(getLockedSystemLanguage() + "_name"))){
                        continue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            JSONObject imgList = getLocalImgPath(packageID);
            if (imgList != null){
                Iterator<?> imgKeysIterator = imgList.keys();
                while (imgKeysIterator.hasNext()){
                    String imgKey = imgKeysIterator.next().toString();
                    String imgValueStr = imgList.getString(imgKey);
                    if (!TextUtils.isEmpty(imgValueStr)){
                        imgValueStr = mGamesPnRoot + imgValueStr;
                        try {
                            newBanner.putOpt(imgKey, imgValueStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            String valueStr = getLocalIconPath(packageID);
            if (!TextUtils.isEmpty(valueStr)){
                valueStr = mGamesPnRoot + valueStr;
                try {
                    newBanner.putOpt(LOCALICONURL, valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            gameArray.put(newBanner);
        }

        JSONObject gameListObj = new JSONObject();
        try {
            gameListObj.putOpt(GAMELISTS, gameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gameCenterBannerCategoryList = gameListObj.toString();
    }


    /**
     * Builds the page's account list in orderedAccountList order and leaves out the guest account.
     */
    private void buildGameCenterLoginAccountList(Context context){
        Iterator<String> iterator = orderedAccountList.iterator();
        JSONArray accountArray = new JSONArray();
        while (iterator.hasNext()){
            String packageID = iterator.next();
            // guest do not show in the account List
            if (!packageID.equalsIgnoreCase(ACCOUNT_GUEST)){
                JSONObject accountObj = loginAccountList.get(packageID);
                // skip accounts without stored info; the password is never passed on
                if (accountObj != null){
                    try {
                        // Reparsing the text makes an independent copy, so removing the password
                        // leaves the stored entry, which saveLoginAccountList encrypts, intact.
                        JSONObject accountObjToGameList = new JSONObject(accountObj.toString());
                        accountObjToGameList.remove(GameSettingsManager.ACCOUNT_PASSWORD);
                        accountArray.put(accountObjToGameList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        JSONObject accountListObj = new JSONObject();
        try {
            accountListObj.putOpt(ACCOUNTLISTS, accountArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginAccountGameCenterList = accountListObj.toString();
    }
    
    /**
     * Applies additions, then removals, to the favorites, each given as {"list":["id",...]}. An id
     * is added only when it is in the my-game map and not yet a favorite, and the favorite shares
     * that GameSettings object. Saving, which also rebuilds the page string, happens only when
     * something changed. An id in both lists ends up removed.
     */
    public void changeFavoriteList(Context context, String addListStr, String delListStr){
    	if (TextUtils.isEmpty(addListStr) && TextUtils.isEmpty(delListStr)){
    		return;
    	}
    	
    	boolean bModify = false;
    	if (!TextUtils.isEmpty(addListStr)){
	    	JSONObject jsonObject = null;
	        try {
	        	jsonObject = new JSONObject(addListStr);
	        	JSONArray addList = jsonObject.getJSONArray("list");
		        for(int i=0;i<addList.length();i++) {
		            // Each list element must be a JSON string; any other type throws
		            // ClassCastException, which the catch below does not handle.
		            String packageID = (String)addList.get(i);
                    if (!orderedFavGameList.contains(packageID)){
                        GameSettings gameSet = myGameSettingsList.get(packageID);
                        if (gameSet != null){
                            orderedFavGameList.add(packageID);
                            favGameSettingsList.put(packageID, gameSet);
                            bModify = true;
                        }
                    }


		        }
	        }catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	// A parse error in the removals leaves the additions already made; they are still saved if
    	// any took place.
    	if (!TextUtils.isEmpty(delListStr)){
    		JSONObject jsonObject = null;
	        try {
	        	jsonObject = new JSONObject(delListStr);
	        	JSONArray delList = jsonObject.getJSONArray("list");
		        for(int i=0;i<delList.length();i++) {
		            String packageID = (String)delList.get(i);
		            if (!orderedFavGameList.contains(packageID)){
		            	continue;
		            }else{
		            	orderedFavGameList.remove(packageID);
                        favGameSettingsList.remove(packageID);
                        bModify = true;
		            }
		        }
	        } catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	if (bModify){
			saveFavGameList(context);
    	}
    }
    /**
     * Same shape as changeFavoriteList for the my-game list. An id is added only when
     * gameSettingsList holds settings for it and the ordered list does not.
     */
    public void changeMyGameList(Context context, String addListStr, String delListStr){
    	if (TextUtils.isEmpty(addListStr) && TextUtils.isEmpty(delListStr)){
    		return;
    	}

    	boolean bModify = false;
    	if (!TextUtils.isEmpty(addListStr)){
	    	JSONObject jsonObject = null;
	        try {
	        	jsonObject = new JSONObject(addListStr);
	        	JSONArray addList = jsonObject.getJSONArray("list");
		        for(int i=0;i<addList.length();i++) {
		            String packageID = (String)addList.get(i);
		            if (orderedMyGameList.contains(packageID)){
		            	continue;
		            }
		            
		            // Additions are limited to ids gameSettingsList holds; others are
		            // skipped.
		            GameSettings gameSet = gameSettingsList.get(packageID);
		            if (gameSet != null){
			            orderedMyGameList.add(packageID);
			            myGameSettingsList.put(packageID, gameSet);
						bModify = true;
		            }
		        }
	        }catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	// Removals run after additions, so an id named in both strings ends up not in the list.
    	if (!TextUtils.isEmpty(delListStr)){
    		JSONObject jsonObject = null;
	        try {
	        	jsonObject = new JSONObject(delListStr);
	        	JSONArray delList = jsonObject.getJSONArray("list");
		        for(int i=0;i<delList.length();i++) {
		            String packageID = (String)delList.get(i);
		            if (!orderedMyGameList.contains(packageID)){
		            	continue;
		            }else{
		            	orderedMyGameList.remove(packageID);
                        myGameSettingsList.remove(packageID);
						bModify = true;
		            }
		        }
	        } catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	// Saving also rebuilds the page string and stores the list for the logged-in account; with
    	// no change nothing is written.
    	if (bModify){
			saveMyGameList(context);
    	}
	}
    
    /**
     * Linear search over the ordered favorites; reflects only what was loaded or changed in
     * memory.
     */
    public boolean isFavoriteGame(String packageID){
    	return orderedFavGameList.contains(packageID);
    }

    /**
     * Full startup load. For the browser pn it first moves the shared-root all-games and my-game
     * files into the package folder, deleting the originals. The moved my-game file lands at the
     * path importOldData reads, so it goes on into the guest's database row. Then every
     * per-package list file is loaded through the ten-file Init.
     */
    public void Init(Context context){
        File gameList = new File(mGamesSetting);
        File gameListWithPN = new File(mGamesSettingWithPn);
        if (gameList.exists() && packageName.equalsIgnoreCase(WGE_PN_BROWSER)){
            try {
                // copyFile overwrites an existing package file, so the shared-root copy takes over
                // when both exist.
                copyFile(gameList, gameListWithPN, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File myGameList = new File(mMyGamesSetting);
        File myGameListWithPn = new File(mMyGamesSettingWithPn);
        if (myGameList.exists() && packageName.equalsIgnoreCase(WGE_PN_BROWSER)){
            try {
                copyFile(myGameList, myGameListWithPn, true);
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        // init old data to db for the first time
        importOldData(context);

        // 需要将游戏列表中的DB数据取出来
    	File file=new File(mGamesSettingWithPn);
    	File bannerFile = new File(mBannerSettingWithPn);
        File casualGameFile = new File(mCasualGamesSettingWithPn);
        File hardcoreGameFile = new File(mHardcoreGamesSettingWithPn);
        File newGameFile = new File(mNewGamesSettingWithPn);
        File consoleGameFile = new File(mConsoleGamesSettingWithPn);
        File onlineGameFile = new File(mOnlineGamesSettingWithPn);
        File newRankingGameFile = new File(mNewRankingGamesSettingWithPn);
        File onlineRankingGameFile = new File(mOnlineRankingGamesSettingWithPn);
        File consoleRankingGameFile = new File(mConsoleRankingGamesSettingWithPn);
    	// Called last so that the database rows written by importOldData are in place when the
    	// logged-in account's lists are read.
    	Init(context, file, bannerFile, casualGameFile, hardcoreGameFile, newGameFile, consoleGameFile, onlineGameFile, newRankingGameFile, onlineRankingGameFile, consoleRankingGameFile);
        
    }

}
