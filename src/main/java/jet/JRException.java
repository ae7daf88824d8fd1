package jet;

public class JRException extends Exception {
}
