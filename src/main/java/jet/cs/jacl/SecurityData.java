package jet.cs.jacl;

public class SecurityData {
}
