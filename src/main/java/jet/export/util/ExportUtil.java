package jet.export.util;

public class ExportUtil {
}
