package jet.export.util;

public class ImageEngine {
}
