// Stand-in for the ResideMenu library: a side menu that moves the activity's content aside.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ResideMenu extends FrameLayout {
    private final ImageView background;
    private final ScrollView menuScroll;
    private final LinearLayout menuItems;
    private View content;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean use3D;
    private boolean opened;
    private final boolean[] swipeDisabled = new boolean[2];
    private float downX;
    private boolean closing;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    public ResideMenu(Context context) {
        super(context);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuItems = new LinearLayout(context);
        menuItems.setOrientation(LinearLayout.VERTICAL);
        menuItems.setGravity(Gravity.CENTER_VERTICAL);
        menuScroll = new ScrollView(context);
        menuScroll.setFillViewport(true);
        menuScroll.addView(menuItems);
        menuScroll.setVisibility(GONE);
        addView(menuScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's decor child into this menu and puts the menu in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int imageResource) {
        background.setImageResource(imageResource);
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    /** No view is ever put on the ignored list here, so there is nothing to clear. */
    public void clearIgnoredViewList() {
    }

    /** Items of either direction go into the one menu panel, on the left. */
    public void addMenuItem(ResideMenuItem item, int direction) {
        menuItems.addView(item);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The direction is ignored and the content jumps to its new place at once; ResideMenu animates
     * the change and shows the left or the right menu as asked.
     */
    public void openMenu(int direction) {
        opened = true;
        menuScroll.setVisibility(VISIBLE);
        content.setPivotX(0);
        content.setPivotY(getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        content.setTranslationX(getWidth() * 0.6f);
        content.setRotationY(use3D ? -10 : 0);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        opened = false;
        menuScroll.setVisibility(GONE);
        content.setScaleX(1);
        content.setScaleY(1);
        content.setTranslationX(0);
        content.setRotationY(0);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    /** A tap on the moved content closes the menu; a swipe right opens it unless disabled. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            closing = opened && ev.getX() >= content.getTranslationX();
        }
        if (closing) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                closing = false;
                closeMenu();
            }
            return true;
        }
        // Only a swipe to the right opens a menu here, and only index 0 of the disabled directions
        // is read; ResideMenu also opens its right menu on a swipe to the left.
        if (ev.getAction() == MotionEvent.ACTION_UP && !opened && !swipeDisabled[0]
                && ev.getX() - downX > Math.max(getWidth() / 3f, ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
            openMenu(0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
