/*
 * Singleton that, when first created, prunes old open-game records about once a month. It compares
 * the stored last_cleartime preference with now minus one month. If the stored time is older, it
 * deletes counter rows from before a cutoff three days back and records now as the new clear time.
 * The first run only records the time, and close releases the counter database.
 */
package com.calsano.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * <p/>
 * 管理数据库，并定期清理过期的打开游戏记录
 * </pre>
 */
public final class DataManager {

    private static DataManager instance;
    
    /** 打开游戏计数器 */
    private OpenGameCounterDb counterDb;

    private DataManager(Context context) {
        counterDb = OpenGameCounterDb.getInstance(context);
        
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        String preClearDatetimeStr = setting.getString("last_cleartime", "");
        SharedPreferences.Editor edit;
        
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        
        // An empty value means no time has been stored yet, so the else branch only writes one.
        if(!TextUtils.isEmpty(preClearDatetimeStr)){
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date preClearDatetime= sdf.parse(preClearDatetimeStr);
                calendar.add(Calendar.MONTH, -1);
        
                // For example, a last clear 40 days ago is before now minus a month, so cleanup
                // runs; a clear 20 days ago skips it.
                if(calendar.getTime().after(preClearDatetime)){
                    calendar.add(Calendar.MONTH, 1);
                    // The lenient Calendar rolls back across months: on the 2nd the day becomes
                    // -1, which normalizes to the second-to-last day of the previous month.
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-3);
                    Log.i("DataManager","清理的时间节点："+sdf.format(calendar.getTime()));
                    
                    counterDb.deleteExpired(calendar.getTime());
                    
                    //记录本次清理时间
                    edit = setting.edit();
                    edit.putString("last_cleartime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                    // Written only after a cleanup, so a skipped check keeps the older time and
                    // the month is still counted from it.
                    edit.commit();
                }
            } catch (ParseException e) {
                // A stored value that fails to parse is left as it is, and no cleanup runs on this
                // creation.
                e.printStackTrace();
            }
        }else{
            //初始化清理时间信息
            edit = setting.edit();
            edit.putString("last_cleartime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            edit.commit();
        }
        
    }

    /**
     * Built once; later calls return the same object and ignore their context.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }
    
    public void close() {
        counterDb.close();
    }

}
