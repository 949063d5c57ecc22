// Stand-in for the wheel picker library (not served by any registry): cascading text wheels side by
// side. Left and right pick the wheel, up and down turn it; when a wheel turns, the cascade listener
// gives the next wheel's items, which start again at their first.
package com.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MultipleTextWheelPicker extends LinearLayout {
    private final List<Wheel> wheels = new ArrayList<>();
    private OnCascadeWheelListener<List<?>> cascadeListener;
    private PickOption option;
    private int currentWheel;

    public MultipleTextWheelPicker(Context context, List<Integer> checked, List<List<?>> data) {
        super(context);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        option = DataPickerUtils.checkOption(context, null);
        for (int level = 0; level < data.size(); level++) {
            Wheel wheel = new Wheel(context);
            wheel.items = data.get(level);
            wheel.selected = AdministrativeUtil.checked(checked, level, wheel.items.size());
            wheels.add(wheel);
            addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setOnCascadeWheelListener(OnCascadeWheelListener<List<?>> listener) {
        cascadeListener = listener;
    }

    void setStyle(PickOption option) {
        this.option = option;
        for (Wheel wheel : wheels) {
            wheel.invalidate();
        }
    }

    /** The picked item of each wheel, as text. */
    public List<?> getPickedVal() {
        List<String> picked = new ArrayList<>();
        for (Wheel wheel : wheels) {
            if (wheel.selected < wheel.items.size()) {
                picked.add(String.valueOf(wheel.items.get(wheel.selected)));
            }
        }
        return picked;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                currentWheel = Math.max(0, currentWheel - 1);
                invalidateWheels();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                currentWheel = Math.min(wheels.size() - 1, currentWheel + 1);
                invalidateWheels();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                return turn(-1);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return turn(1);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private boolean turn(int step) {
        if (wheels.isEmpty()) {
            return false;
        }
        Wheel wheel = wheels.get(currentWheel);
        int selected = wheel.selected + step;
        if (selected < 0 || selected >= wheel.items.size()) {
            return true;
        }
        wheel.selected = selected;
        for (int level = currentWheel; level < wheels.size() - 1 && cascadeListener != null; level++) {
            List<?> next = cascadeListener.onCascade(level, selectedIndexes());
            Wheel below = wheels.get(level + 1);
            below.items = next == null ? new ArrayList<>() : next;
            below.selected = 0;
        }
        invalidateWheels();
        return true;
    }

    private List<Integer> selectedIndexes() {
        List<Integer> indexes = new ArrayList<>();
        for (Wheel wheel : wheels) {
            indexes.add(wheel.selected);
        }
        return indexes;
    }

    private void invalidateWheels() {
        for (Wheel wheel : wheels) {
            wheel.invalidate();
        }
    }

    /** One wheel: the picked item in the middle, its neighbours fading above and below. */
    private class Wheel extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        List<?> items = new ArrayList<>();
        int selected;

        Wheel(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int half = option.visibleItemCount / 2;
            float rowHeight = option.itemTextSize + option.itemSpace;
            float centerY = getHeight() / 2f;
            paint.setTextSize(option.itemTextSize);
            for (int offset = -half; offset <= half; offset++) {
                int index = selected + offset;
                if (index < 0 || index >= items.size()) {
                    continue;
                }
                boolean focusedWheel = wheels.indexOf(this) == currentWheel;
                paint.setColor(option.itemTextColor);
                paint.setAlpha(offset == 0 ? (focusedWheel ? 255 : 200) : 255 / (Math.abs(offset) + 1));
                canvas.drawText(String.valueOf(items.get(index)), getWidth() / 2f,
                        centerY + offset * rowHeight + option.itemTextSize / 3f, paint);
            }
            paint.setColor(option.itemLineColor);
            canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
            canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        }
    }
}
