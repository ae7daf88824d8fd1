package jet.util;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import com.mirevo.util.JRLog;

/**
 * Runs the calls set on reports (JURL). A target holding "://" is requested as a URL with the
 * parameters as its query, and succeeds unless the server answers with an error. Any other
 * target names a class: a new instance gets exec(String[]), or when the class has none, its
 * static main(String[]) is run. A Boolean result of exec is the call's result.
 */
public class EngineExecuter {
    public boolean execute(JURL url) throws Exception {
        String target = url.getTarget();
        String[] params = url.getParams();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "EngineExecuter: " + target + " for " + url.getClientName());
        }
        // indexOf must be above 0, so a target starting with "://" is taken as a class name.
        if (target.indexOf("://") > 0) {
            StringBuffer sb = new StringBuffer(target);
            for (int i = 0; i < params.length; i++) {
                // The first parameter starts the query with '?', or '&' when the target has one;
                // each is UTF-8 encoded and sent without a name.
                sb.append(i == 0 ? (target.indexOf('?') < 0 ? '?' : '&') : '&').append(URLEncoder.encode(params[i], "UTF-8"));
            }
            URLConnection conn = new URL(sb.toString()).openConnection();
            InputStream in = conn.getInputStream();
            try {
                byte[] buf = new byte[4096];
                // The body is read to the end and dropped.
                while (in.read(buf) > 0) {
                }
            } finally {
                in.close();
            }
            // Connections other than HTTP succeed once their stream has been read.
            return !(conn instanceof HttpURLConnection) || ((HttpURLConnection) conn).getResponseCode() < 400;
        }
        Class<?> c = Class.forName(target, true, Thread.currentThread().getContextClassLoader());
        Method m;
        try {
            m = c.getMethod("exec", String[].class);
        } catch (NoSuchMethodException e) {
            // main is invoked without an instance, so it must be static; the Object cast passes
            // params as one argument.
            c.getMethod("main", String[].class).invoke(null, (Object) params);
            return true;
        }
        // A static exec needs no instance; otherwise the class needs an accessible no-argument
        // constructor.
        Object ret = m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : c.getDeclaredConstructor().newInstance(), (Object) params);
        // A null or non-Boolean result counts as success.
        return !(ret instanceof Boolean) || ((Boolean) ret).booleanValue();
    }
}
