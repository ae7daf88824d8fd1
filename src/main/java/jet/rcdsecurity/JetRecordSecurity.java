package jet.rcdsecurity;

public class JetRecordSecurity {
}
