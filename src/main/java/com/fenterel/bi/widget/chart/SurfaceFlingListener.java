package com.fenterel.bi.widget.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SurfaceFlingListener extends GestureDetector.SimpleOnGestureListener
{
	final PieSurfaceView surface;
	
	SurfaceFlingListener(PieSurfaceView surface)
	{
		this.surface = surface;
	}

	@Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY)
    {
		//拖动轨迹与x轴y轴的距离
		float distanceX = Math.abs(e1.getX()-e2.getX());
		//拖动轨迹与x轴y轴的距离
		float distanceY = Math.abs(e1.getY()-e2.getY());
		
		// A fling counts only after at least 50 px of travel on either axis and a summed speed
		// over 80. The sign of the angle difference, taken the shorter way round, sets the direction,
		// and its size becomes the spin amount. Returning true consumes the fling.
		if((distanceX >= 50 || distanceY >= 50) 
				&& ((Math.abs(velocityX) + Math.abs(velocityY) > 80)))
		{
			float startAngle = surface.getAngleAt((int)e1.getX(), (int)e1.getY());
			float endAngle = surface.getAngleAt((int)e2.getX(), (int)e2.getY());
			float angle = endAngle - startAngle;
			if (angle > 180) angle -= 360;
			else if (angle < -180) angle += 360;
			if(angle < 0) {
				//向左拖动
				surface.startFling(false, Math.abs(angle));
			}
			else {
				//向右拖动
				surface.startFling(true, Math.abs(angle));
			}
			return true;
		}

		return false;
    }
	
}
