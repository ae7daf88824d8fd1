package jet.rptengine.creator;

public class LinkContactInfo  {
}
