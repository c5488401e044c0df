/*
 * Declares the abstract binding for a layout with a header, a navigation bar, four row layouts and
 * a set of image buttons. The subclass gathers the views and passes them to the constructor, which
 * stores each one once in a public final field. There are no variables, so callers use the fields
 * directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalvevio.uilib.NavigationBar;

/**
 * Base binding for the scene edit layout. It holds one public final reference per view that has an
 * id.
 */
public abstract class ActivityIrfanControlBinding extends ViewDataBinding {

    public final ImageView addImage;
    public final ImageView backImage;
    public final ImageView deleteImage;
    public final ImageView editImage;
    public final LinearLayout contentLayout;
    public final RelativeLayout headerLayout;
    /**
     * Holds the NavigationBar widget, the only view in this binding typed as that widget.
     */
    public final NavigationBar navigationBar;
    public final RelativeLayout firstRow;
    public final RelativeLayout secondRow;
    public final RelativeLayout thirdRow;
    /**
     * firstRow to fourthRow are the four RelativeLayouts passed right after navigationBar, in that
     * order.
     */
    public final RelativeLayout fourthRow;
    public final ImageView moveDownImage;
    public final ImageView moveUpImage;
    /**
     * shareImage and helpImage come near the end of the parameter list, after the rows, rather
     * than with the other images.
     */
    public final ImageView shareImage;
    public final ImageView helpImage;
    public final TextView titleText;

    /**
     * The parameter order differs from the field order, and ActivityIrfanControlBindingImpl passes its
     * bindings slots in this parameter order. Reordering these parameters breaks that call.
     */
    protected ActivityIrfanControlBinding(Object bindingComponent, View view, int localFieldCount, ImageView addImage,
            ImageView backImage, ImageView deleteImage, ImageView editImage, ImageView moveDownImage, ImageView moveUpImage, LinearLayout contentLayout,
            RelativeLayout headerLayout, NavigationBar navigationBar, RelativeLayout firstRow, RelativeLayout secondRow, RelativeLayout thirdRow,
            RelativeLayout fourthRow, ImageView shareImage, ImageView helpImage, TextView titleText) {
        // The base class is built first, as Java requires, before any view field is assigned.
        super(bindingComponent, view, localFieldCount);
        this.addImage = addImage;
        this.backImage = backImage;
        this.deleteImage = deleteImage;
        this.editImage = editImage;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.navigationBar = navigationBar;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.moveDownImage = moveDownImage;
        this.moveUpImage = moveUpImage;
        this.shareImage = shareImage;
        this.helpImage = helpImage;
        this.titleText = titleText;
    }
}
