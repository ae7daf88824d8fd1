package jet.textobj;

public class PictDest {
}
