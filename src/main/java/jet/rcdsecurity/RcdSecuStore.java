package jet.rcdsecurity;

public class RcdSecuStore {
}
