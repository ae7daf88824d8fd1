package jet.report.conditionalFormatting;

public class ConditionalFormattingManager {
}
