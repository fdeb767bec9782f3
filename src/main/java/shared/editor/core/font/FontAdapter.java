/*
 * Each row is the platform's one-line list item, reused as the list scrolls; only its typeface is
 * set here, from the FontProvider, by the row's font name.
 */
package shared.editor.core.font;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Lists font names, each drawn in its own font. */
public class FontAdapter extends ArrayAdapter<String> {

    private final FontProvider fontProvider;

    public FontAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The provider loads each font from the assets once and caches it, so recycled rows reuse
        // the loaded typeface.
        view.setTypeface(fontProvider.getTypeface(getItem(position)));
        return view;
    }
}
