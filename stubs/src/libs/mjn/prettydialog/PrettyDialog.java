// Stand-in for libs.mjn.prettydialog.PrettyDialog (PrettyDialog library, not served here):
// a small working replacement written from the app's callers.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional icon, a title, a message and a column of Buttons. Colours and the
 * icon are resource ids passed in by the caller. A button click only calls its callback; the
 * callback dismisses the dialog when it wants to.
 */
public class PrettyDialog extends Dialog {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessage;
    private final LinearLayout mButtons;

    public PrettyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(context);
        mIcon.setVisibility(View.GONE);
        root.addView(mIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        mMessage = new TextView(context);
        mMessage.setVisibility(View.GONE);
        root.addView(mMessage);
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.VERTICAL);
        root.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public PrettyDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public PrettyDialog setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public PrettyDialog setIcon(Integer icon) {
        return setIcon(icon, null, null);
    }

    public PrettyDialog setIcon(Integer icon, Integer iconTint, final PrettyDialogCallback callback) {
        if (icon == null) {
            mIcon.setVisibility(View.GONE);
            return this;
        }
        mIcon.setImageResource(icon);
        if (iconTint != null) {
            mIcon.setColorFilter(getContext().getColor(iconTint), PorterDuff.Mode.SRC_IN);
        } else {
            mIcon.clearColorFilter();
        }
        mIcon.setOnClickListener(callback == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        mIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public PrettyDialog addButton(String text, Integer textColor, Integer backgroundColor,
                                  final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        if (textColor != null) {
            button.setTextColor(getContext().getColor(textColor));
        }
        if (backgroundColor != null) {
            button.setBackgroundColor(getContext().getColor(backgroundColor));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        mButtons.addView(button, params);
        return this;
    }
}
