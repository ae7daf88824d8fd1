package jet.report.specialFunc.grpByRange;

public class DateTimeIntervalGrpBy extends GroupByRange {
}
