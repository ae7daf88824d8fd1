package jet.ireport.chart;

/**
 * Marks a part of a chart (platform, paper, legend, label ...) whose properties are edited
 * one unit at a time.
 */
public interface IChartUnit {
}
