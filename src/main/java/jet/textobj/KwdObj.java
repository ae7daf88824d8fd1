package jet.textobj;

public class KwdObj {
}
