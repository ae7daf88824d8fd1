package jet.rptservice.pub;

public class PrincipalAttributes<T> {
}
