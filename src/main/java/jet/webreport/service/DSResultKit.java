package jet.webreport.service;

public class DSResultKit {
}
