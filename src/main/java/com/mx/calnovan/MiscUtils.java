/*
 * Collects unrelated static helpers whose only shared state is the timing map. begin and end pair
 * up by thread name to measure elapsed milliseconds. The rest are self-contained: UUID bytes, SQL
 * quote doubling, integer log base 2, zip extraction that refuses entries resolving outside the
 * target directory, local address lookup preferring IPv4, URL character escaping, and mapping
 * which proxy settings are present to a numeric code.
 */
package com.mx.calnovan;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class MiscUtils {

    public static int STATUS_OK = 0;

    public static int STATUS_WARN = 1;

    public static int STATUS_ERROR = 2;

    /**
     * Maps a thread name to the time its begin ran. begin and end touch it under the class lock,
     * and end removes the entry, so each begin serves one end. Threads that share a name share an
     * entry.
     */
    public static HashMap<String, Long> timestamps = new HashMap();

    public static void clearState() {
    }
    
    public static void releaseResources(){
    	
    }

    /** Marks the start of a timed stretch on the calling thread. */
    public static synchronized void begin() {
        timestamps.put(Thread.currentThread().getName(), System.currentTimeMillis());
    }

    /** Ends the stretch begun on this thread; returns its length in ms, or -1 without a begin. */
    public static synchronized long end() {
        Long start = timestamps.remove(Thread.currentThread().getName());
        DebugLog.timing();
        return start == null ? -1 : System.currentTimeMillis() - start;
    }

    /**
     * Returns the UUID's 128 bits as 16 bytes, most significant first: bytes 0 to 7 come from the
     * high long and bytes 8 to 15 from the low long.
     */
    public static byte[] randomUuidBytes() {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = new byte[16];
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        for (int i = 0; i < 8; i++)
            bytes[i] = (byte) (msb >>> 8 * (7 - i));
        // Here 7 - i is negative, but Java uses only the low six bits of a long shift count. So i
        // = 8 gives -8, which acts as 56, and i = 15 gives -64, which acts as 0; the low half
        // therefore comes out big-endian like the high half.
        for (int i = 8; i < 16; i++)
            bytes[i] = (byte) (lsb >>> 8 * (7 - i));
        return bytes;
    }
    

    /**
     * Doubles each single quote for use inside an SQL string literal, so it's becomes it''s; null
     * and quote-free input come back as is.
     */
    public static String escapeSql(String query) {
        if ((query == null) || query.indexOf("'") < 0) {
            return query;
        } else {
            return query.replaceAll("'", "''");
        }
    }

    /**
     * Truncates the real log base 2 toward zero, so log2(10) is about 3.32 and gives 3. Zero gives
     * -Infinity, which the cast turns into Integer.MIN_VALUE; negative input gives NaN, which
     * casts to 0.
     */
    public static int log2(int val) {
        return (int) (Math.log(val) / Math.log(2));
    }

    /**
     * Extracts the archive into a directory named after it without its four-character extension.
     */
    public static void unzipFile(String archivename) {
    	
    	try {
			File archiveFile = new File(archivename);
			// Drops the last four characters, so /sdcard/pack.zip extracts into /sdcard/pack. A
			// name shorter than four characters throws StringIndexOutOfBoundsException, which the
			// IOException handler does not catch.
			String outpath = archivename.substring(0, archivename.length() - 4);
			File outDir = new File(outpath);
    			outDir.mkdir();
    			System.out.println(outpath + " created");
    		ZipFile zipFile = new ZipFile(archiveFile);
    		try {
    			Enumeration<? extends ZipEntry> entries = zipFile.entries();
    			while(entries.hasMoreElements()) {
    				ZipEntry entry = entries.nextElement();
    				File childFile = new File(outpath, entry.getName());
    				// Canonical paths resolve ../ and links before the comparison, and the
    				// trailing separator stops a sibling such as /x/packed from passing the prefix
    				// test for /x/pack.
    				String outDirPath = outDir.getCanonicalPath() + File.separator;
    				if(!childFile.getCanonicalPath().startsWith(outDirPath)) {
    					// Aborts the whole extraction; files written for earlier entries stay on
    					// disk, and the exception is only printed below.
    					throw new IOException("Entry is outside of the target directory: " + entry.getName());
    				}
    				childFile.getParentFile().mkdirs();
    				if(!entry.isDirectory()) {
    					System.out.println("Extracting " + childFile);
    					BufferedInputStream bi = new BufferedInputStream(zipFile.getInputStream(entry));
    					try {
    					byte[] buff = new byte[1024];
    					FileOutputStream fos = new FileOutputStream(childFile);
    					BufferedOutputStream bo = new BufferedOutputStream(fos, 1024);
    					try {
    					int count;
    					while((count = bi.read(buff, 0, 1024)) != -1) {
    						bo.write(buff, 0, count);
    					}
    					bo.flush();
    					} finally {
    					// The nested finally blocks close the output and then the input, even when
    					// a read or write throws.
    					bo.close();
    					}
    					} finally {
    					bi.close();
    					}
    				}
    			}
    		} finally {
    			zipFile.close();
    		}
    			
    	}
    	catch(IOException exc) {
			System.out.println("IOError :" + exc);
    	}
    }

    /**
     * Walks every interface and address and returns the first non-loopback address of the
     * requested family, judged by raw length: 4 bytes for IPv4 and any other length for IPv6. No
     * match, or a SocketException, yields an empty string.
     */
    private static String getLocalAddress(boolean ipv4) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!ipv4) {
                        if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length != 4)
                            return inetAddress.getHostAddress();
                    } else if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4)
                        return inetAddress.getHostAddress();
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getLocalIpAddress() {
        // Falls back to IPv6 only when no IPv4 address was found; the result is empty if neither
        // exists.
        String address = getLocalAddress(true);
        if (address != null && address.equals(""))
            address = getLocalAddress(false);
        return address;
    }
    
    /**
     * Percent-encodes brackets and braces in the <code>url</code> and escapes its spaces:
     * as "%20" before the query string and as "+" within it. A <code>url</code> that starts
     * with "?" is returned unchanged.
     * @param url The string to escape
     * @return encoded url
     */
    public static String encodeUrl(String url) {
        if (url != null) {
            String escaped = url.replace("[", "%5B").replace("]", "%5D");
            escaped = escaped.replace("{", "%7B").replace("}", "%7D");
            // additionally need to escape query string.
            int index = escaped.indexOf('?');
            // Splits at the first ?: spaces before it become %20 and spaces from it on become +,
            // so a b/[x]?q=c d becomes a%20b/%5Bx%5D?q=c+d. At index 0 neither branch runs and the
            // input comes back untouched, brackets included.
            if (index > 0 && index < escaped.length()) {
                url = escaped.substring(0, index).replace(" ", "%20") +
                        escaped.substring(index).replace(' ', '+');
            } else if (index < 0) {
                url = escaped.replace(" ", "%20");
            }
        }
        return url;
    }

    /**
     * Chooses a code from which settings are non-empty: neither gives 12, port only gives 10, host
     * only gives 11, and both give 14. A non-empty host goes through UrlUtils.validate before
     * either code is returned.
     */
    public static int getNetworkCode(String proxyHost, String proxyPort) {
        if (TextUtils.isEmpty(proxyHost)) {
            return TextUtils.isEmpty(proxyPort) ? 12 : 10;
        }
        UrlUtils.validate(proxyHost);
        return TextUtils.isEmpty(proxyPort) ? 11 : 14;
    }

    /**
     * Uses the same table as getNetworkCode without validating the host, except that both settings
     * present yield 47 instead of 14.
     */
    public static int getNetworkCodeAlt(String proxyHost, String proxyPort) {
        return TextUtils.isEmpty(proxyHost) ? (TextUtils.isEmpty(proxyPort) ? 12 : 10)
                : (TextUtils.isEmpty(proxyPort) ? 11 : 47);
    }

}
