/*
 * Static helpers for the screens: language lists kept as JSON in preferences and filtered against
 * the bundled ones, a locale check, time text and QR bitmaps. The lists are parsed with fastjson
 * from the "languages" key that PreferenceUtil stores.
 */
package com.fenrorex.callcenterui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fenrorex.callcentercommon.entity.analysisbody.Languages;
import com.fenrorex.callcentercommon.util.PreferenceUtil;
import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.entity.LanguageModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Utils {
    private static final int[] LANGUAGE_ICONS = {R.drawable.ic_language_0, R.drawable.ic_language_1, R.drawable.ic_language_2, R.drawable.ic_language_3};

    /** The language list stored under "languages", or null when none is stored. */
    public static List<Languages> getLanguageArray(Context c) {
        String s = PreferenceUtil.get(c, "languages");
        // fastjson fills each Languages object through its setters.
        return s == null ? null : JSON.parseArray(s, Languages.class);
    }

    /** Removes from language, in place, every entry whose tag is not in supported. */
    public static void getSupportLanguage(List<LanguageModel.LanguageBean> supported, List<Languages> language) {
        // A tag set makes each removal check constant time, and duplicate tags in supported
        // collapse into one.
        Set<String> tags = new HashSet<>();
        for (LanguageModel.LanguageBean b : supported) tags.add(b.getTag());
        // removeIf needs a modifiable list.
        language.removeIf(l -> !tags.contains(l.getTag()));
    }

    /** Icon for a list row: one of four colours, by index. */
    public static int getLanguageIcon(int index) {
        // Wraps around, e.g. index 5 gives 5 % 4 = 1, the second icon.
        return LANGUAGE_ICONS[index % LANGUAGE_ICONS.length];
    }

    public static boolean isZh(Context c) {
        // Only the language part counts, so zh_CN and zh_TW both give true.
        return "zh".equals(c.getResources().getConfiguration().locale.getLanguage());
    }

    /** Seconds as "mm:ss", e.g. 75 -> "01:15". */
    public static String showTimeCount(int seconds) {
        // Minutes are not capped, e.g. 6000 gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Draws url as a black-on-white QR code into iv. */
    public static void setQcode(ImageView iv, String url) {
        try {
            // Asks for 400 by 400 and reads the matrix size back instead of assuming it.
            BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
            int w = m.getWidth(), h = m.getHeight();
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) px[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            iv.setImageBitmap(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
