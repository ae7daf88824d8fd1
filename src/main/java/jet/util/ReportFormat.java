package jet.util;

public class ReportFormat {
}
