package com.branomex.finance;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branomex.finance.controller.owner.ChartActivity;
import com.db.chart.view.Tooltip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The chart screen, started directly, draws its six values with a tooltip each. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest extends AppTest {

    @Test
    public void chartShowsSixValuesWithTooltips() throws Exception {
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        // The tooltips come when the show animation ends, and fade in. williamchart times that
        // animation by the wall clock but steps it on the main looper's, so let both run.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            Screens.later(100);
        }
        ViewGroup line = (ViewGroup) chart.findViewById(R.id.linechart);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < line.getChildCount(); i++) {
            View tip = line.getChildAt(i);
            if (tip instanceof Tooltip && tip.isShown() && tip.getAlpha() == 1f) {
                shown.append(((TextView) tip.findViewById(R.id.value)).getText()).append(' ');
            }
        }
        assertEquals("0.3 0.2 0.5 1.8 1.5 2.8 ", shown.toString());

        View root = chart.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/chart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
