package jet.universe.tools;

public class RuntimeQueryInfo {
}
