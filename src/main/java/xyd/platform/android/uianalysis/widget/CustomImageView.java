/*
 * A plain ImageView subclass that UIAnalysisHelper creates for ImageView nodes; it adds no
 * behaviour.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * An "ImageView" node of a UI-analysis layout.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }
}
