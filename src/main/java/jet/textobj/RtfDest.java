package jet.textobj;

public class RtfDest {
}
