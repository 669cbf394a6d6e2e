/*
 * Provides the shared base for dialogs built on an AlertDialog whose content is a layout chosen by
 * the subclass. The base constructor inflates that layout, creates the dialog and looks up the
 * common icon, title and message views, so getLayoutId runs before any subclass field initializer
 * and must not depend on subclass state. Setters make their view visible, fill it and return the
 * dialog typed as T, so calls chain without casts in the concrete subclass.
 */
package com.selbenor;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * T is meant to be the subclass itself, which makes the unchecked casts to T in the setters valid.
 */
public abstract class BaseDialog<T extends BaseDialog> {
    private Dialog dialog;
    private View contentView;

    private TextView titleView;
    private TextView topTitleView;
    private TextView messageView;
    private ImageView iconView;

    public BaseDialog(Context context) {
        initDialog(new AlertDialog.Builder(context));
    }

    public BaseDialog(Context context, int themeResId) {
        initDialog(new AlertDialog.Builder(context, themeResId));
    }

    /**
     * The layout is inflated with the builder's context, which carries the theme when one was
     * given, and must exist before findView is used.
     */
    private void initDialog(AlertDialog.Builder builder) {
        contentView = LayoutInflater.from(builder.getContext()).inflate(getLayoutId(), null);
        dialog = builder.setView(contentView).create();

        iconView = findView(R.id.ld_icon);
        titleView = findView(R.id.ld_title);
        messageView = findView(R.id.ld_message);
        topTitleView = findView(R.id.ld_top_title);
    }

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    public T setMessage(int resId) {
        return setMessage(getText(resId));
    }

    @SuppressWarnings("unchecked")
    public T setMessage(CharSequence message) {
        // The view is made visible explicitly whatever its visibility in the layout.
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return (T) this;
    }

    /**
     * Returns the underlying Dialog so callers can work with it directly.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @SuppressWarnings("unchecked")
    public T setTitle(int resId) {
        return setTitle(getText(resId));
    }

    @SuppressWarnings("unchecked")
    public T setTitle(CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIcon(int resId) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resId);
        return (T) this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The content view was inflated from the builder's context, so this is that possibly themed
     * context.
     */
    protected Context getContext() {
        return contentView.getContext();
    }

    @SuppressWarnings("unchecked")
    public T setHeaderColor(int color) {
        // Colours the ld_color_area view in the layout.
        findView(R.id.ld_color_area).setBackgroundColor(color);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setHeaderColorRes(int colorRes) {
        return setHeaderColor(getColor(colorRes));
    }

    protected String getText(int resId) {
        return contentView.getContext().getString(resId);
    }

    protected int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * The view type is inferred at the call site, so asking for the wrong type fails there with a
     * ClassCastException.
     */
    protected <ViewClass extends View> ViewClass findView(int viewId) {
        return contentView.findViewById(viewId);
    }
}
