package jet.cs.jacl;

public class JPermissionLinkException extends jet.JRException {
}
