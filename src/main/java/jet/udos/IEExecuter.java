package jet.udos;

import java.awt.Desktop;
import java.net.URI;

import com.mirevo.util.JRLog;

/**
 * Opens a hyperlink in a web browser: the given browser program, else the system's browser.
 */
public class IEExecuter {
    public void execute(String browser, String target, String url) {
        // Nothing is opened for a null or empty URL.
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            if (browser != null) {
                // The browser is started with the URL as its only argument and is not waited for.
                new ProcessBuilder(browser, url).start();
            } else {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "IEExecuter: " + url + (target == null ? "" : " (" + target + ")"), e);
            }
        }
    }
}
