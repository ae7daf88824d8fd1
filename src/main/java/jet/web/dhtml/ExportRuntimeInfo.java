package jet.web.dhtml;

public class ExportRuntimeInfo {
}
