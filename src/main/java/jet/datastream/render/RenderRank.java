package jet.datastream.render;

public class RenderRank extends Render {
}
