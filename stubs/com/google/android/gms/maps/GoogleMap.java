// Stand-in for Google Maps' GoogleMap (the Maps SDK is not served): a plain Web-Mercator map drawn as a
// grid of meridians and parallels with its markers; a tap reports the point under the finger to the
// map-click listener, a drag pans the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws 15-degree meridians and parallels and the markers on a blue ground instead of the real
 * map's tiles; a drag pans the map and a tap reports its point.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private OnMapClickListener onMapClickListener;
    private LatLng center = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The plain map draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        center = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /**
     * Returns nothing here, whereas the real addMarker returns the Marker it added.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** Width of the whole world in pixels at the current zoom. */
    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private double worldX(double lon) {
        return (lon + 180) / 360 * worldSize();
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private LatLng fromWorld(double x, double y) {
        double lon = x / worldSize() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
        return new LatLng(lat, lon);
    }

    /** The point shown at view position (x, y). */
    private LatLng fromScreen(float x, float y) {
        // Nothing wraps here, so past the world's edge longitudes leave -180..180, while the real
        // map repeats the world sideways.
        return fromWorld(worldX(center.longitude) + x - view.getWidth() / 2.0,
                worldY(center.latitude) + y - view.getHeight() / 2.0);
    }

    private class MapView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(0xAA, 0xD3, 0xDF));
            double left = worldX(center.longitude) - getWidth() / 2.0;
            double top = worldY(center.latitude) - getHeight() / 2.0;
            paint.setColor(Color.rgb(0x70, 0x90, 0xA0));
            for (int deg = -180; deg <= 180; deg += 15) {
                float x = (float) (worldX(deg) - left);
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (int deg = -75; deg <= 75; deg += 15) {
                float y = (float) (worldY(deg) - top);
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            for (MarkerOptions marker : markers) {
                int x = (int) (worldX(marker.getPosition().longitude) - left);
                int y = (int) (worldY(marker.getPosition().latitude) - top);
                // Without an icon no image is drawn here, whereas the real map shows its default
                // marker.
                Drawable icon = marker.getIcon() == null ? null
                        : ContextCompat.getDrawable(getContext(), marker.getIcon().resId);
                if (icon != null) {
                    int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
                    icon.setBounds(x - w / 2, y - h, x + w / 2, y);
                    icon.draw(canvas);
                }
                // The title is always drawn below the marker here; the real map shows it only in a
                // tapped marker's info window.
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x, y + paint.getTextSize(), paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = ev.getX();
                    downY = lastY = ev.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging && uiSettings.scrollGesturesEnabled) {
                        center = fromWorld(worldX(center.longitude) - (ev.getX() - lastX),
                                worldY(center.latitude) - (ev.getY() - lastY));
                        invalidate();
                    }
                    lastX = ev.getX();
                    lastY = ev.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging && onMapClickListener != null) {
                        onMapClickListener.onMapClick(fromScreen(ev.getX(), ev.getY()));
                    }
                    return true;
                default:
                    return super.onTouchEvent(ev);
            }
        }
    }
}
