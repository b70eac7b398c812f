/*
 * A plain TextView subclass that UIAnalysisHelper creates for TextView nodes; it adds no
 * behaviour.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A "TextView" node of a UI-analysis layout.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }
}
