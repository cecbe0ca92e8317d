package unnamed;

import android.view.View;

import butterknife.internal.Finder;

/**
 * The bindings' name for ButterKnife's {@link Finder}; each lookup is delegated to the wrapped
 * finder. findView, find and the four-argument findRequiredView are the same typed lookup.
 */
public class ViewFinder {

    public final Finder finder;

    public ViewFinder(Finder finder) {
        this.finder = finder;
    }

    public View findRequiredView(Object source, int id, String who) {
        return finder.findRequiredView(source, id, who);
    }

    public <T> T findRequiredViewAsType(Object source, int id, String who, Class<T> cls) {
        return finder.findRequiredViewAsType(source, id, who, cls);
    }

    public <T> T findRequiredViewAsType(View view, int id, String who, Class<T> cls) {
        return finder.castView(view, id, who, cls);
    }

    public <T> T findRequiredView(Object source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public <T> T findView(Object source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public <T> T find(Object source, int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    public <T> T castView(View view, int id, String who, Class<T> cls) {
        return finder.castView(view, id, who, cls);
    }
}
