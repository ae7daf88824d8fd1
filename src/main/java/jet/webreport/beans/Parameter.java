package jet.webreport.beans;

public class Parameter {
}
