/*
 * Pager whose touch interception catches IllegalArgumentException, prints it and returns false, so
 * that error does not escape from onInterceptTouchEvent.
 */
package com.fennefen.module.forum;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager{
	
	 public ImageViewPager (Context context)
	    {
	        super(context);
	    }

	    public ImageViewPager (Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	    }

	    @Override
	    public boolean onInterceptTouchEvent (MotionEvent ev)
	    {
	        try
	        {
	            return super.onInterceptTouchEvent(ev);
	        }
	        catch (IllegalArgumentException ex)
	        {
	            ex.printStackTrace();
	            return false;
	        }
	    }

}
