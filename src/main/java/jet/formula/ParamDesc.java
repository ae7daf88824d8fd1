package jet.formula;

public class ParamDesc {
}
