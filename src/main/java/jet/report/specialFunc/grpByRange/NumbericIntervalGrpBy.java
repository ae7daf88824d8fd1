package jet.report.specialFunc.grpByRange;

public class NumbericIntervalGrpBy extends GroupByRange {
}
