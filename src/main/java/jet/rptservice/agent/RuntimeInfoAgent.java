package jet.rptservice.agent;

import jet.rptengine.LayoutRunTimeInfo;

/**
 * What the viewer of a run asks of the layout: the layout type, high precision positions, and
 * whether linked reports are run when a link is followed.
 */
public class RuntimeInfoAgent {
    /**
     * By default: the common layout, no high precision, and linked reports run when a link is
     * followed.
     */
    private int layoutType = LayoutRunTimeInfo.COMMON_LAYOUT;
    private boolean highPrecision = false;
    private boolean runLinkReport = true;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isHighPrecision() {
        return highPrecision;
    }

    public void setHighPrecision(boolean b) {
        highPrecision = b;
    }

    public boolean runLinkReport() {
        return runLinkReport;
    }

    public void setRunLinkReport(boolean b) {
        runLinkReport = b;
    }
}
