package jet.export.util;

public class ImageTool {
}
