package jet.export.util;

public class ImageEncoder {
}
