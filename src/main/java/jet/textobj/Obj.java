package jet.textobj;

public class Obj {
}
