package jet.export.excel;

public interface DBFieldInfo {
}
