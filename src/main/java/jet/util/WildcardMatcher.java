package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts file names matching any of a list of wildcard patterns separated by ';', where * stands
 * for any characters and ? for one. The kind of entries accepted: FOLDERS, FILES or both.
 */
public class WildcardMatcher implements FilenameFilter {
    public static final int FOLDERS = 1;
    public static final int FILES = 2;
    public static final int ALL = 3;
    private Pattern[] patterns;
    private int kind = ALL;

    public WildcardMatcher(String wildcards, boolean caseSensitive, int kind) {
        this(wildcards, caseSensitive);
        this.kind = kind;
    }

    public WildcardMatcher(String wildcards, boolean caseSensitive) {
        // An empty piece between two semicolons gives a pattern that matches only an empty name.
        String[] w = wildcards.split(";");
        patterns = new Pattern[w.length];
        for (int i = 0; i < w.length; i++) {
            StringBuffer re = new StringBuffer();
            String s = w[i].trim();
            for (int j = 0; j < s.length(); j++) {
                char c = s.charAt(j);
                // Other characters are quoted, so "*.txt" matches "a.txt" but not "atxt".
                re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            }
            // UNICODE_CASE makes case-insensitive matching cover letters beyond ASCII.
            patterns[i] = Pattern.compile(re.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
    }

    public boolean matches(String name) {
        for (int i = 0; i < patterns.length; i++) {
            // The whole name must match, so "*.txt" does not accept "a.txt.bak".
            if (patterns[i].matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }

    public boolean accept(File dir, String name) {
        if (!matches(name)) {
            return false;
        }
        // ALL looks at names only; FILES and FOLDERS check the entry on disk.
        if (kind == ALL) {
            return true;
        }
        File f = new File(dir, name);
        return kind == FILES ? f.isFile() : f.isDirectory();
    }
}
