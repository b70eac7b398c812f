/*
 * UIAnalysisHelper passes in the ids it resolved. A background set later from the node's
 * background key replaces the image shown here.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A "RelativeLayout" node of a UI-analysis layout. Its background is one of the images the layout
 * lists for it ("images"), the first one at the start; changeImageByIndex switches between them,
 * e.g. 0 = disabled and 1 = enabled look of a button.
 */
public class CustomRelativeLayout extends RelativeLayout {

    private final int[] imageIds;

    /**
     * @param imageIds drawable ids of the layout's images for this view, in order (0 = not found)
     */
    public CustomRelativeLayout(Context context, int[] imageIds) {
        super(context);
        // A null list becomes empty, so every index is then ignored.
        this.imageIds = imageIds == null ? new int[0] : imageIds;
        changeImageByIndex(0);
    }

    public void changeImageByIndex(int index) {
        // Out-of-range indices and ids of 0 are ignored and leave the current background, e.g.
        // index 2 with two images does nothing.
        if (index < 0 || index >= imageIds.length || imageIds[index] == 0) {
            return;
        }
        setBackgroundResource(imageIds[index]);
    }
}
