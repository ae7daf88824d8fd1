package jet.report.conditionalFormatting;

public interface ConditionalFormatable {
}
