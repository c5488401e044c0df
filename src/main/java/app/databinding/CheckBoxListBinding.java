/*
 * Declares the typed view holder for a layout with fourteen check boxes, six row layouts, a
 * navigation bar and a container layout, plus static inflate helpers. The abstract class only
 * stores the views handed to its constructor. The concrete subclass finds those views in the
 * inflated tree and passes them in, so the parameter order here must match the casts made there.
 * Callers build the view tree and the binding together through inflate or inflateWithComponent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public abstract class CheckBoxListBinding extends ViewDataBinding {

    /**
     * Each field is final and set exactly once in the constructor. It refers to a view inside the
     * inflated hierarchy, so reading it needs no lookup by id.
     */
    public final CheckBox checkBox1;
    public final CheckBox checkBox2;
    public final CheckBox checkBox3;
    public final CheckBox checkBox4;
    public final CheckBox checkBox5;
    public final CheckBox checkBox6;
    public final CheckBox checkBox7;
    public final CheckBox checkBox8;
    public final CheckBox checkBox9;
    public final CheckBox checkBox10;
    public final CheckBox checkBox11;
    public final CheckBox checkBox12;
    public final CheckBox checkBox13;
    public final CheckBox checkBox14;
    public final LinearLayout row1;
    public final LinearLayout row2;
    public final LinearLayout row3;
    public final LinearLayout row4;
    public final LinearLayout row5;
    public final LinearLayout row6;
    public final NavigationBar toolbar;
    public final LinearLayout container;

    /**
     * Parameters arrive as container, toolbar, checkBox1 to checkBox14, then row1 to row6. The
     * subclass casts slots of its bindings array in this same order, so reordering either side
     * swaps views or throws ClassCastException.
     */
    protected CheckBoxListBinding(Object bindingComponent, View view, int localFieldCount, LinearLayout container, NavigationBar toolbar,
            CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, CheckBox checkBox6,
            CheckBox checkBox7, CheckBox checkBox8, CheckBox checkBox9, CheckBox checkBox10, CheckBox checkBox11, CheckBox checkBox12,
            CheckBox checkBox13, CheckBox checkBox14, LinearLayout row1,
            LinearLayout row2, LinearLayout row3, LinearLayout row4, LinearLayout row5, LinearLayout row6) {
        super(bindingComponent, view, localFieldCount);
        this.container = container;
        this.toolbar = toolbar;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.checkBox7 = checkBox7;
        this.checkBox8 = checkBox8;
        this.checkBox9 = checkBox9;
        this.checkBox10 = checkBox10;
        this.checkBox11 = checkBox11;
        this.checkBox12 = checkBox12;
        this.checkBox13 = checkBox13;
        this.checkBox14 = checkBox14;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.row6 = row6;
    }

    public static CheckBoxListBinding inflate(LayoutInflater inflater) {
        // The default component is looked up, but the binding is inflated without one
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, null);
    }

    /**
     * Inflates with no parent and attachToParent false, so the caller must add the returned root
     * to a container itself. bindingComponent is passed through as given, and inflate shows that
     * null is accepted.
     */
    public static CheckBoxListBinding inflateWithComponent(LayoutInflater inflater, Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_irfanconfig_signal, null, false, bindingComponent);
    }
}
