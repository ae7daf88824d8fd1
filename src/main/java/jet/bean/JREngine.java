package jet.bean;

public interface JREngine {
}
