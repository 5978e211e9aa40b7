package com.cydevia.platform.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Properties;

/** Stand-in for the host ALM server: strings from the localization.properties that each part ships. */
public final class Localization {

    private static Properties strings;

    public static String getString(String key) {
        return strings().getProperty(key, key);
    }

    public static String getString(String key, String[] args) {
        return MessageFormat.format(getString(key), (Object[]) args);
    }

    private static synchronized Properties strings() {
        if (strings == null) {
            Properties loaded = new Properties();
            try {
                for (URL url : Collections.list(Localization.class.getClassLoader().getResources("localization.properties"))) {
                    try (InputStream in = url.openStream()) {
                        loaded.load(in);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            strings = loaded;
        }
        return strings;
    }
}
