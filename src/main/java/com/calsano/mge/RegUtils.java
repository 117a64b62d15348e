package com.calsano.mge;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the placeholders of a page template. A placeholder is written {{key}}; one whose key
 * the map lacks stays as it is.
 */
public class RegUtils {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(\\w+)\\}\\}");

    public static String replace(String template, HashMap<String, String> values) {
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            String value = values.containsKey(key) ? String.valueOf(values.get(key)).replaceAll("^null$", "") : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
