package jet.textobj;

public class SecObj {
}
