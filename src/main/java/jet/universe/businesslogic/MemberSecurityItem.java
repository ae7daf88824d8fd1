package jet.universe.businesslogic;

public class MemberSecurityItem extends jet.controls.JetObject {
}
