package jet.report.osf;

public class DefaultOSFFieldImpl {
}
