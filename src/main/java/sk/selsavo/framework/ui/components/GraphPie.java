/*
 * Shows a pie chart with a legend: each added value is a slice with a name, amount and colour
 * string, and slices are divided by a total set separately rather than summed from the values.
 * getView builds the chart area and one legend row per value already added, and hides everything
 * while the total is 0. Changing a value's name, amount or colour refreshes legend rows and
 * repaints the pie once the views exist; slices are drawn in insertion order, each sweeping value
 * * 360 / total degrees.
 */
package sk.selsavo.framework.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.helpers.Logger;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework_sde.helpers.Formatter;
import sk.selsavo.framework_sde.helpers.Helper;

public class GraphPie extends Component {

    /**
     * Read by both the pie and the legend; each slice's angle and legend percent are taken against
     * total, not against the sum of these values.
     */
    public ArrayList<GraphValue> values = new ArrayList<GraphValue>();
    private double total;
    /**
     * Null until getView runs; setters test it before repainting.
     */
    private GraphView graphView;

    public GraphValue addValue(String name, double value, String color) {
        GraphValue graphValue = new GraphValue();

        graphValue.setColor(color);
        graphValue.setName(name);
        graphValue.setValue(value);

        values.add(graphValue);

        return graphValue;
    }

    /**
     * A total of 0 hides the chart, and any other total shows it again, with the legend's shares
     * of the new total. This has effect only once the view exists.
     */
    public void setTotal(double total) {
        this.total = total;

        if (graphView != null) {
            if (total == 0) {
                graphView.setVisibility(android.view.View.GONE);
            } else {
                graphView.setVisibility(android.view.View.VISIBLE);
                if (isVisible()) {
                    view.setVisibility(android.view.View.VISIBLE);
                }
            }
            updateLegend();
        }
    }

    /**
     * Refreshes the text of every legend row that has a view; a row added after the view was
     * built has none yet.
     */
    private void updateLegend() {
        for (GraphValue graphValue : values) {
            if (graphValue.getView() != null) {
                // Passing colour 0 tells setGraphValue to keep the swatch and refresh only the
                // name, amount and percent.
                graphValue.setGraphValue(graphValue.getName(), graphValue.getValue(), 0);
            }
        }
    }

    @Override
    public android.view.View getView(ViewGroup parent) {
        // The base getView sets view to the inflated pie layout, which holds the chart and legend
        // containers looked up next.
        super.getView(parent);

        LinearLayout graphLayout = view.findViewById(R.id.graph_pie_chart);

        LinearLayout legendLayout = view.findViewById(R.id.graph_pie_legend);

        graphView = new GraphView(ActivityFramework.getActivity());

        graphLayout.addView(graphView);

        for (GraphValue graphValue : values) {
            graphValue.getView(legendLayout);
        }

        // Hides the whole component, not just the chart, so setTotal later has to show view again
        // as well.
        if (!isVisible() || total == 0) {
            view.setVisibility(android.view.View.GONE);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_graph_pie;
    }

    private class GraphView extends android.view.View {
        private Paint paint = new Paint();
        private Paint paintBlack = new Paint();
        private Paint paintWhite = new Paint();

        public GraphView(Context context) {
            super(context);

            paintBlack.setColor(ContextCompat.getColor(ApplicationFramework.getApplication(), R.color.black));
            paintBlack.setAntiAlias(true);
            paintBlack.setStrokeWidth(1);

            paintWhite.setColor(ContextCompat.getColor(ApplicationFramework.getApplication(), R.color.white));
            paintWhite.setAntiAlias(true);
            paintWhite.setTextSize(Helper.dpToPx(12));
            paintWhite.setStrokeWidth(1);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            Logger.log("Parent width = " + width);
            Logger.log("Parent height = " + height);

            setMeasuredDimension(width, height);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Looks the chart container up through the outer component's view, so this relies on
            // getView having set view first.
            LinearLayout graphLayout = view.findViewById(R.id.graph_pie_chart);

            // keep the chart square
            graphLayout.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (total == 0) {
                return;
            }

            // Running start angle in degrees; Android measures 0 at three o'clock and sweeps
            // clockwise. Example: total 200 with values 50 and 150 gives a 90 degree slice from 0
            // and a 270 degree slice from 90.
            float lastPos = 0;

            for (GraphValue graphValue : values) {
                // An empty or unparseable colour falls back to red, the same rule the legend
                // swatch uses.
                if (graphValue.color.equals("")) {
                    paint.setColor(Color.parseColor("#FF0000"));
                }else{
                    try {
                        paint.setColor(Color.parseColor(graphValue.color));
                    } catch (Exception e) {
                        Logger.log("Bad color='" + graphValue.color + "'");

                        paint.setColor(Color.parseColor("#FF0000"));
                    }
                }

                // The oval fills the whole canvas, so the slices form a circle only while the
                // measure step keeps the chart square.
                RectF oval = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

                // A zero value draws no arc, and its zero sweep leaves the next slice's start
                // unchanged.
                if (graphValue.value != 0) {
                    canvas.drawArc(oval, lastPos, (float) graphValue.value * 360.0f / (float) total, true, paint);
                }

                lastPos += (float) graphValue.value * 360.0f / (float) total;
            }
        }
    }

    public class GraphValue extends Component {
        private double value;
        private String name;
        private String color;

        @Override
        protected int getLayoutId() {
            return R.layout.component_graph_pie_legend_item;
        }

        /**
         * color 0 leaves the swatch as it is. Percent is value * 100 / total, so 50 of 200 gives
         * 25 before Helper.round; a zero total shows 0 instead of dividing by zero.
         */
        private void setGraphValue(String text, double value, int color) {
            if (color != 0) {
                view.findViewById(R.id.graph_pie_legend_item_color).setBackgroundColor(color);
            }

            ((TextView) view.findViewById(R.id.graph_pie_legend_item_text)).setText(text);
            ((TextView) view.findViewById(R.id.graph_pie_legend_item_description)).setText(Formatter.getValueAsMoney(value));

            double percent;

            if (total != 0) {
                percent = value * 100 / total;
            } else {
                percent = 0;
            }

            ((TextView) view.findViewById(R.id.graph_pie_legend_item_description2)).setText(Helper.round(percent) + " %");
        }

        @Override
        public android.view.View getView(ViewGroup parent) {
            super.getView(parent);

            int colorAsInt;

            // Empty strings and strings Color.parseColor rejects both become red here.
            if (color.equals("")) {
                colorAsInt = Color.parseColor("#FF0000");
            } else {
                try {
                    colorAsInt = Color.parseColor(color);
                } catch (Exception e) {
                    colorAsInt = Color.parseColor("#FF0000");
                }
            }

            setGraphValue(name, value, colorAsInt);

            return view;
        }

        public void setName(String name) {
            this.name = name;

            // Once this row has a view, every legend row is refreshed, not only this one; then the
            // pie repaints if it exists.
            updateValues();

            if (graphView != null) {
                graphView.invalidate();
            }
        }

        public void setValue(double value) {
            this.value = value;

            updateValues();

            if (graphView != null) {
                graphView.invalidate();
            }
        }

        /**
         * Before the row is built this does nothing; the values are shown when getView runs.
         */
        private void updateValues() {
            if (view != null) {
                updateLegend();
            }
        }

        public double getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public void setColor(String color) {
            this.color = color;

            // Only the swatch needs updating here; a row without a view picks the colour up in
            // getView.
            if (view != null) {
                int colorAsInt;

                if (color.equals("")) {
                    colorAsInt = Color.parseColor("#FF0000");
                } else {
                    try {
                        colorAsInt = Color.parseColor(color);
                    } catch (Exception e) {
                        colorAsInt = Color.parseColor("#FF0000");
                    }
                }

                view.findViewById(R.id.graph_pie_legend_item_color).setBackgroundColor(colorAsInt);
            }

            if (graphView != null) {
                graphView.invalidate();
            }
        }
    }

}
