package jet.util.nls;

public class NLSApplyParam {
}
