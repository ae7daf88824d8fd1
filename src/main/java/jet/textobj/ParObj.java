package jet.textobj;

public class ParObj {
}
