package jet.JetObjInspector;

public class ObjectInfo {
}
