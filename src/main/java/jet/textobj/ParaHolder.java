package jet.textobj;

public class ParaHolder {
}
