// Replacement: the app-level interface the data binding compiler generates (empty: no layout
// uses an instance binding adapter).
package androidx.databinding;

public interface DataBindingComponent {
}
