package jet.formula;

public class ParserOption {
}
