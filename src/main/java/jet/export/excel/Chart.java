package jet.export.excel;

public interface Chart {
}
