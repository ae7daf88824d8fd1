package jet.util;

public class JStringToolKit {
}
