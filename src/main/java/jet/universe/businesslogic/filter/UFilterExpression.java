package jet.universe.businesslogic.filter;

public class UFilterExpression extends jet.controls.JetObject {
}
