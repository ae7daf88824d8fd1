package jet.textobj;

public interface DblLinkable {
}
