/*
 * Builds the dialog from dialog_first_sp and wires its two buttons; each closes the dialog before
 * calling onSure or onDiss, so it is gone even when no listener is set.
 */
package com.ixbedex.YyPro.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixbedex.YyPro.R;

/** The agreement shown on first launch, with agree and disagree buttons. */
public class FirstSpDialog extends Dialog {

    private OnPersonListener onPersonListener;

    public interface OnPersonListener {
        void onSure();

        void onDiss();
    }

    public FirstSpDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_first_sp);
        // Back presses and outside taps do not close it, so the user has to pick one of the two
        // buttons.
        setCancelable(false);
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            if (onPersonListener != null) {
                onPersonListener.onSure();
            }
        });
        findViewById(R.id.tv_diss).setOnClickListener(v -> {
            dismiss();
            if (onPersonListener != null) {
                onPersonListener.onDiss();
            }
        });
    }

    public void setOnPersonListener(OnPersonListener onPersonListener) {
        this.onPersonListener = onPersonListener;
    }
}
