package jet.rptengine.util.expressionManager;

public interface CalculatingManager  {
}
