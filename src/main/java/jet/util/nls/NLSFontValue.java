package jet.util.nls;

public class NLSFontValue {
}
