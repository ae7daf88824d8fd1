package jet.exception;

public class UserException extends jet.JRException {
}
