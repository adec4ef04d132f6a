package com.alnora.yncss.animal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one highlighted, the highlight moving on a few times a second. It animates by
 * redrawing, so a view Animation on it stays free for fading.
 */
public class LoadAnimationView extends View {

    private static final int DOTS = 5;
    private static final long FRAME_MS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame = 0;

    private final Runnable advance = new Runnable() {
        public void run() {
            frame = (frame + 1) % DOTS;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public LoadAnimationView(Context context) {
        super(context);
    }

    public void init() {
        frame = 0;
        invalidate();
    }

    public void startAnim() {
        removeCallbacks(advance);
        postDelayed(advance, FRAME_MS);
    }

    public void stopAnim() {
        removeCallbacks(advance);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 6 * getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f - 4 * radius * (DOTS - 1) / 2f;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == frame ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + 4 * radius * i, getHeight() / 2f, radius, paint);
        }
    }
}
