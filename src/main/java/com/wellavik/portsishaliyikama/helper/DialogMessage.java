/*
 * Shows short messages as title-less dialogs pinned to the top of the screen, in error, success
 * and warning styles that share message_dialog_layout. Each public method fills the layout's
 * background, icon and text, hands touch handling on the message view to a SwipeDismissListener,
 * and starts a two-second CountDownTimer. When that timer finishes, a second SwipeDismissListener
 * for the same view and dialog closes it. The three methods repeat the same steps, varying the
 * background, icon and text fields they fill.
 */
package com.wellavik.portsishaliyikama.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellavik.portsishaliyikama.R;

public class DialogMessage {

    /**
     * Copies the window's current attributes, then overrides gravity, width, vertical offset and
     * flags; with TOP gravity, y=20 places the window 20 pixels below the top edge.
     */
    private static WindowManager.LayoutParams params(Dialog dialog)
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.y=20;
        // Plain assignment replaces every copied flag with FLAG_DIM_BEHIND alone, so the content
        // behind the dialog is dimmed.
        params.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        return params;
    }

    public static void error(Activity context, String title, String message)
    {

        Dialog dialog = new Dialog(context);
        // Attributes are set before and again after show, since showing can reset the window
        // layout.
        dialog.getWindow().setAttributes(params(dialog));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Window features must be requested before setContentView, which this order keeps; the
        // reverse order throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, leaving the touch listener and
        // the timer as the ways it ends.
        dialog.setCancelable( false);
        dialog.setContentView(R.layout.message_dialog_layout);
        // Captured by the anonymous CountDownTimer below.
        final Activity context_ = context;
        final Dialog _dialog = dialog;
        RelativeLayout dialogView = (RelativeLayout)dialog.findViewById(R.id.dialogView);
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        TextView _title = (TextView) dialog.findViewById(R.id.title);
        TextView _message = (TextView) dialog.findViewById(R.id.message);

        dialogView.setBackgroundResource(R.drawable.dialog_error);
        dialogView.setMinimumWidth(WindowManager.LayoutParams.MATCH_PARENT);
        _title.setText(title);
        _message.setText(message);
        icon.setImageResource(R.drawable.error_icon);
        // Touch events on the message view are handled by SwipeDismissListener, which is given the
        // view, the dialog and the activity.
        dialogView.setOnTouchListener(new SwipeDismissListener(dialogView, dialog, context));


        dialog.show();
        dialog.getWindow().setAttributes(params(dialog));

        // Counts 2000 ms in 100 ms steps; onTick does nothing, so only the finish after about two
        // seconds matters.
        new CountDownTimer(2000, 100)
        {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish()
            {
                SwipeDismissListener swipeDismissListener = new SwipeDismissListener(dialogView, _dialog, context_ );
                // The view's current Y position, truncated to int, is passed to
                // closeUpAndDismissDialog on a listener made for the same view and dialog.
                swipeDismissListener.closeUpAndDismissDialog((int)dialogView.getY());

            }

        }.start();

    }

    /**
     * Same steps as error with the success background and icon; unlike error it sets no minimum
     * width on the view.
     */
    public static void success(Activity context, String title, String message)
    {

        Dialog dialog = new Dialog(context);
        dialog.getWindow().setAttributes(params(dialog));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable( false);
        dialog.setContentView(R.layout.message_dialog_layout);
        final Activity context_ = context;
        final Dialog _dialog = dialog;
        RelativeLayout dialogView = (RelativeLayout)dialog.findViewById(R.id.dialogView);
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        TextView _title = (TextView) dialog.findViewById(R.id.title);
        TextView _message = (TextView) dialog.findViewById(R.id.message);

        dialogView.setBackgroundResource(R.drawable.dialog_success);
        _title.setText(title);
        _message.setText(message);
        icon.setImageResource(R.drawable.success_icon);
        dialogView.setOnTouchListener(new SwipeDismissListener(dialogView, dialog, context));


        dialog.show();
        dialog.getWindow().setAttributes(params(dialog));

        new CountDownTimer(2000, 100)
        {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish()
            {
                SwipeDismissListener swipeDismissListener = new SwipeDismissListener(dialogView, _dialog, context_ );
                swipeDismissListener.closeUpAndDismissDialog((int)dialogView.getY());

            }

        }.start();

    }

    /**
     * Same steps with the warning background and info icon; the title view is never looked up or
     * set, so it shows whatever text the layout gives it.
     */
    public static void warning(Activity context, String title, String message)
    {

        Dialog dialog = new Dialog(context);
        dialog.getWindow().setAttributes(params(dialog));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable( false);
        dialog.setContentView(R.layout.message_dialog_layout);
        final Activity context_ = context;
        final Dialog _dialog = dialog;
        RelativeLayout dialogView = (RelativeLayout)dialog.findViewById(R.id.dialogView);
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        TextView _message = (TextView) dialog.findViewById(R.id.message);

        dialogView.setBackgroundResource(R.drawable.dialog_warning);
        _message.setText(message);
        icon.setImageResource(R.drawable.info_icon);

        // SRC_IN keeps the icon's shape from its alpha and paints every visible pixel white.
        icon.setColorFilter(ContextCompat.getColor(context.getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);

        dialogView.setOnTouchListener(new SwipeDismissListener(dialogView, dialog, context));


        dialog.show();
        dialog.getWindow().setAttributes(params(dialog));

        new CountDownTimer(2000, 100)
        {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish()
            {
                SwipeDismissListener swipeDismissListener = new SwipeDismissListener(dialogView, _dialog, context_ );
                swipeDismissListener.closeUpAndDismissDialog((int)dialogView.getY());

            }

        }.start();

    }



}
