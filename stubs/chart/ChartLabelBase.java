// Plain stand-in for the chart renderer (an outside library that can't be had): a text drawn with a text style.
package chart;

import java.awt.*;
import chart.graphics.*;

public class ChartLabelBase {

    protected String labelText;
    protected ChartTextStyle chartTextStyle = new ChartTextStyle();

    public ChartLabelBase(String text) { labelText = text; }

    public String getLabelText() { return labelText; }
    public ChartTextStyle getChartTextStyle() { return chartTextStyle; }
    public void setChartTextStyle(ChartTextStyle s) { if (s != null) { chartTextStyle = s; } }

    /** Draws the text with its top left corner at x, y. */
    public void paint(Graphics2D g, float x, float y) { chartTextStyle.draw(g, labelText, x, y); }

}
