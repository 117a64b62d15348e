/*
 * Adds one to an ad's stored show count in statisticsad on a worker thread. The
 * AdManager.dbWriting flag stays raised for the whole step, which makes reportEvent drop events
 * meanwhile.
 */
package com.mx.garralia.widget;

/**
 * 更新广告统计信息
 * 
 */
final class ShowCountUpdateTask implements Runnable {

    final AdManager adManager;

    final int adId;

    final String adTitle;

    final String adUrl;

    ShowCountUpdateTask(AdManager adManager, int adId, String adTitle, String adUrl) {
        this.adManager = adManager;
        this.adId = adId;
        this.adTitle = adTitle;
        this.adUrl = adUrl;
    }

    @Override
    public void run() {
        AdManager.dbWriting = true;
        try {
            // A count of 0 means no row exists, so a new row is inserted with showcount 1;
            // otherwise, e.g. count 3, the row is updated to 4.
            int cnt = AdManager.queryShowCount(adId);
            String sql;
            if (cnt == 0) {
                // 转义单引号，避免标题或链接中的引号破坏SQL语句
                String title = adTitle == null ? null : adTitle.replace("'", "''");
                String url = adUrl == null ? null : adUrl.replace("'", "''");
                sql = "insert into statisticsad (adid, adtitle,adurl,showcount) values(" + adId + ",'" + title
                        + "','" + url + "'," + (cnt + 1) + ");";
            } else {
                sql = "update statisticsad set showcount=" + (cnt + 1) + " where adid=" + adId;
            }
            AdManager.executeSql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception is caught above, so the flag is always lowered once the write attempt
        // ends.
        AdManager.dbWriting = false;
    }

}
