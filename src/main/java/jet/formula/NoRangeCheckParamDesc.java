package jet.formula;

public class NoRangeCheckParamDesc extends ParamDesc {
}
