package jet.report;

public class CrosstabArchitecture {
}
