package jet.util.nls;

public class NLSFontMap {
}
