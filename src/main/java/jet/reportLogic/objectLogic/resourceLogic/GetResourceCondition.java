package jet.reportLogic.objectLogic.resourceLogic;

import jet.reportLogic.objectInfo.ResourceNameInfo;

/**
 * Which kinds of resource names to get. Mode 0 takes database fields, parameters (with
 * referenced ones) and formulas; mode 1 also takes business logic dimensions, measures and
 * details. The "original" flags take names as written in the components.
 */
public class GetResourceCondition {

	/**
	 * Indexed by the ResourceNameInfo.TYPE_ constants, so every type constant must be from 0 to
	 * 10.
	 */
	private final boolean[] types = new boolean[11];
	private boolean blRefParameter, blRefDBField, blRefFormula;
	private boolean originalColumnName, originalBLColumnName, originalCTF, originalCTF_bl, originalResource;

	/**
	 * True turns every kind, BLRef flag and original flag on. False turns them all off.
	 */
	public GetResourceCondition(boolean all) {
		java.util.Arrays.fill(types, all);
		blRefParameter = blRefDBField = blRefFormula = all;
		originalColumnName = originalBLColumnName = originalCTF = originalCTF_bl = originalResource = all;
	}

	public GetResourceCondition(int mode) {
		// Starting from all off means the BLRef and original flags stay off in either mode.
		// Anonymous parameters, CTF and fly names are not taken, and any mode other than 1 works
		// like 0.
		this(false);
		types[ResourceNameInfo.TYPE_DBFIELD] = types[ResourceNameInfo.TYPE_PARAMETER] = true;
		types[ResourceNameInfo.TYPE_REF_PARAMETER] = types[ResourceNameInfo.TYPE_FORMULA] = true;
		if (mode == 1)
			types[ResourceNameInfo.TYPE_DIMENSION] = types[ResourceNameInfo.TYPE_MEASURE] = types[ResourceNameInfo.TYPE_DETAIL] = true;
	}

	public void setIncludeDBField(boolean b) {
		types[ResourceNameInfo.TYPE_DBFIELD] = b;
	}

	public void setIncludeParameter(boolean b) {
		types[ResourceNameInfo.TYPE_PARAMETER] = b;
	}

	public void setIncludeAnonymousParmeter(boolean b) {
		types[ResourceNameInfo.TYPE_ANONYMOUS_PARAMETER] = b;
	}

	public void setIncludeRefParameter(boolean b) {
		types[ResourceNameInfo.TYPE_REF_PARAMETER] = b;
	}

	public void setIncludeFormula(boolean b) {
		types[ResourceNameInfo.TYPE_FORMULA] = b;
	}

	public void setIncludeDimension(boolean b) {
		types[ResourceNameInfo.TYPE_DIMENSION] = b;
	}

	public void setIncludeMeasure(boolean b) {
		types[ResourceNameInfo.TYPE_MEASURE] = b;
	}

	public void setIncludeDetailInfo(boolean b) {
		types[ResourceNameInfo.TYPE_DETAIL] = b;
	}

	public void setIncludeCTF(boolean b) {
		types[ResourceNameInfo.TYPE_CTF] = b;
	}

	public void setIncludeCTF_bl(boolean b) {
		types[ResourceNameInfo.TYPE_CTF_BL] = b;
	}

	public void setIncludeFlyRsc(boolean b) {
		types[ResourceNameInfo.TYPE_FLY] = b;
	}

	public void setIncludeBLRefParameter(boolean b) {
		blRefParameter = b;
	}

	public void setIncludeBLRefDBField(boolean b) {
		blRefDBField = b;
	}

	public void setIncludeBLRefFormula(boolean b) {
		blRefFormula = b;
	}

	public void setIncludeOriginalColumnName(boolean b) {
		originalColumnName = b;
	}

	public void setIncludeOriginalBLColumnName(boolean b) {
		originalBLColumnName = b;
	}

	public void setIncludeOriginalCTF(boolean b) {
		originalCTF = b;
	}

	public void setIncludeOriginalCTF_bl(boolean b) {
		originalCTF_bl = b;
	}

	public void setIncludeOriginalResource(boolean b) {
		originalResource = b;
	}

	/**
	 * Whether a name of the kind, written as is in a component, is taken. A business logic
	 * element that refers to a parameter, field or formula counts with the BLRef flags.
	 */
	public boolean accept(int type, boolean isBL) {
		// originalResource takes a name of any kind, whatever the other flags say.
		if (types[type] || originalResource)
			return true;
		if (isBL && ((type == ResourceNameInfo.TYPE_PARAMETER && blRefParameter)
				|| (type == ResourceNameInfo.TYPE_DBFIELD && blRefDBField)
				|| (type == ResourceNameInfo.TYPE_FORMULA && blRefFormula)))
			return true;
		// For a kind not switched on, a CTF name depends only on originalCTF and a CTF_bl name
		// only on originalCTF_bl. Any other kind falls back to the column name flag for BL or
		// plain names.
		if (type == ResourceNameInfo.TYPE_CTF)
			return originalCTF;
		if (type == ResourceNameInfo.TYPE_CTF_BL)
			return originalCTF_bl;
		return isBL ? originalBLColumnName : originalColumnName;
	}
}
