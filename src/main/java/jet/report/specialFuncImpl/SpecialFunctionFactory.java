package jet.report.specialFuncImpl;

public class SpecialFunctionFactory {
}
