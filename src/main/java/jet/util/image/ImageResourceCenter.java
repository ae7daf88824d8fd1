package jet.util.image;

public class ImageResourceCenter {
}
