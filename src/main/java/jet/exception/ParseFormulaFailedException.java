package jet.exception;

public class ParseFormulaFailedException extends jet.JRException {
}
