package jet.report.link;

public interface LinkableSetAPI {
}
