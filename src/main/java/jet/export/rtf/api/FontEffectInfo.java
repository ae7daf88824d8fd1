/*
 * Holds three independent flags whose controls FontInfo appends to a run. Each set flag adds its
 * own control, so superscript and subscript can both appear.
 */
package jet.export.rtf.api;

/**
 * Strike-through, superscript and subscript of a text.
 */
public class FontEffectInfo {
    private boolean strike, sup, sub;

    public void setStrike(boolean strike) {
        this.strike = strike;
    }

    public void setSupScript(boolean sup) {
        this.sup = sup;
    }

    public void setSubScript(boolean sub) {
        this.sub = sub;
    }

    String toRtf() {
        return (strike ? "\\strike" : "") + (sup ? "\\super" : "") + (sub ? "\\sub" : "");
    }
}
