package shared.editor.core.font;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts the app carries: the .ttf files at the root of its assets, each named by its file
 * name without ".ttf".
 */
public class FontProvider {

    private static final String EXTENSION = ".ttf";
    private final Resources resources;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    /** The fonts' names in alphabetical order. */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        try {
            for (String file : resources.getAssets().list("")) {
                if (file.endsWith(EXTENSION)) {
                    names.add(file.substring(0, file.length() - EXTENSION.length()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(names);
        return names;
    }

    /** The named font, loaded from the assets once. */
    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(resources.getAssets(), name + EXTENSION);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
