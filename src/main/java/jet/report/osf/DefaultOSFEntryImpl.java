package jet.report.osf;

public class DefaultOSFEntryImpl {
}
