/*
 * JRException subclass with a single constructor that takes no arguments.
 */
package jet.exception;

import jet.JRException;

public class NoRecordsFoundException extends JRException {
    public NoRecordsFoundException() {
    }
}
