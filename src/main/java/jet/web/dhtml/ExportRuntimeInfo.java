package jet.web.dhtml;

import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.UserAgent;

import jet.datastream.DSField;
import jet.datastream.DSNavigateButton;
import jet.formula.ParamDesc;
import jet.webreport.beans.Parameter;

/**
 * The context of rendering a page of a result as DHTML: besides the page context, the parameters
 * of the run as the page's forms show them, the browser, the messages, default patterns, fonts,
 * and the navigation history.
 */
public interface ExportRuntimeInfo extends RuntimeInfo {
    /** Gives the texts of messages by key. */
    interface MsgFactory {
        /**
         * The message text for a key.
         */
        String getMessage(String key);
    }

    /**
     * The run's parameter, as the page's forms show it, by its name.
     */
    Parameter getParameter(String name);

    Parameter getParameter(ParamDesc desc);

    /** The font of a field as the browser gets it: {family, size, style}. */
    String[] getFontSetting(DSField field);

    UserAgent getUserAgent();

    MsgFactory getMsgFactory();

    /** The default format pattern of values of the SQL type. */
    String getDefaultPattern(int sqlType);

    /**
     * Whether the navigation history has a page to go back to for the button.
     */
    boolean canBack(DSNavigateButton button);

    /**
     * Whether the navigation history has a page to go forward to for the button.
     */
    boolean canForward(DSNavigateButton button);
}
