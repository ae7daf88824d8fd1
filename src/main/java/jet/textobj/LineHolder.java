package jet.textobj;

public class LineHolder {
}
