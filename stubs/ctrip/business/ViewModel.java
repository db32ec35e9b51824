// Stand-in for the app's base view model: a plain cloneable, serializable model.
package ctrip.business;

public class ViewModel implements Cloneable, java.io.Serializable {
    @Override
    public ViewModel clone() {
        try {
            return (ViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Resets the model; subclasses clear their own fields. */
    public void clean() {
    }
}
