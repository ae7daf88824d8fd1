package jet.textobj;

public class Prop {
}
