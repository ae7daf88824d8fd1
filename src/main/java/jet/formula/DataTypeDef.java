package jet.formula;

public class DataTypeDef {
}
