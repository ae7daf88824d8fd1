package jet;

public class JDException extends JRException {
}
