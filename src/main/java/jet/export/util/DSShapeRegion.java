package jet.export.util;

public class DSShapeRegion {
}
