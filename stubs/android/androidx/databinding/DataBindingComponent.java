// Stand-in for the DataBinding runtime (androidx.databinding:databinding-runtime, which no registry
// serves): the component handed to generated bindings. The app declares no binding adapters that
// need instance methods, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
