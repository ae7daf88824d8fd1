package jet.util.image;

public class ImageTable {
}
