/* Stand-in for the SpotsDialog library (not served by a registry): a plain AlertDialog. */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            // The library's builder also sets a message and theme; this one takes only a context.
            return new AlertDialog.Builder(context).create();
        }
    }
}
