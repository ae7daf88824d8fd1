package jet.util;

public class ValueListFetcherContextImpl {
}
