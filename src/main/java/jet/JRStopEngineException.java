package jet;

public class JRStopEngineException extends JRException {
}
