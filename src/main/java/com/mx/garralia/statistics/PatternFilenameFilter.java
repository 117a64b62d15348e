/*
 * Filename filter that accepts an entry only when its whole name matches the stored regular
 * expression, ignoring the directory.
 */
package com.mx.garralia.statistics;

import java.io.File;
import java.io.FilenameFilter;

final class PatternFilenameFilter implements FilenameFilter {
    final String pattern;

    PatternFilenameFilter(String regex) {
        this.pattern = regex;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.matches(this.pattern);
    }
}
