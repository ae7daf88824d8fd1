package jet.textobj;

public class ChrTabHolder {
}
