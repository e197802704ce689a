/*
 * Binds a list of string-keyed maps to ListView rows, with one of several layouts per row.
 * getItemViewType picks the layout index. getView inflates or reuses a row of that layout and
 * copies each mapped value into its target view, letting an optional ViewBinder take any view
 * first.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;

import java.util.List;
import java.util.Map;

/**
 * Rows from maps: a row uses the layout its "layout" value names (else the first); the value of
 * keys[i] goes to the view ids[i] of that layout. viewBinder goes first; otherwise a CharSequence
 * becomes a TextView's text, an OnClickListener the view's click, a String an ImageView's image uri.
 * With dividerPaddingEnabled, the row's "divider_padding" is the left margin of its view `divider`.
 */
public class CommonListAdapter extends BaseAdapter {
    public ViewBinder viewBinder;
    public boolean dividerPaddingEnabled;

    private final LayoutInflater inflater;
    private final List<Map<String, Object>> data;
    private final int[] layouts;
    /**
     * Maps each layout id to the map keys read for it. The value is cast to String[] and must be
     * at least as long as the matching ids entry.
     */
    private final Map<Integer, Object> keys;
    /**
     * Maps each layout id to the view ids filled in order; every layout in layouts needs an entry
     * here for getView to work.
     */
    private final Map<Integer, int[]> ids;
    private final DisplayImageOptions options;

    public CommonListAdapter(Context context, List<Map<String, Object>> data, int[] layouts,
                             Map<Integer, Object> keys, Map<Integer, int[]> ids, DisplayImageOptions options) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layouts = layouts;
        this.keys = keys;
        this.ids = ids;
        this.options = options;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per layout, so ListView only hands back a convertView that was inflated
        // from the same layout.
        return layouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        Object layout = data.get(position).get("layout");
        for (int i = 0; i < layouts.length; i++) {
            // Example: with layouts {A, B}, a row whose "layout" is the Integer B gets type 1. A
            // boxed Integer only equals another Integer, so a Long or String value matches
            // nothing.
            if (layout != null && layout.equals(layouts[i])) {
                return i;
            }
        }
        // Rows with no "layout" value, or one not in layouts, fall back to the first layout.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = layouts[getItemViewType(position)];
        // Reusing convertView works because its type matched this row's layout. A null value in
        // the map takes none of the branches below, so the recycled view keeps its old content.
        View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        Map<String, Object> item = data.get(position);
        String[] rowKeys = (String[]) keys.get(layout);
        int[] rowIds = ids.get(layout);
        for (int i = 0; i < rowIds.length; i++) {
            View view = row.findViewById(rowIds[i]);
            Object value = item.get(rowKeys[i]);
            // A view missing from the row is skipped. A binder that returns true claims the view
            // and skips the default binding; it gets "" as the text form of a null value.
            if (view == null || viewBinder != null && viewBinder.setViewValue(view, value, value == null ? "" : value.toString())) {
                continue;
            }
            // The checks run in this order, so a listener is only ever attached as a click. A
            // value of any other type, or a view of the wrong kind, is left unbound.
            if (value instanceof View.OnClickListener) {
                view.setOnClickListener((View.OnClickListener) value);
            } else if (value instanceof CharSequence && view instanceof TextView) {
                ((TextView) view).setText((CharSequence) value);
            } else if (value instanceof String && view instanceof ImageView) {
                ImageLoader.getInstance().displayImage((String) value, (ImageView) view, options);
            }
        }
        View divider = row.findViewById(R.id.divider);
        // Applied only when the row holds an Integer; the divider's layout params are cast to
        // MarginLayoutParams, so its parent must supply that kind.
        if (dividerPaddingEnabled && divider != null && item.get("divider_padding") instanceof Integer) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            params.leftMargin = (Integer) item.get("divider_padding");
            divider.setLayoutParams(params);
        }
        return row;
    }

    public interface ViewBinder {
        /** Returns whether it bound the view. */
        boolean setViewValue(View view, Object data, Object textRepresentation);
    }
}
