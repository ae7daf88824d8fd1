package jet.util.image;

public class ImageResourceUtil {
}
