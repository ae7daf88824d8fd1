package jet.formula.crossref;

public interface NameCollector {
}
