package jet.datastream;

/**
 * Where the images of a report are found: under a catalog path, or among the images registered
 * under a scope id.
 */
public class ImgInfo {
	private boolean withPath;
	private String imgPath;
	private String imgScopeId;

	public ImgInfo(boolean withPath, String imgPath, String imgScopeId) throws IllegalImgInfoException {
		// Only the field the mode uses must be non-null: the path in path mode, else the scope id.
		// The other may be null.
		if (withPath ? imgPath == null : imgScopeId == null) {
			throw new IllegalImgInfoException(withPath ? "no image path" : "no image scope id");
		}
		this.withPath = withPath;
		this.imgPath = imgPath;
		this.imgScopeId = imgScopeId;
	}

	/** Image information that cannot be made, for the reason given. */
	public ImgInfo(String reason) throws IllegalImgInfoException {
		// Always throws, so no instance is ever made this way.
		throw new IllegalImgInfoException(reason);
	}

	public boolean isWithPath() {
		return withPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getImgScopeId() {
		return imgScopeId;
	}

	public String dumpInfo() {
		return "ImgInfo[withPath=" + withPath + ", path=" + imgPath + ", scopeId=" + imgScopeId + "]";
	}
}
