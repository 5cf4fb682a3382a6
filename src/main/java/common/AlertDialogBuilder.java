package common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 独自レイアウトのダイアログ
 */
public class AlertDialogBuilder {
    private final AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setView(View view) {
        dialog.setView(view);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }
}
