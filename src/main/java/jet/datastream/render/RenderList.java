package jet.datastream.render;

public class RenderList extends Render {
}
