/*
 * Delegates each Linkable method to one JetLinkProperties object owned by this behaviour, so the
 * link, its support flags and its simple or conditional values all come from the same stored
 * properties.
 */
package jet.report.chart;

import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.controls.JetProperty;

/**
 * A hyperlink behaviour of a chart part; the link settings are kept as for report fields.
 */
public abstract class AbstractJetRptChartLinkFunc extends AbstractJetRptChartBehaviourFunc implements Linkable {
    /**
     * Created with this object as owner, so its properties are stored on the chart behaviour; the
     * same object is handed out as the setter by getLinkableSetor.
     */
    private final JetLinkProperties linkProperties = new JetLinkProperties(this);

    public JetProperty getLinkProperty() {
        return linkProperties.link;
    }

    public boolean isLinkable() {
        // Only the link property is checked here, not the conditional link.
        return !linkProperties.link.isEmpty();
    }

    public boolean isSupportNormalLink() {
        return linkProperties.isSupportNormalLink();
    }

    public boolean isSupportMasterDetailLink() {
        return linkProperties.isSupportMasterDetailLink();
    }

    public boolean isSupportConditionalLink() {
        return linkProperties.isSupportConditionalLink();
    }

    public boolean isEnableConditionalLink() {
        return linkProperties.isEnableConditionalLink();
    }

    public ConditionalLinkValue getConditionalLinkValue() {
        return linkProperties.toConditionalLinkValue();
    }

    public SimpleLinkValue getSimpleLinkValue() {
        return linkProperties.toSimpleLinkValue();
    }

    public boolean isLinkValueEmpty() {
        return linkProperties.isLinkValueEmpty();
    }

    public LinkableSetAPI getLinkableSetor() {
        return linkProperties;
    }

    public JetRptConditionalLinkList getConditionalLinkObject() {
        // The conditional link is a referenced object; the cast expects a
        // JetRptConditionalLinkList and throws ClassCastException for any other type.
        return (JetRptConditionalLinkList) linkProperties.conditionLink.getObject();
    }
}
