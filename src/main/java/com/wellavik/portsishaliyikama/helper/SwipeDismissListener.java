package com.wellavik.portsishaliyikama.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the top message dialog of DialogMessage be swiped up to close, and closes it with the same
 * upward slide when its timer ends.
 */
public class SwipeDismissListener implements View.OnTouchListener {

    private static final long SURE = 200;
    private final View view;
    private final Dialog dialog;
    private final Activity activity;
    private float baslangicY;
    private float viewY;

    public SwipeDismissListener(View view, Dialog dialog, Activity activity) {
        this.view = view;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                baslangicY = event.getRawY();
                viewY = view.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only upward moves follow the finger.
                float fark = event.getRawY() - baslangicY;
                view.setY(viewY + Math.min(0, fark));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pulled up by more than a third of its height: close; otherwise slide back.
                if (viewY - view.getY() > view.getHeight() / 3f)
                    closeUpAndDismissDialog((int) view.getY());
                else
                    view.animate().y(viewY).setDuration(SURE).start();
                return true;
        }
        return false;
    }

    /** Slides the view up out of sight from currentY and then dismisses the dialog. */
    public void closeUpAndDismissDialog(int currentY) {
        view.setY(currentY);
        view.animate()
                .y(-view.getHeight())
                .setDuration(SURE)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed())
                            dialog.dismiss();
                    }
                })
                .start();
    }
}
