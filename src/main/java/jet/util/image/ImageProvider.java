package jet.util.image;

public interface ImageProvider {
}
