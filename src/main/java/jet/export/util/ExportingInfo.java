package jet.export.util;

public interface ExportingInfo {
}
