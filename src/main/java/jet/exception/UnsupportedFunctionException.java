package jet.exception;

public class UnsupportedFunctionException extends jet.JRException {
}
