package jet.css;

public class CSSLibraryTool {
}
