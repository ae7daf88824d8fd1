package jet.naming;

public class EnumerationConstant {
}
