// Plain stand-in for the chart renderer (an outside library that can't be had): places a chart paper in a platform.
package chart;

import java.awt.*;

public class ChartLayoutManager {

    /** The paper bounds inside r when the legend is at placement 0 left, 1 right, 2 top, 3 bottom: a quarter of the side goes to the legend. */
    public static Rectangle getChartPaperBounds(Rectangle r, int placement) {
        switch (placement) {
            case 0: return new Rectangle(r.x + r.width / 4, r.y, r.width - r.width / 4, r.height);
            case 1: return new Rectangle(r.x, r.y, r.width - r.width / 4, r.height);
            case 2: return new Rectangle(r.x, r.y + r.height / 4, r.width, r.height - r.height / 4);
            case 3: return new Rectangle(r.x, r.y, r.width, r.height - r.height / 4);
            default: return new Rectangle(r);
        }
    }

}
