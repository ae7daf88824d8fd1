package jet.report.mode.renderer;

public class RptRenderFactory {
}
