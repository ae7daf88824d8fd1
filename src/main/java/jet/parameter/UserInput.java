package jet.parameter;

public interface UserInput {
}
