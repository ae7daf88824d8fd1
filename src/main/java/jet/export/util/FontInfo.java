package jet.export.util;

public class FontInfo {
}
