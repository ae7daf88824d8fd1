package jet.textobj;

public class CharsHolder {
}
