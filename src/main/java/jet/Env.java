package jet;

public class Env {
}
