/*
 * A ViewPager that shows supplied views with titles and pages through them automatically via
 * AutoScrollHandler. setData refills the views and titles lists, hands this pager to
 * RollPagerAdapter and PageChangeListener, then restarts the 3-second timer. Detaching from the
 * window drops every pending message. dispatchTouchEvent keeps an enclosing scroller from taking
 * horizontal drags while letting it have vertical ones.
 */
package com.melvetor.pintuan.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvetor.pintuan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RollViewPager extends ViewPager {

    //自定义的适配器
    private RollPagerAdapter pagerAdapter;
    //页面内容标题
    List<String> titles = new ArrayList<String>();
    int currentIndex = 0;
    List<View> views = new ArrayList<View>();
    //上下文对象
    Context context;
    //自动滚动的handler
    Handler autoScrollHandler = new AutoScrollHandler(this);

    //页面点击事件监听
    OnPageClickListener clickListener;

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RollViewPager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置view数据
     */
    public void setData(List<View> list, List<String> titles) {

        // Contents are copied into the existing lists rather than replacing them, so anything
        // reading views and titles through this pager sees the new data.
        this.views.clear();
        this.views.addAll(list);
        this.titles.clear();
        this.titles.addAll(titles);
        // A new listener replaces the previous one on every call.
        this.setOnPageChangeListener(new PageChangeListener(this));
        // The adapter is built once; later calls only refresh it.
        if (pagerAdapter == null) {
            pagerAdapter = new RollPagerAdapter(this);
            this.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.refresh();
        }
        startAutoScroll();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Removes all pending messages and callbacks so no scroll fires after the view leaves the
        // window.
        autoScrollHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    /**
     * 开始自动轮播
     */
    final void startAutoScroll() {
        // Removing message 0 first keeps a single pending tick, so repeated setData calls don't
        // stack timers; it fires 3000 ms later.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 解决scrollview与viewpager的滑动冲突
     */
    private  int lastTouchX;
    private  int lastTouchY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当按钮被按下的时候拦截事件
                LogUtils.i("RollViewPager","getparent="+getParent().toString());
                // On press the parent is told not to intercept, so the pager receives the gesture
                // first.
                getParent().requestDisallowInterceptTouchEvent(true);
                //获取按下时的X、y的值
                lastTouchX = (int) ev.getX();
                lastTouchY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //获取滑动时的X、y的值
                float currentTouchX = ev.getX();
                float currentTouchY = ev.getY();
                //获取X、y的绝对距离
                int absX = (int) Math.abs(currentTouchX-lastTouchX);
                int absY = (int) Math.abs(currentTouchY-lastTouchY);
                // Control goes back to the parent only when the drag is more vertical than
                // horizontal, e.g. 5 px across and 20 px down lets the parent scroll.
                if(absY>absX){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release sets no-intercept again, ready for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void setOnClickViewListener(OnPageClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
