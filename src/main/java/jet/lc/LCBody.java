package jet.lc;

public interface LCBody {
}
