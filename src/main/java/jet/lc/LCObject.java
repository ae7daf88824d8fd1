package jet.lc;

import jet.controls.JetContainable;
import jet.ireport.IReport;

/**
 * A library component: a titled piece of report content with its configuration, data and aid
 * objects, saved in a file of its own.
 */
public interface LCObject extends IReport {
    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String desc);

    LCConfiguration getConfigration();

    LCBody getContent();

    JetContainable getAidObjects();
}
