package jet.util.image;

import java.util.List;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.datastream.JRObjectResult;
import jet.report.JetRptPicture;

/**
 * Gives the images that report objects name.
 */
public interface ImageProvider {
    /** The picture's image; with a result, the picture name the result holds is used. */
    public ImageResource getImageResource(JetRptPicture picture, JRObjectResult result);

    /**
     * The property's embedded image when it holds one, otherwise the image it names.
     */
    public ImageResource getImageResource(JetImgProperty property);

    /** One image for each name of the list, BLANK_IMAGERES where there is none. */
    public List<ImageResource> getImageResources(JetImgVector property);
}
