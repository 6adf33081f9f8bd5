package com.android.yxzplatform;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/** Stand-in for the game renderer, which is not rebuilt: lists the files of the loaded game. */
public class GameView extends TextView {
    public GameView(Context context, File gameDir, Typeface font, float scale) {
        super(context);
        String[] names = gameDir.list();
        Arrays.sort(names);
        setText(String.join("\n", names));
        setTypeface(font);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale);
    }
}
