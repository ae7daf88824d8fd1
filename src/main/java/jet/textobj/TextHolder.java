package jet.textobj;

public class TextHolder {
}
