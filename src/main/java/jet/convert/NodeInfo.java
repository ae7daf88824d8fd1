package jet.convert;

public interface NodeInfo {
}
