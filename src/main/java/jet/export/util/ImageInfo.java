package jet.export.util;

public class ImageInfo {
}
