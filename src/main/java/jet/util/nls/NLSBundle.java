package jet.util.nls;

public class NLSBundle {
}
