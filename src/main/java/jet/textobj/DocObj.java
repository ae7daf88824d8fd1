package jet.textobj;

public class DocObj {
}
