package jet.lc;

public interface LCConfiguration {
}
