package jet.util;

public class FileUtil {
}
