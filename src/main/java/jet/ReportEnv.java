package jet;

public class ReportEnv {
}
