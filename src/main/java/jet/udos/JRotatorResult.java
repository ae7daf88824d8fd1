package jet.udos;

public class JRotatorResult {
}
