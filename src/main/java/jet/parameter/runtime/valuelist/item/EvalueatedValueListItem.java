package jet.parameter.runtime.valuelist.item;

public class EvalueatedValueListItem implements jet.parameter.UserInput {
}
