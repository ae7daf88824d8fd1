package jet.rptservice.util;

public class ConstFmlExecInfoProviderFactory {
}
