package jet.parameter.definition;

public class Definition {
}
