package jet.util;

public class UpdLFString {
}
