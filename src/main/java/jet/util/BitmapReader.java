package jet.util;

public class BitmapReader {
}
