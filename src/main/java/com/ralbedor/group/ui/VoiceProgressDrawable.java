package com.ralbedor.group.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * Draws only the left part of the bitmap, as wide as the bar's progress (0 to 1) allows.
 */
class VoiceProgressDrawable extends BitmapDrawable {
    final MDLRecordVoiceProgressBar progressBar;

    VoiceProgressDrawable(MDLRecordVoiceProgressBar progressBar, Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.progressBar = progressBar;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The save/restore pair keeps this clip from limiting anything drawn on the canvas
        // afterwards.
        canvas.save();
        // The right edge scales with progress. At 0 nothing shows and at 1 the whole bitmap shows;
        // a 200 px wide bounds at 0.3 shows the left 60 px.
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width() * progressBar.progress, bounds.bottom);
        super.draw(canvas);
        canvas.restore();
    }
}
