package jet.textobj;

public class ObjVect {
}
