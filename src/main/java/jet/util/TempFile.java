package jet.util;

public class TempFile {
}
