package jet.lc;

public interface LCDataSource {
}
