package jet.acl;

public class JetAclEntry extends jet.controls.JetObject {
}
