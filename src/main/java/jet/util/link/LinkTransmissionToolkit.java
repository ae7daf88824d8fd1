package jet.util.link;

public class LinkTransmissionToolkit {
}
