package jet.universe.businesslogic.impl;

public class Category extends BLNodeImpl implements jet.universe.businesslogic.CategoryInfo {
}
