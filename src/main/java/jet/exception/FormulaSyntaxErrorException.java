package jet.exception;

public class FormulaSyntaxErrorException extends jet.JRException {
}
