/*
 * Adds a 200 dp white box with a circular color wheel to the given layout. Releasing a touch on
 * the wheel turns that point into hex color text, writes it into the attached Field's property,
 * refreshes the field and hides the dialog. Hue follows the angle around the centre and saturation
 * the distance from it, with brightness fixed at full. setColorField must be called before the
 * wheel is touched.
 */
package sk.selsavo.framework.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import sk.selsavo.framework.ActivityFramework;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.ui.Component;
import sk.selsavo.framework.ui.Dialog;
import sk.selsavo.framework_sde.helpers.Helper;

public class ColorPicker extends Component {

    /**
     * Target field; its property receives the picked color as text.
     */
    private Field colorField;

    public Field getColorField() {
        return colorField;
    }

    public void setColorField(Field colorField) {
        this.colorField = colorField;
    }

    @Override
    public android.view.View getView(ViewGroup addToRoot) {

        android.widget.LinearLayout addToDialog = new android.widget.LinearLayout(ActivityFramework.getActivity());
        android.widget.LinearLayout.LayoutParams boxParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, Helper.dpToPx(200));
        boxParams.bottomMargin = 10;
        addToDialog.setLayoutParams(boxParams);
        addToDialog.setBackgroundColor(ContextCompat.getColor(ApplicationFramework.getApplication(), R.color.white));
        addToRoot.addView(addToDialog);

        ColorPickerView colorPickerView = new ColorPickerView(ActivityFramework.getActivity());

        // Kept as the component's view so the visibility check below acts on the container.
        this.view = addToDialog;
        addToDialog.addView(colorPickerView);

        if (!isVisible()) {
            this.view.setVisibility(android.view.View.GONE);
        }
        return addToDialog;
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    private class ColorPickerView extends android.view.View {
        private Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private float centerX;
        private float centerY;
        private float radius;

        public ColorPickerView(Context context) {
            this(context, null);
        }

        public ColorPickerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            // Half the smaller inner side, so the wheel fits inside the padding and stays round.
            radius = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) * 0.5f;

            // Negative when padding is larger than the size; the previous centre and shaders are
            // then kept.
            if (radius < 0) {
                return;
            }

            centerX = width * 0.5f;
            centerY = height * 0.5f;

            // Hue stops spread evenly around the circle, with the first stop repeated at the end
            // so the sweep closes without a seam.
            int[] colors = new int[]{
                    0xffff0000,
                    0xffff00ff,
                    0xff0000ff,
                    0xff00ffff,
                    0xff00ff00,
                    0xffffff00,
                    0xffff0000};

            SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colors, null);
            huePaint.setShader(sweepGradient);

            // Opaque white at the centre fading to transparent at the rim, drawn over the hue ring
            // so colors pale toward the middle, which matches the saturation taken from distance
            // in getColorAtPoint.
            RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            saturationPaint.setShader(radialGradient);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(centerX, centerY, radius, huePaint);
            canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent me) {
            int action = me.getActionMasked();
            final float x = me.getX();
            final float y = me.getY();

            switch (action) {
                // Returning true on the down event is needed for the view to receive the matching
                // up event.
                case MotionEvent.ACTION_DOWN:

                    return true;

                case MotionEvent.ACTION_UP:

                    // Picks only on release; moves are consumed and ignored.
                    getColorAtPoint(x, y);
                    Dialog.hide();

                    return true;


                default:
                    return true;
            }
        }

        private void getColorAtPoint(float x, float y) {
            float dx = x - centerX;
            float dy = y - centerY;

            double r = Math.sqrt(dx * dx + dy * dy);

            float[] hsv = {0, 0, 1};
            // Screen y grows downward, so atan2(dy, -dx) plus 180 matches the sweep direction: a
            // point straight below the centre gives atan2 = π/2 and hue 270, between the blue and
            // magenta stops drawn there; a point to the right gives hue 360, the red start.
            hsv[0] = (float) (Math.atan2(dy, -dx) / Math.PI * 180f) + 180f;
            // Distance over radius, clamped to 0..1, so touches outside the circle give full
            // saturation.
            hsv[1] = Math.max(0f, Math.min(1f, (float) (r / radius)));

            int color = Color.HSVToColor(hsv);
            // Dropping the alpha byte leaves six hex digits to format, e.g. pure red becomes
            // #FF0000.
            color = color & 0xffffff;
            String colorText = String.format("#%06X", color);
            colorField.getProperty().setValueFromText(colorText);
            // Copies the new property value back into the field's text.
            colorField.loadValueFromProperty();
        }
    }
}
