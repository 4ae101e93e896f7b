/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package registry serves.
 * A small working replacement with only the members SlidingMenuActivity calls: it wraps the activity's content,
 * puts the menu layout into the activity's view tree and shows it on the side setMode gives.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout
{
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener
    {
        void onOpened();
    }

    public interface OnClosedListener
    {
        void onClosed();
    }

    private final FrameLayout m_Content;
    private final FrameLayout m_Menu;
    private int               m_Mode = LEFT;
    private int               m_TouchModeAbove;
    private int               m_ShadowWidth;
    private int               m_BehindOffset;
    private float             m_FadeDegree;
    private OnOpenedListener  m_OpenedListener;
    private OnClosedListener  m_ClosedListener;

    public SlidingMenu(Context context)
    {
        super(context);
        m_Content = new FrameLayout(context);
        m_Menu = new FrameLayout(context);
        m_Menu.setVisibility(View.GONE);
        addView(m_Content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(m_Menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode)
    {
        m_Mode = mode;
    }

    public void setTouchModeAbove(int touchMode)
    {
        // Stored only, like the shadow width and fade degree: nothing here reads them, while the
        // library uses them for swipe handling and for drawing a shadow and fade.
        m_TouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId)
    {
        m_ShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindOffsetRes(int resId)
    {
        m_BehindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree)
    {
        m_FadeDegree = degree;
    }

    /** Moves the activity's content views into this menu's content frame and puts this menu in their place. */
    public void attachToActivity(Activity activity, int slideStyle)
    {
        // The slideStyle argument is ignored, so the content views are always moved; the library,
        // given SLIDING_WINDOW, wraps the window's decor view instead.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0)
        {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            m_Content.addView(child);
        }
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId)
    {
        m_Menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, m_Menu, true);
    }

    private boolean isMenuShowing()
    {
        return m_Menu.getVisibility() == View.VISIBLE;
    }

    public void showMenu()
    {
        int width = getResources().getDisplayMetrics().widthPixels - m_BehindOffset;
        m_Menu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
                m_Mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
        // The content jumps straight to its offset, while the library animates the slide.
        m_Content.setTranslationX(m_Mode == RIGHT ? -width : width);
        boolean wasShowing = isMenuShowing();
        m_Menu.setVisibility(View.VISIBLE);
        if (!wasShowing && m_OpenedListener != null)
            m_OpenedListener.onOpened();
    }

    public void showContent()
    {
        boolean wasShowing = isMenuShowing();
        m_Content.setTranslationX(0);
        m_Menu.setVisibility(View.GONE);
        if (wasShowing && m_ClosedListener != null)
            m_ClosedListener.onClosed();
    }

    public void setOnOpenedListener(OnOpenedListener listener)
    {
        m_OpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener)
    {
        m_ClosedListener = listener;
    }
}
