package jet.reportLogic.objectInfo;

import jet.util.image.ImageResource;

/**
 * A picture: its properties and, when the image is embedded, the image itself.
 */
public class PictureInfo extends AbstractObjectInfo {

	private ImageResource embedImageResource;

	public ImageResource getEmbedImageResource() {
		return embedImageResource;
	}

	public void setEmbedImageResource(ImageResource resource) {
		embedImageResource = resource;
	}

	public boolean isImageEmbed() {
		// Embedded means an image resource is held. Setting null makes the picture not embedded.
		return embedImageResource != null;
	}
}
