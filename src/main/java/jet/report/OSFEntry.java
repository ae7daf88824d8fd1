package jet.report;

public interface OSFEntry {
}
