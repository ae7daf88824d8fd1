package jet.universe.resultfile;

public class CachedQueryResult {
}
