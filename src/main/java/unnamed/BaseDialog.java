/*
 * Base for dialogs anchored to the bottom of the screen. The constructor records the screen width
 * and builds a Dialog whose window holds one focusable FrameLayout. The first show() fills that
 * container from createView and bindView, and later calls just show it again. Back presses and
 * dismissals both end in onDismissed, which closes the dialog, and the listener setters wrap
 * callers' listeners so this handling still runs first.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.priteren.environment.en.R;

/**
 * 底部弹出的对话框基类，内容放在一个 FrameLayout 容器中
 *
 * @param <V> 内容视图类型
 */
public abstract class BaseDialog<V extends View> implements DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

    public Activity activity;
    public Dialog dialog;
    public int screenWidth;
    public FrameLayout container;


    /**
     * Set by the first show() and not reset anywhere here, so dismissing and showing again reuses
     * the same content view.
     */
    public boolean shown = false;

    public BaseDialog(Activity activity) {

        // 附属Activity
        this.activity = activity;

        //　屏幕尺寸
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 初始化
        initDialog();
    }

    /**
     * 设置内容
     */
    public void setContent(View contentView) {

        // Clearing first keeps the container at a single child when content is replaced.
        container.removeAllViews();
        container.addView(contentView);
    }

    /**
     *　关闭对话框
     */
    public final void dismiss() {

        this.dialog.dismiss();
    }

    public void bindView(V view){

    }

    /**
     * 创建View实例抽象方法
     */
    public abstract V createView();

    /**
     * 初始化Dialog设置
     */
    public final void initDialog() {

        container = new FrameLayout(activity);
        container.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);


        // This object is registered as both key and dismiss listener; the setters below replace
        // those registrations with wrappers that still call it.
        dialog = new Dialog(activity, R.style.CustomTimePickerDialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(this);
        dialog.setOnDismissListener(this);

        // 设置Dialog视图,创建新窗口区
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
            // requestFeature has to come before setContentView, because a window rejects feature
            // requests once its content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setContentView(container);
        }

        // 设置Dialog宽高
        setSize(screenWidth, -2);
    }

    /**
     * 处理返回键操作
     */
    public boolean onBackPressed() {

        // Closes the dialog; onKey ignores the returned value and returns false itself.
        onDismissed();
        return false;
    }

    /**
     * 监听dismiss
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        onDismissed();
    }

    /**
     *　监听按返回键行为
     */
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        // Only the Back key-down is acted on, so one press runs onBackPressed once and not again
        // on key-up; returning false leaves the Dialog's own Back cancelling in place.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }

        return false;
    }

    /**
     * 显示
     */
    public final void show() {

        // Only the first call runs onBeforeShow, createView, setContent and bindView, in that
        // order, so bindView receives a view that is already inside the container.
        if (this.shown) {
            this.dialog.show();
            this.onAfterShow();
        } else {
            this.onBeforeShow();
            V view = this.createView();
            this.setContent(view);
            this.bindView(view);
            this.shown = true;
            this.dialog.show();
            this.onAfterShow();
        }
    }

    /**
     * 设置取消监听
     */
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Replacing the Dialog's listener would drop this class's onDismiss, so the wrapper calls
        // it before the caller's listener.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BaseDialog.this.onDismiss(dialogInterface);
                listener.onDismiss(dialogInterface);
            }
        });
    }

    /**
     * 设置按键监听器
     */
    public void setOnKeyListener(final DialogInterface.OnKeyListener listener) {
        // The wrapper keeps this class's Back handling and answers the Dialog with the caller's
        // listener's result.
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                BaseDialog.this.onKey(dialogInterface, keyCode, event);
                return listener.onKey(dialogInterface, keyCode, event);
            }
        });
    }

    /**
     * 设置点击外部是否可取消
     */
    public void setOutsideCancelable(boolean cancelable) {
        this.dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * 尺寸设置
     */
    public void setSize(int width, int height) {
        // -1 (MATCH_PARENT) or 0 width becomes the screen width, and 0 height becomes -2
        // (WRAP_CONTENT). initDialog passes screenWidth and -2, and setSize(0, 0) on a
        // 1080-pixel-wide screen gives 1080 wide with wrapping height.
        if (width == -1) {
            width = this.screenWidth;
        }

        if (width == 0 && height == 0) {
            width = this.screenWidth;
            height = -2;
        } else if (width == 0) {
            width = this.screenWidth;
        } else if (height == 0) {
            height = -2;
        }

        // initDialog already gave the container layout params, so normally the existing object is
        // updated in place.
        ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }

        this.container.setLayoutParams(layoutParams);
    }

    /**
     * 被取消回调
     */
    public void onDismissed() {
        this.dismiss();
    }

    public void onBeforeShow() {
    }

    public void onAfterShow() {
    }
}
