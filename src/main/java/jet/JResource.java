package jet;

public class JResource {
}
