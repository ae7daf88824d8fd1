package jet.export.util;

public class DSShapeLocater {
}
