package jet.formula;

public interface IGlobalVariableScope {
}
