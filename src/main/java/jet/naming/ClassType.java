package jet.naming;

public class ClassType {
}
