package jet.css;

public class JCSSException extends jet.JRException {
}
