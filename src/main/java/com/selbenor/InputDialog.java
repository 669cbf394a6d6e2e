/*
 * Shows a dialog with a text field, a confirm button and an error message that can be bound to a
 * validator. Pressing confirm runs the validator on the current text: a rejected text reveals the
 * error and keeps the dialog open, an accepted one goes to the confirm listener and closes the
 * dialog. Any edit to the text hides the error again.
 */
package com.selbenor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class InputDialog extends BaseDialog<InputDialog> {
    private TextView confirmButton;
    private TextView negativeButton;
    private EditText inputView;
    private TextView errorView;
    private InputValidator validator;

    /**
     * super runs first and inflates dialog_text_input, which is why the views can be looked up
     * here.
     */
    public InputDialog(Context context, int style) {
        super(context, style);
        confirmButton = findView(R.id.ld_btn_confirm);
        negativeButton = findView(R.id.ld_btn_negative);
        inputView = findView(R.id.ld_text_input);
        errorView = findView(R.id.ld_error_message);
        inputView.addTextChangedListener(new InputTextWatcher());
    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_text_input;
    }

    /**
     * Resolves the button label from a resource and delegates to the String overload.
     */
    public InputDialog setPositiveButton(int resId, ConfirmListener listener) {
        return setPositiveButton(getText(resId), listener);
    }

    /**
     * The resource is the error message shown when validation fails.
     */
    public InputDialog setValidator(int resId, InputValidator validator) {
        return setValidator(getText(resId), validator);
    }

    /**
     * A null listener is allowed; confirming then only validates and closes.
     */
    public InputDialog setPositiveButton(String text, ConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(new ConfirmClickListener(listener));
        return this;
    }

    /**
     * Replaces any earlier validator; passing null turns validation off.
     */
    public InputDialog setValidator(String errorMessage, InputValidator validator) {
        this.validator = validator;
        errorView.setText(errorMessage);
        return this;
    }

    /**
     * Returns true to accept the text and false to keep the dialog open with the error.
     */
    public interface InputValidator {
        boolean validate(String text);
    }

    public interface ConfirmListener {
        void onConfirm(String text);
    }

    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Hiding on every change clears the error as soon as the user edits after a rejection.
            hideError();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class ConfirmClickListener implements View.OnClickListener {

        private ConfirmListener listener;

        private ConfirmClickListener(ConfirmListener listener) {
            this.listener = listener;
        }

        /**
         * With a validator requiring non-empty text, an empty field shows the error and returns,
         * while "abc" is passed to the listener and the dialog is dismissed.
         */
        @Override
        public void onClick(View v) {
            String text = inputView.getText().toString();
            if (validator != null && !validator.validate(text)) {
                showError();
                return;
            }

            if (listener != null) {
                listener.onConfirm(text);
            }
            // Dismisses after the listener has run, and also when no listener was set.
            dismiss();
        }
    }
}
