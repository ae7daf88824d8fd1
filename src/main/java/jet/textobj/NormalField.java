package jet.textobj;

public class NormalField {
}
