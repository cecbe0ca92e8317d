package unnamed;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The bindings' click listener: ButterKnife's debouncing listener, which drops a second click
 * posted in the same frame.
 */
public abstract class ClickListener extends DebouncingOnClickListener {
}
