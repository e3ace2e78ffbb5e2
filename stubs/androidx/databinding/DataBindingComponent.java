// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime, not served here):
// the layouts bind no adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
