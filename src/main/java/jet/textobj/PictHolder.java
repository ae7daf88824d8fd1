package jet.textobj;

public class PictHolder {
}
