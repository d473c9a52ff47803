/*
 * Loads the bundled language asset as one string.
 */
package com.fenrorex.callcenterui.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class JsonUtils {
    /** The bundled assets/languages.json as text. */
    public static String getLanguageJson(Context c) {
        try (InputStream in = c.getAssets().open("languages.json")) {
            // The \A delimiter matches only the start of input, so next returns the whole file. An
            // empty file makes next throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // An IOException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
