package jet;

public class JException extends JRException {
}
