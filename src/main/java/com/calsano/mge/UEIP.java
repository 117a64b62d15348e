/*
 * Sends usage records to a fixed server as form posts. postUEIP only queues the work and returns
 * at once. A single background thread opens the connection, writes the record and reads the
 * status. On an I/O error the record is logged and dropped, and it is not retried.
 */
package com.calsano.mge;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts usage records (URL-encoded JSON) to the usage server, one at a time on a background
 * thread; a record that cannot be sent is dropped.
 */
public class UEIP {

    static final String UEIP_URL = "http://ueip.wge.example/ueip";

    /**
     * A single-thread executor, so records are sent one at a time in the order they were posted.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static void postUEIP(final String record) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(UEIP_URL).openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try {
                        OutputStream out = conn.getOutputStream();
                        try {
                            // The record is written as it is after "data=", so the caller must
                            // have already URL-encoded it.
                            out.write(("data=" + record).getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        // Asking for the status code completes the exchange. The response body and
                        // status are not used.
                        conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
