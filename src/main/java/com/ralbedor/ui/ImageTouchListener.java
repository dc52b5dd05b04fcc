/*
 * Turns touches on the viewer into panning and pinch-zoom by editing the viewer's matrix. mode
 * acts as a small state machine: 1 while one finger drags, 2 while two fingers pinch, 0 otherwise.
 * Each gesture rebuilds the matrix from savedMatrix, captured at the last press, so moves replace
 * the transform rather than adding to it.
 */
package com.ralbedor.ui;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final ImageViewer owner;

    ImageTouchListener(ImageViewer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking strips the pointer index, so second-finger down and up events match the POINTER
        // cases.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                owner.savedMatrix.set(owner.matrix);
                owner.startPoint.set(motionEvent.getX(), motionEvent.getY());
                owner.mode = 1;
                break;
            case MotionEvent.ACTION_UP:
                // A lift that ends a pinch (mode is 0 once the second finger is up) or a drag of
                // more than 10 px ends the press as a cancel, so only a tap clicks (closes).
                if (owner.mode != 1 || Math.abs(motionEvent.getX() - owner.startPoint.x) > 10f
                        || Math.abs(motionEvent.getY() - owner.startPoint.y) > 10f) {
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                }
            // ACTION_UP falls through to here, so any lift also resets mode to 0.
            case MotionEvent.ACTION_POINTER_UP:
                owner.mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                owner.oldDist = owner.spacing(motionEvent);
                // A pinch begins only when the fingers are more than 10 px apart, which keeps
                // oldDist well above zero before it is used as a divisor.
                if (owner.spacing(motionEvent) > 10f) {
                    owner.savedMatrix.set(owner.matrix);
                    owner.computeMidPoint(owner.midPoint, motionEvent);
                    owner.mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (owner.mode == 1) {
                    owner.matrix.set(owner.savedMatrix);
                    owner.matrix.postTranslate(motionEvent.getX() - owner.startPoint.x, motionEvent.getY() - owner.startPoint.y);
                } else if (owner.mode == 2) {
                    float distance = owner.spacing(motionEvent);
                    if (distance > 10f) {
                        owner.matrix.set(owner.savedMatrix);
                        // The scale is relative to the distance at press time: fingers that start
                        // 200 px apart and are now 300 px apart give 1.5, applied about the
                        // midpoint.
                        float scale = distance / owner.oldDist;
                        owner.matrix.postScale(scale, scale, owner.midPoint.x, owner.midPoint.y);
                    }
                }
                break;
            default:
                break;
        }
        owner.imageView.setImageMatrix(owner.matrix);
        owner.checkBounds();
        // Returning false leaves the event to the view's own handling, so the click and long-click
        // listeners still fire.
        return false;
    }
}
