package jet.ireport.conditional;

import java.util.List;

/**
 * An ordered list of conditions; the first that holds sets its properties.
 */
public interface ConditionalControlObject {
    List<ConditionalControlItem> getConditionalControlItems();
}
