/*
 * Turns a JSON layout asset into a view tree and keeps two lookups from it. createViewsFromJson
 * reads the file, then addViews walks the node array depth-first. For each node, createView builds
 * and styles the view and layoutParams converts sizes, margins and align names. Each view is added
 * to its parent before its children are built. While walking, the code records name to view and
 * view to click name. getViewByName and initClickListenersToView therefore give results only after
 * createViewsFromJson has run.
 */
package xyd.platform.android.uianalysis;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import xyd.platform.android.uianalysis.widget.CustomImageView;
import xyd.platform.android.uianalysis.widget.CustomRelativeLayout;
import xyd.platform.android.uianalysis.widget.CustomTextView;
import xyd.platform.android.uianalysis.widget.CustomWebView;

/**
 * Builds views from a JSON layout shipped with the SDK as assets/uianalysis/&lt;layoutName&gt;.json,
 * finds them by name and binds click listeners by the click names the layout declares.
 *
 * <pre>
 * {"views": [ node, ... ]}
 * node: "type"       RelativeLayout | TextView | ImageView | ImageButton | WebView
 *       "name"       key for getViewByName
 *       "width", "height"               dp; -1 = match parent, -2 = wrap content (default)
 *       "left", "top", "right", "bottom" margins in dp
 *       "align"      rules relative to the parent: parentLeft, parentTop, parentRight,
 *                    parentBottom, centerInParent, centerHorizontal, centerVertical
 *       "background" "#AARRGGBB" colour or drawable name
 *       "images"     drawable names (RelativeLayout: its backgrounds, switched by index)
 *       "image"      drawable name (ImageView / ImageButton content)
 *       "text", "textColor", "textSize" (dp), "gravity" ("center|left|..."), "lines"  (TextView)
 *       "click"      click name, a key of the map given to initClickListenersToView
 *       "children"   nodes inside a RelativeLayout
 * </pre>
 * Drawables are looked up by name in the context's package.
 */
public class UIAnalysisHelper {

    private static final String TAG = "UIAnalysis";

    private static final String LAYOUT_DIR = "uianalysis/";

    /**
     * Name tables for the layout's align and gravity strings; unknown align names are logged,
     * unknown gravity names are ignored.
     */
    private static final HashMap<String, Integer> ALIGN_RULES = new HashMap<>();
    private static final HashMap<String, Integer> GRAVITIES = new HashMap<>();

    static {
        ALIGN_RULES.put("parentLeft", RelativeLayout.ALIGN_PARENT_LEFT);
        ALIGN_RULES.put("parentTop", RelativeLayout.ALIGN_PARENT_TOP);
        ALIGN_RULES.put("parentRight", RelativeLayout.ALIGN_PARENT_RIGHT);
        ALIGN_RULES.put("parentBottom", RelativeLayout.ALIGN_PARENT_BOTTOM);
        ALIGN_RULES.put("centerInParent", RelativeLayout.CENTER_IN_PARENT);
        ALIGN_RULES.put("centerHorizontal", RelativeLayout.CENTER_HORIZONTAL);
        ALIGN_RULES.put("centerVertical", RelativeLayout.CENTER_VERTICAL);

        GRAVITIES.put("center", Gravity.CENTER);
        GRAVITIES.put("center_vertical", Gravity.CENTER_VERTICAL);
        GRAVITIES.put("center_horizontal", Gravity.CENTER_HORIZONTAL);
        GRAVITIES.put("left", Gravity.LEFT);
        GRAVITIES.put("right", Gravity.RIGHT);
        GRAVITIES.put("top", Gravity.TOP);
        GRAVITIES.put("bottom", Gravity.BOTTOM);
    }

    private final Context mContext;

    private final String mLayoutName;

    /**
     * A later node with the same name replaces the earlier one here.
     */
    private final HashMap<String, View> viewsByName = new HashMap<>();

    /**
     * Keyed by view, so each view has at most one click name.
     */
    private final HashMap<View, String> clickNames = new HashMap<>();

    public UIAnalysisHelper(Context context, String layoutName) {
        mContext = context;
        mLayoutName = layoutName;
    }

    /**
     * Adds the layout's views to root. A missing or broken layout is logged and leaves root as it
     * is (then getViewByName answers null).
     */
    public void createViewsFromJson(ViewGroup root) {
        try {
            JSONObject layout = new JSONObject(readLayout());
            addViews(root, layout.optJSONArray("views"));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Color.parseColor on a colour string it cannot
            // read.
            Log.e(TAG, "layout " + mLayoutName + " not built: " + e);
        }
    }

    /**
     * @return the view the layout names so, or null when it has none
     */
    public View getViewByName(String name) {
        return viewsByName.get(name);
    }

    /**
     * Sets on each view with a click name the listener the map holds under that name.
     */
    public void initClickListenersToView(HashMap<String, View.OnClickListener> listeners) {
        if (listeners == null) {
            return;
        }
        // Views whose click name is not in the map keep their current listener; calling again
        // replaces the listeners for names that are present.
        for (Map.Entry<View, String> entry : clickNames.entrySet()) {
            View.OnClickListener listener = listeners.get(entry.getValue());
            if (listener != null) {
                entry.getKey().setOnClickListener(listener);
            }
        }
    }

    private String readLayout() throws IOException {
        try (InputStream in = mContext.getAssets().open(LAYOUT_DIR + mLayoutName + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole asset is buffered, then decoded as UTF-8 in one go.
            return out.toString("UTF-8");
        }
    }

    private void addViews(ViewGroup parent, JSONArray nodes) throws JSONException {
        if (nodes == null) {
            return;
        }
        for (int i = 0; i < nodes.length(); i++) {
            // getJSONObject throws for an entry that is not an object, which ends the build
            // through the catch in createViewsFromJson.
            JSONObject node = nodes.getJSONObject(i);
            View view = createView(node);
            // Nodes of unknown type are skipped together with their children.
            if (view == null) {
                continue;
            }
            // Views are attached before their children are built; their RelativeLayout params
            // carry rules that take effect under a RelativeLayout parent.
            parent.addView(view, layoutParams(node));
            String name = node.optString("name", "");
            if (!name.isEmpty()) {
                viewsByName.put(name, view);
            }
            String click = node.optString("click", "");
            if (!click.isEmpty()) {
                clickNames.put(view, click);
            }
            // Only RelativeLayout nodes get children; a children array on any other type is
            // ignored.
            if (view instanceof CustomRelativeLayout) {
                addViews((ViewGroup) view, node.optJSONArray("children"));
            }
        }
    }

    private View createView(JSONObject node) throws JSONException {
        String type = node.optString("type", "");
        View view;
        switch (type) {
            case "RelativeLayout":
                JSONArray images = node.optJSONArray("images");
                // An absent images array gives an empty id list, so no image is shown; names that
                // are not found become id 0.
                int[] imageIds = new int[images == null ? 0 : images.length()];
                for (int i = 0; i < imageIds.length; i++) {
                    imageIds[i] = drawableId(images.getString(i));
                }
                view = new CustomRelativeLayout(mContext, imageIds);
                break;
            case "TextView":
                view = new CustomTextView(mContext);
                setText((TextView) view, node);
                break;
            case "ImageView":
                view = new CustomImageView(mContext);
                break;
            case "ImageButton":
                view = new ImageButton(mContext);
                break;
            case "WebView":
                view = new CustomWebView(mContext);
                break;
            default:
                Log.e(TAG, "layout " + mLayoutName + ": unknown view type \"" + type + "\"");
                return null;
        }

        // The background is set after the view is built, so on a RelativeLayout it replaces the
        // first of its images.
        String background = node.optString("background", "");
        // A leading # selects Color.parseColor; any other non-empty string is a drawable name,
        // ignored when not found.
        if (background.startsWith("#")) {
            view.setBackgroundColor(Color.parseColor(background));
        } else if (!background.isEmpty()) {
            int id = drawableId(background);
            if (id != 0) {
                view.setBackgroundResource(id);
            }
        }
        String image = node.optString("image", "");
        // CustomImageView and ImageButton are both ImageViews, so the content image applies to
        // both; other types ignore it.
        if (!image.isEmpty() && view instanceof ImageView) {
            int id = drawableId(image);
            if (id != 0) {
                ((ImageView) view).setImageResource(id);
            }
        }
        return view;
    }

    private void setText(TextView textView, JSONObject node) {
        textView.setText(node.optString("text", ""));
        // Each text attribute is applied only when its key is present, so absent keys keep the
        // TextView defaults.
        if (node.has("textColor")) {
            textView.setTextColor(Color.parseColor(node.optString("textColor")));
        }
        if (node.has("textSize")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) node.optDouble("textSize"));
        }
        if (node.has("gravity")) {
            int gravity = 0;
            // Parts are OR-ed, e.g. "center_vertical|left" gives CENTER_VERTICAL | LEFT. Unknown
            // parts add nothing, and a value with no known part sets gravity 0.
            for (String part : node.optString("gravity").split("\\|")) {
                Integer value = GRAVITIES.get(part.trim());
                if (value != null) {
                    gravity |= value;
                }
            }
            textView.setGravity(gravity);
        }
        if (node.has("lines")) {
            // optInt answers 0 for a value that is not numeric.
            textView.setMaxLines(node.optInt("lines"));
        }
    }

    private RelativeLayout.LayoutParams layoutParams(JSONObject node) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                size(node.optInt("width", -2)), size(node.optInt("height", -2)));
        params.setMargins(dp(node.optDouble("left", 0)), dp(node.optDouble("top", 0)),
                dp(node.optDouble("right", 0)), dp(node.optDouble("bottom", 0)));
        JSONArray align = node.optJSONArray("align");
        // Align names are applied in order; each becomes a rule with no anchor, relative to the
        // parent.
        for (int i = 0; align != null && i < align.length(); i++) {
            Integer rule = ALIGN_RULES.get(align.optString(i));
            if (rule != null) {
                params.addRule(rule);
            } else {
                Log.e(TAG, "layout " + mLayoutName + ": unknown align \"" + align.optString(i) + "\"");
            }
        }
        return params;
    }

    private int size(int value) {
        // -1 and -2 are the only markers; every other value, including 0 and other negatives, is
        // taken as dp.
        if (value == -1) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (value == -2) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return dp(value);
    }

    private int dp(double value) {
        // dp times display density, rounded, e.g. 15.5 dp at density 2.0 gives 31 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value,
                mContext.getResources().getDisplayMetrics()));
    }

    private int drawableId(String name) {
        // Looked up in the context's package; callers treat 0 as no drawable.
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        if (id == 0) {
            Log.e(TAG, "layout " + mLayoutName + ": drawable \"" + name + "\" not found");
        }
        return id;
    }
}
