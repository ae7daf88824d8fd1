package jet.lc;

public interface LCObject {
}
