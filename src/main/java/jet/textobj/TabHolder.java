package jet.textobj;

public class TabHolder {
}
