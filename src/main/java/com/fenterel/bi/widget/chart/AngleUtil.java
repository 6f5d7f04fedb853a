/*
 * Turns an (x, y) offset into whole degrees counterclockwise from the positive x axis, from 0 up
 * to below 360, by taking an arcsine and correcting it for the quadrant.
 */
package com.fenterel.bi.widget.chart;

import android.graphics.Point;

/**
 * 角度工具类，用于计算角度
 *
 */
public final class AngleUtil 
{
	public static int angleOf(int x, int y)
	{
		// Swaps the coordinates, so point.x holds y and point.y holds x.
		Point point = new Point(y, x);
		double angle = 0;
		if(point.x == 0 && point.y == 0)
		{
			return (int)angle;
		}
		// Example: x = -1 and y = 1 give asin(1/√2) = π/4 and quadrant two, so the result is π -
		// π/4, or 135 degrees.
		angle = Math.asin(point.x / Math.sqrt(point.x*point.x + point.y*point.y));
		
		Quadrant q = Quadrant.eQ_NONE;
		if (point.x == 0 || point.y == 0) 
			q = Quadrant.eQ_NONE;
		else if (point.x > 0) 
			q = (point.y > 0) ? Quadrant.eQ_ONE : Quadrant.eQ_TWO;
		else 
			q = (point.y < 0) ? Quadrant.eQ_THREE : Quadrant.eQ_FOUR;
		
		switch(q)
		{
		case eQ_NONE:
		{
			if(point.x == 0 && point.y == 0)
			{
				angle = 0;
				break;
			}
			if (point.x == 0) 
				angle = (point.y > 0) ? 0 :  3.1415926;
			else if (point.y == 0)
				angle = (point.x > 0) ? 1.5707963 : 4.71238899230957;
		
			break;
		}
		case eQ_ONE:         
		//do nothing    
			break; 
		case eQ_TWO:        
			angle = 3.1415926 - angle;    
			break; 
		case eQ_THREE:        
			angle = 3.1415926 - angle;        
			break; 
		case eQ_FOUR:        
			angle += 6.2831852;        
			break;
		}
		
		// The cast truncates the degrees toward zero.
		return (int)(angle*(180/3.1415926));
	}
}
