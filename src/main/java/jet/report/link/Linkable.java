package jet.report.link;

public interface Linkable {
}
