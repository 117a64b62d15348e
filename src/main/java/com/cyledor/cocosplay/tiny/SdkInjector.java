package com.cyledor.cocosplay.tiny;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Puts the downloaded SDK jar into the app's class loader: the dex elements of a DexClassLoader
 * over the jar are appended to the app loader's path list, and the native folder to its library
 * folders. A loader of another kind is left as it is (logged).
 */
final class SdkInjector {
    private static final String LOG_TAG = "SdkInjector";

    private SdkInjector() {}

    static void inject(Context context, String jarPath, String dexDir, String nativeLibDir) {
        ClassLoader appLoader = context.getClassLoader();
        try {
            Object appPathList = field(appLoader, "pathList").get(appLoader);
            DexClassLoader sdkLoader = new DexClassLoader(jarPath, dexDir, nativeLibDir, appLoader.getParent());
            Object sdkPathList = field(sdkLoader, "pathList").get(sdkLoader);
            Field elements = field(appPathList, "dexElements");
            elements.set(appPathList, concat(elements.get(appPathList), elements.get(sdkPathList)));
            Field libDirs = field(appPathList, "nativeLibraryDirectories");
            Object dirs = libDirs.get(appPathList);
            if (dirs instanceof List) {
                ((List<File>) dirs).add(new File(nativeLibDir));
            } else {
                libDirs.set(appPathList, concat(dirs, new File[]{new File(nativeLibDir)}));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "inject " + jarPath + " failed: " + e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object concat(Object first, Object second) {
        int n1 = Array.getLength(first);
        int n2 = Array.getLength(second);
        Object joined = Array.newInstance(first.getClass().getComponentType(), n1 + n2);
        System.arraycopy(first, 0, joined, 0, n1);
        System.arraycopy(second, 0, joined, n1, n2);
        return joined;
    }
}
