package jet.exception;

public class NoRecordsFoundException extends jet.JRException {
}
