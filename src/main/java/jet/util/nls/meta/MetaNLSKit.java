package jet.util.nls.meta;

public class MetaNLSKit {
}
