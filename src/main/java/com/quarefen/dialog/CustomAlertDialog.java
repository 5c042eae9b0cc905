/*
 * Builds a general alert dialog from the dialog_custom_alertdialog_two layout without a window
 * title. It has an optional title, message, custom content and up to two buttons. The message,
 * button container and both buttons start hidden, and each setter reveals the part it configures,
 * so the dialog shows only what the caller set. The setContentView overrides insert views into an
 * inner container. Button handlers are wrapped so that each runs the caller's listener and then
 * dismisses. dismiss is guarded against a finishing host Activity and against closing a dialog
 * that is not showing.
 */
package com.quarefen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quarefen.hbunicom.R;

public class CustomAlertDialog extends Dialog {
    private ViewGroup mCustomViewContainer;
    private ViewGroup mTitleContainer;
    private TextView mTitle;
    private TextView mMessage;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private ViewGroup mOperationButtonContainer;

    public CustomAlertDialog(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        // The window feature must be requested before init sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        View rootView = View.inflate(getContext(), R.layout.dialog_custom_alertdialog_two, null);
        // Calls the superclass because the overridden setContentView targets mCustomViewContainer,
        // which is still unassigned here.
        super.setContentView(rootView);
        ViewGroup mainView = (ViewGroup) rootView.findViewById(R.id.dialog_main);
        mCustomViewContainer = (ViewGroup) rootView.findViewById(R.id.dialog_custom_view_container);
        mTitleContainer = (ViewGroup) rootView.findViewById(R.id.dialog_title_container);
        mTitle = (TextView) rootView.findViewById(R.id.dialog_title);
        mMessage = (TextView) rootView.findViewById(R.id.dialog_message);
        mOperationButtonContainer = (ViewGroup) rootView.findViewById(R.id.dialog_operation_button_container);
        mNegativeButton = (Button) rootView.findViewById(R.id.dialog_negative_button);
        mPositiveButton = (Button) rootView.findViewById(R.id.dialog_positive_button);
        // Everything optional starts hidden; the matching setters make each part visible.
        mMessage.setVisibility(View.GONE);
        mOperationButtonContainer.setVisibility(View.GONE);
        mNegativeButton.setVisibility(View.GONE);
        mPositiveButton.setVisibility(View.GONE);
    }

    public void setNegativeButtonGone() {
        mNegativeButton.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Appends a child on each call, so calling it twice shows both views.
        mCustomViewContainer.addView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        mCustomViewContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mCustomViewContainer.addView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        // Converts the resource id to text and delegates, which also reveals the title area.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleContainer.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setIcon(int iconId) {
        setIcon(getContext().getResources().getDrawable(iconId));
    }

    public void setIcon(Drawable icon) {
        mTitleContainer.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        // Converts the resource id to text; the CharSequence overload makes the message view
        // visible.
        setMessage(getContext().getString(messageId));
    }

    public void setMessage(CharSequence title) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(title);
    }

    public void setNegativeName(CharSequence name) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton
                .setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.btn_cancel) : name);
    }

    public void setNegativeName(int nameId) {
        // A zero id means no name, which selects the default text.
        setNegativeName(nameId == 0 ? null : getContext().getString(nameId));
    }

    public void setNegativeClickListener(View.OnClickListener clickListener) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        // Clicking runs the given listener, if any, and then closes the dialog.
        mNegativeButton.setOnClickListener(new OperationButtonClickListener(clickListener));
    }

    public void setPositiveName(CharSequence name) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton
                .setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.btn_cancel) : name);
    }

    public void setPositiveName(int nameId) {
        // Zero is treated as no id, so the default text is used.
        setPositiveName(nameId == 0 ? null : getContext().getString(nameId));
    }

    public void setPositiveClickListener(View.OnClickListener clickListener) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
        // The wrapped listener dismisses the dialog after the caller's handler returns.
        mPositiveButton.setOnClickListener(new OperationButtonClickListener(clickListener));
    }

    @Override
    public void dismiss() {
        // Returns early while the owning Activity is finishing. Otherwise it dismisses only if the
        // dialog is showing, so duplicate calls are harmless.
        if ((getContext() instanceof Activity) && (((Activity) getContext()).isFinishing())) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Wraps a button listener: it calls the listener when one is set, then always dismisses, so a
     * null listener just closes the dialog.
     */
    class OperationButtonClickListener implements View.OnClickListener {
        private View.OnClickListener listener;

        public OperationButtonClickListener(View.OnClickListener clickListener) {
            listener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        }
    }
}
