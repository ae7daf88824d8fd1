package jet;

public class JViewResource {
}
