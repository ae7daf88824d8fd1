package jet.util.nls;

public class NLSValue {
}
