package jet.log;

public class JRLoggingUtil {
}
