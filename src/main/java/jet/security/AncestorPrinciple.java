package jet.security;

public class AncestorPrinciple {
}
