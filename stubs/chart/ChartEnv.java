// Plain stand-in for the chart renderer (an outside library that can't be had): layout constants of the chart renderer, in pixels.
package chart;

public class ChartEnv {

    public static final int GAP_BETWEEN_COMPNENT = 4;
    public static final float COMPONENT_MARGIN = 4f;
    public static final int WORDWRAPPER_GAP = 2;

}
