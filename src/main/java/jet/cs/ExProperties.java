/*
 * Extends Properties with loading from a file path and an int lookup that falls back to the
 * default when the key is missing or its value is not a number.
 */
package jet.cs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a file, with numeric values.
 */
public class ExProperties extends Properties {

    public void load(String file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            load(in);
        } finally {
            // Closed in finally, so the file is released even when load throws.
            in.close();
        }
    }

    public int getProperty(String key, int def) {
        String s = getProperty(key);
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
