package jet.universe.businesslogic.impl;

public abstract class BLNodeImpl extends jet.controls.JetObject implements jet.universe.businesslogic.BLNode {
}
