package jet.textobj;

public class ChrObj {
}
