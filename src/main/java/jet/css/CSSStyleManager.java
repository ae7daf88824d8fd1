/*
 * One shared instance whose style sheet manager comes from that manager's own shared instance.
 */
package jet.css;

/**
 * The style services of the engine.
 */
public class CSSStyleManager {
    private static final CSSStyleManager instance = new CSSStyleManager();

    public static CSSStyleManager getCSSStyleManager() {
        return instance;
    }

    public CssStyleSheetManager getCSSStyleSheetManager() {
        return CssStyleSheetManager.getCSSStyleSheetManager();
    }
}
