package jet.util.link;

public interface PropValueProvider {
}
