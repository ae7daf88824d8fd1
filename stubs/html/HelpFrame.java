// Small replacement of an outside HTML viewer library that can't be had: a window that shows the page at a URL.
package html;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HelpFrame extends JFrame {
    private final JEditorPane pane = new JEditorPane();

    public HelpFrame() {
        pane.setEditable(false);
        getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
        setSize(640, 480);
    }

    /** Loads and shows the page at url. */
    public void setLocation(URL url) throws IOException {
        pane.setPage(url);
        setTitle(url.toString());
        setVisible(true);
    }
}
