/*
 * Abstract data-binding base that exposes seven views of one layout as public final fields and
 * declares no bound variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemInfoBinding extends ViewDataBinding {

    public final ImageView imageView1;

    public final RelativeLayout rl0;

    public final TextView textV4;

    public final TextView textV6;

    public final TextView textV7;

    public final View view_line;

    public final TextView textV10;

    /**
     * The subclass passes views already cast from its bindings array, with rl0 taken from slot 0,
     * its root. Nothing here checks them for null.
     */
    protected ItemInfoBinding(Object bindingComponent, View root, int localFieldCount,
                              ImageView imageView1,
                              RelativeLayout rl0,
                              TextView textV4,
                              TextView textV6,
                              TextView textV7,
                              View view_line,
                              TextView textV10
                              ) {
        super(bindingComponent, root, localFieldCount);
        this.imageView1 = imageView1;
        this.rl0 = rl0;
        this.textV4 = textV4;
        this.textV6 = textV6;
        this.textV7 = textV7;
        this.view_line = view_line;
        this.textV10 = textV10;
    }
}
