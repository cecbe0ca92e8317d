/*
 * Passes each point reported through onPointFound straight to the ViewfinderView given at
 * construction, via addPoint.
 */
package unnamed;

import com.priteren.zxing.view.ViewfinderView;

public final class ViewfinderForwarder implements PointCallback {

    public final ViewfinderView viewfinder;

    public ViewfinderForwarder(final ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void onPointFound(DetectedPoint point) {
        this.viewfinder.addPoint(point);
    }
}
