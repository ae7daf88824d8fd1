package jet.report.ide;

public class CTSumFldInfo {
}
