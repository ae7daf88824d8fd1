package jet.datastream.render;

public class RenderHidden extends Render {
}
