// Stand-in for the AndroidX data-binding runtime (not served on Maven Central): the component
// type passed through inflate/bind to the generated bindings. This app's bindings use no
// component-supplied adapters, so it declares no members.
package androidx.databinding;

public interface DataBindingComponent {
}
