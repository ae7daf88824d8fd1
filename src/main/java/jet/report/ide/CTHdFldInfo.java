package jet.report.ide;

public class CTHdFldInfo {
}
