/*
 * Points a WebView's HTTP traffic at a proxy by reaching into hidden platform classes and fields
 * through reflection. setProxy picks one of five strategies by SDK level and returns whether that
 * strategy ran without error. The three older strategies find the internal object that holds proxy
 * state and write or update it directly. The two newer ones set JVM proxy system properties, then
 * hand a proxy-change intent to each registered receiver whose class name contains
 * ProxyChangeListener. readField is the shared helper that reads a private field while briefly
 * lifting access checks.
 */
package com.mx.calnovan;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.webkit.WebView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.apache.http.HttpHost;

/**
 * Sets the HTTP proxy of a WebView through hidden framework internals, picking the
 * approach by API level.
 */
public final class ProxySetter {
    /**
     * Up to 13 (HONEYCOMB_MR2) uses the Network request queue, and 14 to 15 use the WebViewCore
     * bridge. 16 to 18 use the WebViewClassic bridge, 19 to 20 use receivers with a
     * ProxyProperties extra, and anything newer uses receivers with a bare intent. For example,
     * SDK 17 takes the WebViewClassic path.
     */
    public static boolean setProxy(WebView w, String host, int port) {
        boolean success;
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
            success = setProxyLegacy(w, host, port);
        else
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            success = setProxyWebCore(w, host, port);
        else
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            success = setProxyWebViewClassic(w, host, port);
        else
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH)
            success = setProxyWithAppClass(w, host, port, "android.app.Application");
        else
            success = setProxyWithContext(w.getContext(), host, port);
        return success;
    }

    /**
     * Gets the Network singleton for the view's context, reads its request queue, and stores an
     * HttpHost in the queue's mProxyHost field. Any reflective failure is logged and yields false.
     */
    private static boolean setProxyLegacy(WebView webview, String host, int port) {
        DebugLog.trace();
        HttpHost proxyHost = new HttpHost(host, port);
        Class networkClass;
        Object network;
        try {
            networkClass = Class.forName("android.webkit.Network");
            if(networkClass == null)
            {
                DebugLog.error();
                return false;
            }
            Method method = networkClass.getMethod("getInstance", new Class[] {
                android.content.Context.class
            });
            if(method == null)
                DebugLog.error();
            // getInstance is static, so the class object passed as the receiver is ignored.
            network = method.invoke(networkClass, new Object[] {
                webview.getContext()
            });
        } catch(Exception e) {
        	String message = "error getting network: "+e;
            DebugLog.error();
            return false;
        }
        if(network == null) {
            DebugLog.error();
            return false;
        }
        Object requestQueue;
        Field field;
        try {
            // mRequestQueue is read through readField, which lifts access checks only for the
            // duration of the read.
            requestQueue = readField(networkClass.getDeclaredField("mRequestQueue"), network);
            if(requestQueue == null) {
                DebugLog.error();
                return false;
            }
	        Class requestQueueClass = Class.forName("android.net.http.RequestQueue");
	        field = requestQueueClass.getDeclaredField("mProxyHost");
		} catch(Exception e) {
			DebugLog.error();
			return false;
		}

        // Accessibility is restored in finally whether or not the set succeeds, so the Field
        // object is left as it was found.
        boolean wasAccessible = field.isAccessible();
        try
        {
            field.setAccessible(true);
            field.set(requestQueue, proxyHost);
        }
        catch(Exception e)
        {
            DebugLog.error();
            return false;
        }
        finally
        {
            field.setAccessible(wasAccessible);
        }
        DebugLog.trace();
        return true;
    }

    /**
     * Follows WebView.mWebViewCore to WebViewCore.mBrowserFrame to the static
     * BrowserFrame.sJavaBridge, then calls updateProxy on it with a ProxyProperties built from
     * host and port. Every step must succeed, or the method returns false.
     */
    private static boolean setProxyWebCore(WebView webview, String host, int port) {
        try {
            DebugLog.trace();
            Class bridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = bridgeClass.getDeclaredMethod("updateProxy", new Class[] {
                Class.forName("android.net.ProxyProperties")
            });
            Field field = Class.forName("android.webkit.WebView").getDeclaredField("mWebViewCore");
            Object webViewCore = readField(field, webview);
            field = Class.forName("android.webkit.WebViewCore").getDeclaredField("mBrowserFrame");
            Object browserFrame = readField(field, webViewCore);
            // sJavaBridge is static, so Field.get ignores the browserFrame argument.
            field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sJavaBridge");
            Object javaBridge = readField(field, browserFrame);
            Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            java.lang.reflect.Constructor constructor = proxyPropertiesClass.getConstructor(new Class[] {
                java.lang.String.class, Integer.TYPE, java.lang.String.class
            });
            Object proxyProperties = constructor.newInstance(new Object[] {
                host, Integer.valueOf(port), null
            });
            Object args[] = {
                proxyProperties
            };
            // updateProxy is looked up on the bridge class and invoked on the bridge instance read
            // above.
            updateProxyMethod.invoke(javaBridge, args);
            DebugLog.trace();
        } catch(Exception e) {
        	String message = "failed to set HTTP proxy: "+e;
            DebugLog.error();
            return false;
        }
        return true;
    }

    /**
     * Makes the same bridge call as setProxyWebCore, but mWebViewCore is read from the
     * WebViewClassic obtained via fromWebView rather than from the WebView itself.
     */
    private static boolean setProxyWebViewClassic(WebView w, String host, int port) {
        DebugLog.trace();
        try {
            Class webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
            Method fromWebViewMethod = webViewClassicClass.getDeclaredMethod("fromWebView", new Class[] {
                Class.forName("android.webkit.WebView")
            });
            // fromWebView is invoked statically, hence the null receiver.
            Object webViewClassic = fromWebViewMethod.invoke(null, new Object[] {
                w
            });
            Field field = Class.forName("android.webkit.WebViewClassic").getDeclaredField("mWebViewCore");
            Object webViewCore = readField(field, webViewClassic);
            field = Class.forName("android.webkit.WebViewCore").getDeclaredField("mBrowserFrame");
            Object browserFrame = readField(field, webViewCore);
            field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sJavaBridge");
            Object javaBridge = readField(field, browserFrame);
            Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            java.lang.reflect.Constructor constructor = proxyPropertiesClass.getConstructor(new Class[] {
                java.lang.String.class, Integer.TYPE, java.lang.String.class
            });
            Class bridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = bridgeClass.getDeclaredMethod("updateProxy", new Class[] {
                Class.forName("android.net.ProxyProperties")
            });
            Object args[] = {
                constructor.newInstance(new Object[] {
                    host, Integer.valueOf(port), null
                })
            };
            updateProxyMethod.invoke(javaBridge, args);
        } catch(Exception e) {
        	String message = "Setting proxy with >= 4.1 API failed with error: "+e.getMessage();
            DebugLog.error();
            return false;
        }
        DebugLog.trace();
        return true;
    }

    /**
     * Sets the proxy as JVM-wide system properties for both http and https. It then reads the
     * app's LoadedApk through the public Application field mLoadedApk and walks its mReceivers
     * map, a map of maps whose inner keys are the registered receivers. Each matching receiver
     * gets onReceive called directly with a PROXY_CHANGE intent whose proxy extra is a
     * ProxyProperties for host and port.
     */
    private static boolean setProxyWithAppClass(WebView w, String host, int port, String appClassName)
    {
        DebugLog.trace();
        Context appContext = w.getContext().getApplicationContext();
        // These properties are set before the try, so they stay in effect for the whole process
        // even when the receiver walk fails and false is returned.
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", ""+ port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", ""+ port);
        try
        {
            Class applicationClass = Class.forName(appClassName);
            // getField finds only public fields, including inherited ones, unlike the
            // getDeclaredField used in setProxyWithContext.
            Field loadedApkField = applicationClass.getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(appContext);
            Class loadedApkClass = Class.forName("android.app.LoadedApk");
            Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            java.util.Map receivers = (java.util.Map)receiversField.get(loadedApk);
            Iterator mapIterator = receivers.values().iterator();
            do
            {
                if(!mapIterator.hasNext())
                    break;
                Iterator receiverIterator = ((java.util.Map)mapIterator.next()).keySet().iterator();
                do
                {
                    if(!receiverIterator.hasNext())
                        break;
                    Object receiver = receiverIterator.next();
                    Class receiverClass = receiver.getClass();
                    // Matching is by substring of the class name, so every receiver class
                    // containing ProxyChangeListener is called; if none matches, the method still
                    // returns true.
                    if(receiverClass.getName().contains("ProxyChangeListener"))
                    {
                        // getDeclaredMethod looks only at the receiver's own class. An inherited
                        // onReceive therefore throws NoSuchMethodException, ending the walk with
                        // false even if earlier receivers were already notified.
                        Method onReceiveMethod = receiverClass.getDeclaredMethod("onReceive", new Class[] {
                            android.content.Context.class, android.content.Intent.class
                        });
                        // The intent is delivered only to the matched receiver through a direct
                        // call, not broadcast.
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                        Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
                        Constructor proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(new Class[] {
                            java.lang.String.class, Integer.TYPE, java.lang.String.class
                        });
                        proxyPropertiesConstructor.setAccessible(true);
                        Parcelable proxyProperties = (Parcelable)proxyPropertiesConstructor.newInstance(new Object[] {
                            host, Integer.valueOf(port), null
                        });
                        intent.putExtra("proxy", proxyProperties);
                        onReceiveMethod.invoke(receiver, new Object[] {
                            appContext, intent
                        });
                    }
                } while(true);
            } while(true);
            DebugLog.trace();
            return true;
        } catch(ClassNotFoundException e) {
    		// Each listed reflective exception is logged and leads to false. Anything else, such
    		// as a ClassCastException from an unexpected map shape, propagates to the caller.
    		StringWriter sw = new StringWriter();
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		String message = e.getMessage();
    		DebugLog.warn();
    		DebugLog.warn();
        } catch(NoSuchFieldException e) {
    		StringWriter sw = new StringWriter();
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		String message = e.getMessage();
    		DebugLog.warn();
    		DebugLog.warn();
    	} catch(IllegalAccessException e) {
    		StringWriter sw = new StringWriter();
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		String message = e.getMessage();
    		DebugLog.warn();
    		DebugLog.warn();
    	} catch(IllegalArgumentException e) {
    		StringWriter sw = new StringWriter();
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		String message = e.getMessage();
    		DebugLog.warn();
    		DebugLog.warn();
        } catch(NoSuchMethodException e) {
    		StringWriter sw = new StringWriter();
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		String message = e.getMessage();
    		DebugLog.warn();
    		DebugLog.warn();
    	} catch(InvocationTargetException e) {
    		StringWriter sw = new StringWriter();
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		String message = e.getMessage();
    		DebugLog.warn();
    		DebugLog.warn();
    	} catch(InstantiationException e) {
    		StringWriter sw = new StringWriter();
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		String message = e.getMessage();
    		DebugLog.warn();
    		DebugLog.warn();
    	}
        return false;
    }

    /**
     * Sets only the http properties, reads mLoadedApk with getDeclaredField, and sends each
     * matching receiver a PROXY_CHANGE intent with no proxy extra. Any exception is printed and
     * yields false, though the properties remain set.
     */
    private static boolean setProxyWithContext(Context context, String host, int port)
    {
        DebugLog.info();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", ""+ port);
        try
        {
            Context appContext = context.getApplicationContext();
            Class applicationClass = Class.forName("android.app.Application");
            Field loadedApkField = applicationClass.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(appContext);
            Class loadedApkClass = Class.forName("android.app.LoadedApk");
            Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            java.util.Map receivers = (java.util.Map)receiversField.get(loadedApk);
            Iterator mapIterator = receivers.values().iterator();
            do
            {
                if(!mapIterator.hasNext())
                    break;
                Iterator receiverIterator = ((java.util.Map)mapIterator.next()).keySet().iterator();
                do
                {
                    if(!receiverIterator.hasNext())
                        break;
                    Object receiver = receiverIterator.next();
                    Class receiverClass = receiver.getClass();
                    if(receiverClass.getName().contains("ProxyChangeListener"))
                    {
                        Method onReceiveMethod = receiverClass.getDeclaredMethod("onReceive", new Class[] {
                            android.content.Context.class, android.content.Intent.class
                        });
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                        onReceiveMethod.invoke(receiver, new Object[] {
                            appContext, intent
                        });
                    }
                } while(true);
            } while(true);
            DebugLog.info();
            return true;
        }catch(Exception e){ 
        	e.printStackTrace();
        	return false;
        }
    }

	/**
	 * Makes the field accessible just for the get, then restores the previous flag. For a static
	 * field, instance is ignored; if get throws, the flag is left set.
	 */
	private static Object readField(Field field, Object instance) throws IllegalAccessException {
		final boolean wasAccessible;
		Object value;
		wasAccessible = field.isAccessible();
		field.setAccessible(true);
		value = field.get(instance);
		field.setAccessible(wasAccessible);
		return value;
	}
}
