package jet.parameter.runtime;

public interface ConnectionFactory {
}
