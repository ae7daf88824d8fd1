package jet.util.nls;

public class NLSDictionary {
}
