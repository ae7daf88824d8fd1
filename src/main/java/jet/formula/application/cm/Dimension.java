package jet.formula.application.cm;

public class Dimension {
}
