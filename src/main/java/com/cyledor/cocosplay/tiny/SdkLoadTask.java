/*
 * Background body of the daily update check. After a 5000 ms pause it confirms that the SDK jar
 * exists and that its class resolves through the app's class loader. It then asks the server for a
 * newer version through a silent SdkDownloader, passing the installed version so an up-to-date SDK
 * is left alone. isSdkLoading is cleared on every exit path.
 */
package com.cyledor.cocosplay.tiny;

import java.io.File;

class SdkLoadTask implements Runnable {
    SdkLoadTask() {}

    @Override
    public void run() {
        SdkDownloader.isSdkLoading = true;
        try {
            Thread.sleep(5000L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        if (new File(SdkPaths.getSdkPath()).exists()) {
            final ClassLoader classLoader = CocosPlayTiny.getContext().getClassLoader();
            // Retry until the SDK class resolves or the attempts run out
            int i = 2500;
            // Starting at 2500 and subtracting 500 per miss allows five attempts in all.
            while (i > 0) {
                try {
                    Class.forName("com.cyledor.cocosplay.CocosPlay", true, classLoader);
                }
                catch (ClassNotFoundException ex) {
                    i -= 500;
                    if (i <= 0) {
                        SdkDownloader.isSdkLoading = false;
                        return;
                    }
                    continue;
                }
                break;
            }
            new SdkDownloader(true).requestSdkInfo(SdkUtils.getSdkVersion(CocosPlayTiny.getContext()));
            SdkDownloader.isSdkLoading = false;
            return;
        }
        SdkDownloader.isSdkLoading = false;
    }
}
