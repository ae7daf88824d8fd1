package jet.report;

public class CrosstabCellInfo {
}
