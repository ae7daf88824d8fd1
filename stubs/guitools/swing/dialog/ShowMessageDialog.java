// Small replacement of an outside GUI toolkit that can't be had: shows a message to the user, or prints it where there is no screen.
package guitools.swing.dialog;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class ShowMessageDialog {
    public static void showMessageDialog(Component parent, String message) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(message);
        } else {
            JOptionPane.showMessageDialog(parent, message);
        }
    }
}
