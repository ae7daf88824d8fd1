package jet.acl;

public class JetAcl extends jet.controls.JetObject {
}
