package jet.convert;

public interface PropInfo {
}
