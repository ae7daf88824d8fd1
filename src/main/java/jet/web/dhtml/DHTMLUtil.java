package jet.web.dhtml;

public class DHTMLUtil {
}
