package jet.report;

public class JRUnSupportedSpecialTypeException extends Exception {
}
