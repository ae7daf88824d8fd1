package jet.udo;

public interface JRObjectRender {
}
