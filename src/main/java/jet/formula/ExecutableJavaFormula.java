package jet.formula;

public interface ExecutableJavaFormula {
}
