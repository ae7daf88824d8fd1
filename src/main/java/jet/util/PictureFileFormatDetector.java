package jet.util;

public class PictureFileFormatDetector {
}
