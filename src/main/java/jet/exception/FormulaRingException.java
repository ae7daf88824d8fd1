package jet.exception;

public class FormulaRingException extends jet.JRException {
}
