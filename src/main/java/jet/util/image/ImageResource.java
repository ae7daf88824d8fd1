package jet.util.image;

public class ImageResource {
}
