package jet.exception;

public class EngingPreinitException extends jet.JRException {
}
