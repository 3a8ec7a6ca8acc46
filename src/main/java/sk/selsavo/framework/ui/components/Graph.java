/*
 * Draws a line chart of one or more series into a fixed-height white panel. Callers add charts
 * with a colour and feed each one history points of a Period and a balance; adding or changing a
 * point invalidates the drawn view once it exists so it repaints. On each draw the inner view
 * scans all points for the period and balance extents, lays out an axis frame with an 11-step
 * grid, year and month labels and value labels, then joins each series' points in order with lines
 * and dots.
 */
package sk.selsavo.framework.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Period;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework_sde.helpers.Helper;

public class Graph extends Component {

	/**
	 * Shared by all series; draw order follows insertion, so later charts paint over earlier ones.
	 */
	private ArrayList<GraphChart> charts = new ArrayList<GraphChart>();

	public GraphChart addChart(String color) {
		GraphChart graphChart = new GraphChart();

		graphChart.setColor(color);

		charts.add(graphChart);

		return graphChart;
	}

	@Override
	public android.view.View getView(ViewGroup parent) {
		// Built in code rather than inflated: a 500-pixel-high container with a 10dp bottom margin
		// holding a single GraphView child.
		LinearLayout layout = new LinearLayout(ActivityFramework.getActivity());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 500);

		lp.setMargins(0, 0, 0, Helper.dpToPx(10));

		layout.setLayoutParams(lp);
		layout.setBackgroundColor(ContextCompat.getColor(
				ApplicationFramework.getApplication(), R.color.white));

		parent.addView(layout);

		GraphView graphView = new GraphView(ActivityFramework.getActivity(),
				layout);
		// view must be the container, since the history setters repaint by taking child 0 of it,
		// which is the GraphView added next.
		view = layout;

		layout.addView(graphView);

		if (!isVisible()) {
			this.view.setVisibility(android.view.View.GONE);
		}

		return layout;
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

	private class GraphView extends android.view.View {
		private Paint paint = new Paint();
		private Paint axisPaint = new Paint();
		private Paint gridPaint = new Paint();
		private LinearLayout container;

		public GraphView(Context context, LinearLayout container) {
			super(context);

			Typeface tfBold = Typeface.DEFAULT_BOLD;

			axisPaint.setColor(ContextCompat.getColor(
					ApplicationFramework.getApplication(), R.color.black));
			axisPaint.setAntiAlias(true);
			axisPaint.setTypeface(tfBold);
			axisPaint.setStrokeWidth(2);

			gridPaint.setColor(ContextCompat.getColor(
					ApplicationFramework.getApplication(), R.color.lightgray));
			gridPaint.setAntiAlias(true);
			gridPaint.setStrokeWidth(2);

			this.container = container;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Labels use an 18 px text size on displays under 800 wide and 20 px otherwise.
			int displayWidth = Helper.getDisplayWidth();

			if (displayWidth < 800) {
				axisPaint.setTextSize(18);
			} else {
				axisPaint.setTextSize(20);
			}

			super.onDraw(canvas);

			// Start values lie outside the expected range so the first point replaces them; with
			// no points they stay as set here.
			float maxPeriod = 0;
			float minPeriod = 9999.99F;

			float maxValue = -10000000;
			float minValue = 10000000;

			for (GraphChart chart : charts) {
				ArrayList<GraphHistory> history = chart.getHistory();

				for (GraphHistory item : history) {
					if (item.period.getValue() > maxPeriod) {
						maxPeriod = item.period.getValue();
					}

					if (item.period.getValue() < minPeriod) {
						minPeriod = item.period.getValue();
					}

					if (item.balance > maxValue) {
						maxValue = (float) item.balance;
					}

					if (item.balance < minValue) {
						minValue = (float) item.balance;
					}
				}
			}

			// The left and right margin bx is the width of the largest value's text plus 5 px,
			// leaving room for the value labels drawn at x = 2.
			float bx = axisPaint.measureText(maxValue + "");
			bx += 5;

			float x_coff;
			float y_coff;

			// Pixels per unit: x spans the width minus both margins, y the height minus 75 px top
			// and bottom. Example: width 1000, bx 50 and periods 10.0 to 12.0 give x_coff = 900 /
			// 2 = 450. A zero range gives 0, putting every point on the first grid line or the x
			// axis.
			float x_range = maxPeriod - minPeriod;
			float y_range = maxValue - minValue;

			// 11 steps give 12 grid positions, i from 0 to 11.
			int categories = 11;

			if (x_range == 0) {
				x_coff = 0;
			} else {
				x_coff = (container.getWidth() - 2 * bx) / x_range;
			}

			if (y_range == 0) {
				y_coff = 0;
			} else {
				y_coff = (container.getHeight() - 150) / y_range;
			}

			// axes, grid and labels
			for (int i = 0; i <= categories; i++) {
				float osx = ((container.getWidth() - 2 * bx) / categories) * i;
				float osy = ((container.getHeight() - 150F) / categories) * i;

				float osx_pos = (x_range / categories) * i;
				float osy_pos = (y_range / categories) * i;

				// The first position draws the y axis with an arrowhead at the top and the x axis
				// with one at the right; the rest draw light grid lines.
				if (i == 0) {
					canvas.drawLine(osx + bx, 75, osx + bx, container.getHeight()
							- osy - 75 + 5, axisPaint);
					canvas.drawLine(osx + bx, 75, osx + bx + 3, 75 + 5, axisPaint);
					canvas.drawLine(osx + bx, 75, osx + bx - 3, 75 + 5, axisPaint);

					canvas.drawLine(bx - 5, container.getHeight() - osy - 75, container
							.getWidth() - bx, container.getHeight() - osy - 75, axisPaint);
					canvas.drawLine(container.getWidth() - bx - 5, container.getHeight()
							- osy - 75 - 3, container.getWidth() - bx,
							container.getHeight() - osy - 75, axisPaint);
					canvas.drawLine(container.getWidth() - bx - 5, container.getHeight()
							- osy - 75 + 3, container.getWidth() - bx,
							container.getHeight() - osy - 75, axisPaint);
				} else {
					canvas.drawLine(osx + bx, 75, osx + bx,
							container.getHeight() - 75, gridPaint);

					canvas.drawLine(bx, container.getHeight() - osy - 75, container
							.getWidth() - bx, container.getHeight() - osy - 75, gridPaint);
				}

				// The integer part of the position is printed as the year label and the fraction
				// times 12 as the month; the added 0.1 shifts by 1.2 months so fractions 0 to
				// 11/12 label as 1 to 12. Example: 10.5 gives year 10 and month floor(0.6 * 12) =
				// 7.
				float yearF = minPeriod + osx_pos;

				int year = (int) Math.floor(yearF);
				int month = (int) Math.floor((0 + (yearF - year) + 0.1F) * 12);

				String yearS = year + "";
				String monthS = month + "";

				float yearWidth = axisPaint.measureText(yearS);
				float monthWidth = axisPaint.measureText(monthS);

				canvas.drawText(yearS, osx + bx - yearWidth / 2, container.getHeight() - 35,
						axisPaint);
				canvas.drawText(monthS, osx + bx - monthWidth / 2, container.getHeight() - 5,
						axisPaint);

				// Value labels go at the left edge, truncated to int, one per grid line from
				// minValue upwards.
				canvas.drawText((int) (minValue + osy_pos) + "", 2, container
						.getHeight()
						- osy - 75 + 5, axisPaint);
			}

			// draw
			for (GraphChart chart : charts) {
				// Each series starts without a previous point so no line joins it to another
				// series.
				GraphHistory lastPos = null;
				ArrayList<GraphHistory> history = chart.getHistory();

				paint.setColor(Color.parseColor(chart.getColor()));
				paint.setAntiAlias(true);
				paint.setStrokeWidth(5);

				for (GraphHistory item : history) {
					if (lastPos != null) {
						// Points map as x = (period - minPeriod) * x_coff + bx and y = height -
						// (balance - minValue) * y_coff - 75, so the lowest balance sits on the x
						// axis.
						canvas.drawLine((lastPos.period.getValue() - minPeriod)
								* x_coff
								+ bx, container.getHeight()
								- (((float) lastPos.balance - minValue) * y_coff)
								- 75, (item.period.getValue() - minPeriod)
								* x_coff
								+ bx, container.getHeight()
								- (((float) item.balance - minValue) * y_coff)
								- 75, paint);
					}

					// An 8 px dot marks each point, including a series' only point.
					canvas.drawCircle((item.period.getValue() - minPeriod)
							* x_coff + bx, container.getHeight()
							- (((float) item.balance - minValue) * y_coff)
							- 75, 8, paint);

					lastPos = item;
				}
			}
		}
	}

	public class GraphHistory {
		private Period period;
		private double balance;

		public void setPeriod(Period period) {
			this.period = period;

			// Child 0 of the container is the GraphView; invalidating it repaints with the new
			// value. Before getView runs there is nothing to repaint.
			if (getView() != null) {
				((LinearLayout) getView()).getChildAt(0).invalidate();
			}
		}

		public void setBalance(double balance) {
			this.balance = balance;

			if (getView() != null) {
				((LinearLayout) getView()).getChildAt(0).invalidate();
			}
		}
	}

	public class GraphChart {
		private ArrayList<GraphHistory> history = new ArrayList<GraphHistory>();
		private String color;

		/**
		 * Sets the fields directly instead of through the setters, so the repaint happens once,
		 * after the point is added.
		 */
		public GraphHistory addHistory(int year, int month, double balance) {
			Period period = new Period(year, month);

			GraphHistory graphHistory = new GraphHistory();

			graphHistory.period = period;
			graphHistory.balance = balance;

			history.add(graphHistory);

			if (getView() != null) {
				((LinearLayout) getView()).getChildAt(0).invalidate();
			}

			return graphHistory;
		}

		public void addHistory(GraphHistory graphHistory) {
			history.add(graphHistory);

			if (getView() != null) {
				((LinearLayout) getView()).getChildAt(0).invalidate();
			}
		}

		public ArrayList<GraphHistory> getHistory() {
			return history;
		}

		public String getColor() {
			return color;
		}

		/**
		 * The string is parsed with Color.parseColor on every draw.
		 */
		public void setColor(String color) {
			this.color = color;
		}
	}

}
