package jet.log;

public class JRLogger {
}
