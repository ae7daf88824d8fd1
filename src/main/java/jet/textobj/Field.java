package jet.textobj;

public interface Field {
}
