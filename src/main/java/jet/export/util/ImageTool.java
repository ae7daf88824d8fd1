package jet.export.util;

/**
 * Image helper an exporter holds for its run.
 */
public class ImageTool {
}
