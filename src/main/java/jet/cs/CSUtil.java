package jet.cs;

public class CSUtil {
}
