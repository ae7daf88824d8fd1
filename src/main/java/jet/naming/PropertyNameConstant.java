package jet.naming;

public class PropertyNameConstant {
}
