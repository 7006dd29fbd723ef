/*
 * Text-entry dialog with a title, a message field, width and height fields and two buttons,
 * configured through chained setters that return the fragment. The setters only store values,
 * which onCreateView reads when it builds the view, so they must be called before show. The left
 * button reports the trimmed message to onConfirm; the right one also parses the size fields and
 * reports them to onConfirmWithSize after a delay. show brings the keyboard up on the message
 * field after 300 ms, and dismissDelayed hides it before closing the dialog 150 ms later.
 */
package me.zhouzhuo810.cardphoto.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import me.zhouzhuo810.cardphoto.R;
import me.zhouzhuo810.cardphoto.util.KeyboardUtils;

public class EditDialogFragment extends DialogFragment {

    private String title;
    private String text;
    private String hint;
    private OnConfirmListener listener;
    private String leftText;
    private String rightText;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * -1 means keep the layout's own input type; any other value is applied to the message field.
     */
    private int inputType = -1;
    /**
     * 0 leaves the matching size field empty; any other value, here and in height, is shown as
     * that field's text.
     */
    private int width;
    private int height;
    /**
     * Kept so show and dismissDelayed, which run outside onCreateView, can find the message field;
     * it stays null until the view is created.
     */
    private View rootView;

    public EditDialogFragment setInputType(int type) {
        inputType = type;
        return this;
    }

    public EditDialogFragment setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    public EditDialogFragment setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public EditDialogFragment setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns early when the activity is gone or finishing. The keyboard is hidden first and the
     * dialog closed after a short delay, and dismissAllowingStateLoss avoids an exception if state
     * was already saved.
     */
    public void dismissDelayed() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (rootView != null) {
            EditText editText = rootView.findViewById(R.id.et_msg);
            KeyboardUtils.hideKeyboard(editText);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 150);
    }

    public EditDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    public EditDialogFragment setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public EditDialogFragment setHeight(int height) {
        this.height = height;
        return this;
    }

    public EditDialogFragment setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public EditDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public EditDialogFragment setText(String text) {
        this.text = text;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Runs before the dialog's content is set, which happens after onCreateView returns, so
        // the system title bar is dropped.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = inflater.inflate(R.layout.layout_two_btn_edit_dialog, container, false);
        final TextView left = rootView.findViewById(R.id.tv_left);
        final TextView right = rootView.findViewById(R.id.tv_right);
        left.setText(leftText);
        right.setText(rightText);

        final EditText msgTv = rootView.findViewById(R.id.et_msg);
        final EditText widthTv = rootView.findViewById(R.id.et_width);
        final EditText heightTv = rootView.findViewById(R.id.et_height);
        if (inputType != -1) {
            msgTv.setInputType(inputType);
        }
        if (hint != null) {
            msgTv.setHint(hint);
        }
        if (text != null) {
            msgTv.setText(text);
            // Moves the cursor to the end of the prefilled text.
            msgTv.setSelection(text.length());
        }
        if (width != 0) {
            widthTv.setText("" + width);
        }
        if (height != 0) {
            heightTv.setText("" + height);
        }
        // The buttons get click handlers only if a listener was set before the view was created;
        // otherwise tapping them does nothing.
        if (listener != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        String msg = msgTv.getText().toString().trim();
                        listener.onConfirm(msg);
                    }
                    dismissDelayed();
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String msg = msgTv.getText().toString().trim();
                    String w = widthTv.getText().toString().trim();
                    String h = heightTv.getText().toString().trim();
                    // Each side falls back to 1 when its field is empty or not an integer, e.g.
                    // width "abc" and height "40" report 1 and 40.
                    int width = 1;
                    int height = 1;
                    try {
                        width = Integer.valueOf(w);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        height = Integer.valueOf(h);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final int finalWidth = width;
                    final int finalHeight = height;
                    // The callback runs 300 ms later, after the dismissal scheduled below at 150
                    // ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onConfirmWithSize(msg, finalWidth, finalHeight);
                            }
                        }
                    }, 300);
                    dismissDelayed();
                }
            });
        }
        TextView titleTv = rootView.findViewById(R.id.tv_title);
        View lineLayout = rootView.findViewById(R.id.line_item);
        String shownTitle = "";
        // An empty or null title hides both the title and its divider line; the text is still set,
        // to an empty string, so no layout placeholder shows.
        if (TextUtils.isEmpty(title)) {
            lineLayout.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
            shownTitle = title;
        }
        titleTv.setText(shownTitle);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards only after the fragment's own dismiss handling has run.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog().getWindow() != null) {
            // Sets the width to four fifths of the screen, e.g. 1080 px gives 864 px, and keeps
            // the current height attribute.
            getDialog().getWindow().setLayout(metrics.widthPixels * 4 / 5, getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from showing, such as a commit after the activity saved its state, are only
        // printed, and the keyboard task is still posted.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The delay lets onCreateView run and the window appear first; if the view was never
        // created, nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    EditText editText = rootView.findViewById(R.id.et_msg);
                    KeyboardUtils.showKeyboard(editText);
                }
            }
        }, 300);
    }

    public interface OnConfirmListener {
        void onConfirm(String text);

        void onConfirmWithSize(String text, int width, int height);
    }
}
