package jet.report;

public class JetTxtFieldImpl {
}
