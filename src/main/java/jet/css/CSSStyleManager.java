package jet.css;

public class CSSStyleManager {
}
