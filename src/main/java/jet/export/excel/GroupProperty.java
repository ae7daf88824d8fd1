package jet.export.excel;

public interface GroupProperty {
}
