/*
 * Builds a dialog from the dialog_for_friend layout without a window title, with its own title
 * area, a content container and three tappable options. The cancel button and its container start
 * hidden, and each setter that configures them makes them visible. The setContentView overrides
 * place views inside the inner container rather than replacing the whole layout. Each option's
 * click handler is wrapped so that it runs the caller's listener and then closes the dialog.
 * dismiss is guarded so it does nothing while the host Activity is finishing or the dialog is not
 * shown.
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

public class AlterDialogForFriendData extends Dialog {
    private ViewGroup mCustomViewContainer;
    private ViewGroup mTitleContainer;
    private TextView one;
    private TextView two;
    private TextView three;
    private TextView mTitle;
    private Button mNegativeButton;
    private ViewGroup mOperationButtonContainer;

    public AlterDialogForFriendData(Context context) {
        this(context, R.style.custom_dialog_style);
    }

    public AlterDialogForFriendData(Context context, int theme) {
        super(context, theme);
        // Android requires window features to be requested before content is set, and init sets
        // content next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        View rootView = View.inflate(getContext(), R.layout.dialog_for_friend, null);
        // Calls the superclass directly because this class's own setContentView adds into
        // mCustomViewContainer, which is not looked up until the lines below.
        super.setContentView(rootView);
        ViewGroup mainView = (ViewGroup) rootView.findViewById(R.id.dialog_main);
        mCustomViewContainer = (ViewGroup) rootView.findViewById(R.id.dialog_custom_view_container);
        mTitleContainer = (ViewGroup) rootView.findViewById(R.id.dialog_title_container);
        mTitle = (TextView) rootView.findViewById(R.id.dialog_title);
        one = (TextView) rootView.findViewById(R.id.one);
        two = (TextView) rootView.findViewById(R.id.two);
        three = (TextView) rootView.findViewById(R.id.three);
        mOperationButtonContainer = (ViewGroup) rootView.findViewById(R.id.dialog_operation_button_container);
        mNegativeButton = (Button) rootView.findViewById(R.id.dialog_negative_button);
        // Buttons stay hidden until setNegativeName or setNegativeClickListener reveals them.
        mOperationButtonContainer.setVisibility(View.GONE);
        mNegativeButton.setVisibility(View.GONE);
    }

    public void setNegativeButtonGone() {
        mNegativeButton.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call appends another child to the container instead of replacing earlier content.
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
        // Resolves the resource to text, then shows the title container through the CharSequence
        // overload.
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

    public void setNegativeName(CharSequence name) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        // A null or empty name falls back to the btn_cancel string.
        mNegativeButton
                .setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.btn_cancel) : name);
    }

    public void setNegativeName(int nameId) {
        // An id of 0 is treated as no name, which selects the default cancel text.
        setNegativeName(nameId == 0 ? null : getContext().getString(nameId));
    }

    public void setNegativeClickListener(View.OnClickListener clickListener) {
        mOperationButtonContainer.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        // The wrapper makes the button close the dialog after the given listener runs.
        mNegativeButton.setOnClickListener(new OperationButtonClickListener(clickListener));
    }

    /**
     * Revealing an option also makes the content container visible; the option's text comes from
     * the layout, not from this method.
     */
    public void setBloodPressureClickListener(View.OnClickListener clickListener) {
        mCustomViewContainer.setVisibility(View.VISIBLE);
        one.setVisibility(View.VISIBLE);
        one.setOnClickListener(new OperationButtonClickListener(clickListener));
    }

    public void setGluClickListener(View.OnClickListener clickListener) {
        mCustomViewContainer.setVisibility(View.VISIBLE);
        two.setVisibility(View.VISIBLE);
        two.setOnClickListener(new OperationButtonClickListener(clickListener));
    }

    public void setOxygenClickListener(View.OnClickListener clickListener) {
        mCustomViewContainer.setVisibility(View.VISIBLE);
        three.setVisibility(View.VISIBLE);
        three.setOnClickListener(new OperationButtonClickListener(clickListener));
    }

    @Override
    public void dismiss() {
        // Skips dismissal while the host Activity is finishing, and calls the superclass only when
        // the dialog is showing, so repeated calls do nothing.
        if ((getContext() instanceof Activity) && (((Activity) getContext()).isFinishing())) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Runs the wrapped listener when there is one, then always dismisses, so a null listener
     * simply closes the dialog.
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
