// Plain stand-in for the chart renderer (an outside library that can't be had): a three-dimensional paper, drawn flat by this stand-in.
package chart.chart3d;

import chart.*;
import chart.properties.*;

public class Chart3DPaper extends ChartCoordinatePaper {

    public Chart3DPaper(ChartPlatform platform, ChartCoordinatePaperProperties p) { super(platform, p); }

}
