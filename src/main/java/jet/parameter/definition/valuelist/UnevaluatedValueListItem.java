package jet.parameter.definition.valuelist;

public class UnevaluatedValueListItem implements jet.parameter.UserInput {
}
