package unnamed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * ButterKnife's ViewBinder as the bindings implement it: ButterKnife.bind calls the Finder form,
 * which hands a {@link ViewFinder} to the form the binder overrides.
 */
public interface ViewBinder<T> extends butterknife.internal.ViewBinder<T> {

    default Unbinder bind(ViewFinder finder, T target, Object source) {
        return bind(finder.finder, target, source);
    }

    @Override
    default Unbinder bind(Finder finder, T target, Object source) {
        return bind(new ViewFinder(finder), target, source);
    }
}
