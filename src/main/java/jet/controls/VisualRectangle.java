package jet.controls;

/**
 * A visual object that takes a rectangle.
 */
public interface VisualRectangle extends VisualBox {
}
