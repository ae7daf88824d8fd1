package jet.textobj;

public class PageHolder {
}
