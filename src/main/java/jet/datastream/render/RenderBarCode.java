package jet.datastream.render;

public class RenderBarCode extends Render {
}
