package jet.udo;

public interface JRObjectLinkRender extends JRObjectRender {
}
