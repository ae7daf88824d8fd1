package jet.textobj;

public class FieldDest {
}
