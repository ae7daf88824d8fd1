package jet.universe.businesslogic;

public class MemberSecurityEntry extends jet.controls.JetObject {
}
