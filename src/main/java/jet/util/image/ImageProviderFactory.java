package jet.util.image;

public class ImageProviderFactory {
}
