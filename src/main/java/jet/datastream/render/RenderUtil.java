package jet.datastream.render;

public class RenderUtil  {
}
