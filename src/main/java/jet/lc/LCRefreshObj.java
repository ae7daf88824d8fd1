package jet.lc;

public interface LCRefreshObj {
}
