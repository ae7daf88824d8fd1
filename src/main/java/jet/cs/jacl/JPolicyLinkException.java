package jet.cs.jacl;

public class JPolicyLinkException extends jet.JRException {
}
