package jet.report.vct;

import jet.controls.JetNumber;
import jet.datastream.DSTemplatible;
import jet.report.JetRptRectangle;

/**
 * A cell of the body grid of a visual crosstab, at its column (x) and row (y) index.
 */
public class JetRptVCTBody extends JetRptRectangle {
    /**
     * Both indexes start at 0, the top-left cell of the body grid.
     */
    public JetNumber xIndex = new JetNumber(this, "XIndex", 0);
    public JetNumber yIndex = new JetNumber(this, "YIndex", 0);

    public JetRptVCTBody() {
        setObjectType(DSTemplatible.VCTBODY);
    }

    public int getXIndex() {
        return xIndex.get();
    }

    public int getYIndex() {
        return yIndex.get();
    }

    /**
     * Both indexes are set in one call, so a body's x and y change together.
     */
    public void setXYIndex(int x, int y) {
        xIndex.set(x);
        yIndex.set(y);
    }

    public String getInstancePrefix() {
        return "VCTBody";
    }
}
