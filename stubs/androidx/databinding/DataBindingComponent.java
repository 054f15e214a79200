/*
 * Stand-in for androidx.databinding:databinding-runtime (not served by the registries here):
 * the component type that generated bindings pass around. No binding adapter of this app needs
 * one, so it is empty, as the generated interface is when there are none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
