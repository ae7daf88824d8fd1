package jet.report.specialFunc.grpByRange;

public abstract class GroupByRange extends jet.report.specialFunc.SpecialFunction {
}
