package jet.export.util;

public class URLEncoder {
}
