package jet.textobj;

public class Holder {
}
