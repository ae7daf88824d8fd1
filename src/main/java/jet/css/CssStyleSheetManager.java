package jet.css;

public class CssStyleSheetManager {
}
