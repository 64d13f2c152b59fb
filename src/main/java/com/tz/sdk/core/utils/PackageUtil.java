/*
 * Lists the top-level class names under a package. It first reads every entry of the app's dex
 * file at the package code path. If that gives nothing, it walks the class-path folders for the
 * package and goes down into sub-folders. Both routes go through add(), which keeps only names
 * inside the package, drops nested classes and skips duplicates.
 */
package com.tz.sdk.core.utils;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

public final class PackageUtil {

    /**
     * Names of the top-level classes in the package and its sub-packages: from the app's dex files,
     * or, where there are none (a JVM), from the class path's folders.
     */
    @SuppressWarnings("deprecation")
    public static List<String> getClassNames(Context context, String packageName) {
        List<String> names = new ArrayList<>();
        try {
            DexFile dex = new DexFile(context.getPackageCodePath());
            for (Enumeration<String> e = dex.entries(); e.hasMoreElements(); ) {
                add(names, e.nextElement(), packageName);
            }
        } catch (Throwable e) {
            LogUtil.debug("TZSDK_PackageUtil_getClassNames", "no dex: " + e, true);
        }
        if (names.isEmpty()) {
            try {
                Enumeration<URL> urls = PackageUtil.class.getClassLoader().getResources(packageName.replace('.', '/'));
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    // Only file: URLs are walked; entries inside jars are not read.
                    if ("file".equals(url.getProtocol())) {
                        scan(new File(url.toURI()), packageName, names);
                    }
                }
            } catch (Exception e) {
                LogUtil.error("TZSDK_PackageUtil_getClassNames", String.valueOf(e), false);
            }
        }
        return names;
    }

    private static void scan(File dir, String packageName, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f, packageName + "." + f.getName(), names);
            } else if (f.getName().endsWith(".class")) {
                // Strips the 6-character ".class" suffix; com/x/Foo.class, found under package
                // com, gives com.x.Foo.
                add(names, packageName + "." + f.getName().substring(0, f.getName().length() - 6), packageName);
            }
        }
    }

    private static void add(List<String> names, String className, String packageName) {
        // The trailing dot keeps a sibling such as com.tz.sdk.modules from matching
        // com.tz.sdk.module; names with "$" are nested or anonymous classes.
        if (className.startsWith(packageName + ".") && !className.contains("$") && !names.contains(className)) {
            names.add(className);
        }
    }
}
