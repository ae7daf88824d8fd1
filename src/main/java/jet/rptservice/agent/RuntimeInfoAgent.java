package jet.rptservice.agent;

public class RuntimeInfoAgent {
}
