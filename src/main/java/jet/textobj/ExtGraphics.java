package jet.textobj;

public class ExtGraphics {
}
