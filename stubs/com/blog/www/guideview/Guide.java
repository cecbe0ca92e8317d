// Stand-in for GuideView's Guide (com.blog.www.guideview, not on Maven Central): a full-screen mask over the activity with a hole around the target and the components beside it; a touch on the mask dismisses it.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Guide {

    private final GuideBuilder builder;
    private boolean shouldCheckLocInWindow = true;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** True shows nothing while the target is not laid out in a window. */
    public void setShouldCheckLocInWindow(boolean check) {
        this.shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        View target = builder.targetView;
        if (shouldCheckLocInWindow && (target == null || target.getWindowToken() == null
                || target.getWidth() == 0 || target.getHeight() == 0)) {
            return;
        }
        maskView = new MaskView(activity);
        for (Component component : builder.components) {
            View view = component.getView(activity.getLayoutInflater());
            maskView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(maskView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        if (maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        maskView = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class MaskView extends ViewGroup {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final float density;

        MaskView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            paint.setColor(0xFF000000);
            paint.setAlpha(builder.alpha);
            setWillNotDraw(false);
            setClickable(true);
        }

        /** The target's bounds in this view's coordinates, grown by the padding. */
        private void updateHole() {
            hole.setEmpty();
            View target = builder.targetView;
            if (target == null) {
                return;
            }
            int[] targetLoc = new int[2];
            int[] ownLoc = new int[2];
            target.getLocationOnScreen(targetLoc);
            getLocationOnScreen(ownLoc);
            float padding = builder.highTargetPadding * density;
            hole.set(targetLoc[0] - ownLoc[0] - padding, targetLoc[1] - ownLoc[1] - padding,
                    targetLoc[0] - ownLoc[0] + target.getWidth() + padding,
                    targetLoc[1] - ownLoc[1] + target.getHeight() + padding);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateHole();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Children were added in the order of the builder's components.
                Component component = builder.components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (component.getAnchor()) {
                    case 1:
                        x = hole.left - w;
                        y = fit(component.getFitPosition(), hole.top, hole.bottom, h);
                        break;
                    case 2:
                        x = fit(component.getFitPosition(), hole.left, hole.right, w);
                        y = hole.top - h;
                        break;
                    case 3:
                        x = hole.right;
                        y = fit(component.getFitPosition(), hole.top, hole.bottom, h);
                        break;
                    case 4:
                        x = fit(component.getFitPosition(), hole.left, hole.right, w);
                        y = hole.bottom;
                        break;
                    default:
                        x = fit(component.getFitPosition(), hole.left, hole.right, w);
                        y = hole.centerY() - h / 2f;
                        break;
                }
                x += component.getXOffset() * density;
                y += component.getYOffset() * density;
                // Kept on screen, so a bubble beside an edge icon stays readable.
                int left = (int) Math.max(0, Math.min(x, (r - l) - w));
                int top = (int) Math.max(0, Math.min(y, (b - t) - h));
                child.layout(left, top, left + w, top + h);
            }
        }

        private float fit(int fitPosition, float start, float end, int size) {
            if (fitPosition == 16) {
                return start;
            } else if (fitPosition == 32) {
                return end - size;
            }
            return (start + end - size) / 2f;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!builder.overlayTarget && !hole.isEmpty()) {
                float corner = builder.highTargetCorner * density;
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (builder.outsideTouchable && !hole.contains(event.getX(), event.getY())) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
