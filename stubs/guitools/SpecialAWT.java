// Small replacement of an outside GUI toolkit that can't be had: a container that takes its children its own way.
package guitools;

import java.awt.Component;

public interface SpecialAWT {
    void addSpecial(Component c);
}
