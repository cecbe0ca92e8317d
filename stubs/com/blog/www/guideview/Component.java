// Stand-in for GuideView's Component (com.blog.www.guideview, not on Maven Central): a view shown beside the highlighted target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    /** The view to show; the guide adds it to its overlay. */
    View getView(LayoutInflater inflater);

    /** Side of the target the view sits on: 1 left, 2 top, 3 right, 4 bottom, 5 over the target. */
    int getAnchor();

    /** Alignment along that side: 16 start, 32 end, 48 centre. */
    int getFitPosition();

    /** Shift in dp, added after the placement. */
    int getXOffset();

    int getYOffset();
}
