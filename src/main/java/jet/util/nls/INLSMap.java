package jet.util.nls;

public interface INLSMap {
}
