package jet.report.specialFunc.grpByRange;

public class StringIntervalGrpBy extends GroupByRange {
}
