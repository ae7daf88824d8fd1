package jet.textobj;

public class DestVect {
}
