package jet.exception;

public class InvalidParameterException extends jet.JRException {
}
