package jet.controls;

public class ChangedProperties {
}
