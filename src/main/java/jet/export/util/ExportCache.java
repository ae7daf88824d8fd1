package jet.export.util;

public abstract class ExportCache implements ExportingInfo {
}
