package jet.parameter.definition;

public class ActionOnValueChange {
}
