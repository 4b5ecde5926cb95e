/*
 * Draws a fixed six-point demo line chart in white, then places a value tooltip over every plotted
 * point once the entry animation finishes. initView builds the data set and the grid paint,
 * configures the chart and starts the animation. The animation's end action then calls
 * showTooltip, which needs the entry areas that the chart has after it is shown.
 */
package com.branomex.finance.controller.owner;

import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;

import java.util.ArrayList;

/**
 * ==============================================================================
 * <p/>
 * <p/>
 * 图表测试
 * <p/>
 * <p/>
 * ==============================================================================
 */
public class ChartActivity extends FinanceBaseFragmentActivity {

	private LineChartView chartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);

		initTitleBar("图表测试");
		initView();
	}

	private void initView() {
		chartView = (LineChartView) findViewById(R.id.linechart);

		// Data
		String[] mLabels = {"A" ,"B" ,"C" ,"D" ,"E" ,"F" };
		// Declared final so the anonymous Runnable below can capture it. Its order must match
		// mLabels, because showTooltip pairs each entry area with the value at the same index.
		final float[] mValues = {0.3f ,0.2f ,0.5f ,1.8f ,1.5f ,2.8f };

		LineSet dataset = new LineSet(mLabels, mValues);
		// The fill fades from the alpha 0xcc white at gradient position 0 to fully transparent
		// white at position 1.
		dataset.setColor(Color.WHITE)
				.setThickness(Tools.fromDpToPx(1))
				.setDotsColor(Color.WHITE)
				.setGradientFill(new int[]{0xccffffff ,0x00ffffff} ,new float[]{0 ,1});  //0xCCFFFFFF

		// Paint
		Paint gridPaint = new Paint();
		gridPaint.setColor(0xccffffff);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(Tools.fromDpToPx(0.5f));

		// Chart
		chartView.setYAxis(false)
				.setYLabels(AxisController.LabelPosition.NONE)
				.setAxisColor(Color.WHITE)  //Line Color
				.setLabelsColor(Color.WHITE)  //Text Color
				.setGrid(ChartView.GridType.VERTICAL, gridPaint)
				.setStep(1)
				.addData(dataset);

		// Tooltips are added from the end action rather than straight after show, so they appear
		// only after the drawing animation is done.
		chartView.show(new Animation().setEndAction(new Runnable() {

			@Override
			public void run() {
				showTooltip(chartView ,mValues);
			}
		}));
	}

	private void showTooltip(LineChartView chartView, float[] mValues) {
		// These are the areas of data set 0, the only set added; with six values the loop runs six
		// times, with i from 0 to 5.
		ArrayList<Rect> areas = chartView.getEntriesArea(0);
		for (int i = 0; i < areas.size(); ++i) {
			Tooltip tooltip = new Tooltip(this, R.layout.barchart_one_tooltip, R.id.value);

			tooltip.prepare(areas.get(i), mValues[i]);

			// View.ALPHA is available only from API 14, so older devices get tooltips without fade
			// animations.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1));
				tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0));
			}

			chartView.showTooltip(tooltip, true);
		}
	}
}
