// Plain stand-in for the chart renderer (an outside library that can't be had): a line graph.
package chart.chart2d;

import java.awt.*;
import chart.*;

public class Graph2DLine extends ChartObject {

    protected Shape[][] itemShapes;

    /** The node shapes by series and category, or null before the line is drawn. */
    public Shape[][] getItemShapes() { return itemShapes; }

}
