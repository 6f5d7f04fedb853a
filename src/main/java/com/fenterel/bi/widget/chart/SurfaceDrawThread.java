/*
 * Render loop for the pie surface that runs until the surface is marked destroyed. Each pass locks
 * the canvas, fills it with the highlight color and draws a gradient ring. It then draws the
 * colored slices with white labels and a white wedge, advances any spin and posts the frame. While
 * drawing, it records which slice crosses the 0 degree line as selected and sends that index
 * through the surface's handler. It reads and writes surface fields such as startAngle, velocity
 * and selectedIndex directly, and shares them with the code that starts a spin.
 */
package com.fenterel.bi.widget.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fenterel.bi.R;

final class SurfaceDrawThread extends Thread
{
	final PieSurfaceView surface;
	
	SurfaceDrawThread(PieSurfaceView surface)
	{
		this.surface = surface;
	}
	
	@Override
	public final void run() 
    {
        super.run();
        while (surface.destroyed == false)
        {
        	// lockCanvas returns null while the surface is not ready, and then nothing is drawn
        	// that pass.
        	surface.canvas = surface.holder.lockCanvas();
            if (surface.canvas != null) 
            { 
            	surface.canvas.drawColor(surface.highlightColor);
            	
            	surface.canvas.save();
            	Paint antiPaint = new Paint();
            	antiPaint.setAntiAlias(true);
            	antiPaint.setStyle(Paint.Style.STROKE);
            	antiPaint.setStrokeWidth(10.0f);
            	// The smaller side bounds the ring, so a 480 by 800 view gives a gradient radius
            	// of 230.
            	int width = surface.viewWidth < surface.viewHeight ? surface.viewWidth : surface.viewHeight;
            	
            	RadialGradient gradient = new RadialGradient(surface.centerX, surface.centerY
            			, (width/2)-10, surface.labelColors, null, Shader.TileMode.MIRROR);
            	antiPaint.setShader(gradient);
            	surface.canvas.drawArc(surface.bounds, 0, 360, false, antiPaint);
            	surface.canvas.save();
            	
                // 绘制饼状图
            	drawSlices();
                
                // 更新当前旋转角度 
                updateRotation();
                
                surface.holder.unlockCanvasAndPost(surface.canvas);
            }
        }
    }
	
	private void drawSlices()
	{
		float tmpAngle = surface.startAngle;
        float sweepAngle;
        
        for (int i=0; i< surface.sliceCount; i++)
        {
            //设置颜色循环显示
            surface.paint.setColor(PieSurfaceView.sliceColors[i % PieSurfaceView.SLICE_COLOR_RES.length]);
            sweepAngle = (Float) surface.sliceAngles.get(i);

            // A slice counts as selected when its start, brought into the 0 to 360 range, plus its
            // sweep passes 360, so it covers the 0 degree line on the right. For example, a start
            // of 300 and a sweep of 90 give 390. A message goes out only when the selection
            // changes.
            if (((tmpAngle + 360) > 0 ? (tmpAngle + 360) % 360 + sweepAngle > 360 
            		:(tmpAngle + 360) % 360 + sweepAngle > 0) && surface.selectedIndex != i) 
            {
            	surface.selectedIndex = i;
            	if(surface.handler != null)
            	{
            		// arg1 carries the slice index, the field SurfaceHandler reads.
            		surface.handler.obtainMessage(0, i, 0).sendToTarget();
            	}
            }
            
            // 画弧形，扇形
            surface.canvas.drawArc(surface.bounds, tmpAngle, sweepAngle, true, surface.paint);
            
            surface.canvas.save();   
            surface.paint.setColor(Color.WHITE);
            float labelWidth = surface.paint.measureText(surface.labels[i]);
            // The label is shifted left by two thirds of its width and down 7 px from the point
            // that labelX and labelY give.
            surface.canvas.drawText(surface.labels[i], 
            		surface.labelX(tmpAngle, sweepAngle) - labelWidth * 2.0f / 3.0f, 
            		surface.labelY(tmpAngle, sweepAngle)+7, surface.paint);
            
            
            // Each slice starts where the previous one ended.
            tmpAngle += sweepAngle;
        }
        
        surface.paint.setColor(surface.context.getResources().getColor(R.color.white));
        // A small white wedge, spanning -20 to 20 degrees inside a density-scaled box at half the
        // smaller side right of center, marks the 0 degree line that the selection test uses.
        int r = surface.viewWidth < surface.viewHeight ? surface.viewWidth : surface.viewHeight;
        float x1 = surface.centerX + r/2 - 20 * surface.density;
        float y1 = surface.centerY - 40 * surface.density / 2;
        float x2 = surface.centerX + r/2;
        float y2 = surface.centerY + 40 * surface.density / 2;
        RectF nextBtnRectF = new RectF(x1,y1,x2,y2);
        surface.canvas.drawArc(nextBtnRectF, -20, 40, true, surface.paint);
        
        //绘图结束
	}
	
	private void updateRotation()
	{
		if(surface.spinning)
		{
			if(surface.clockwise)
        	{
        		// Each frame turns by the current velocity, then slows it by angleStep.
        		surface.startAngle += surface.velocity;
        		surface.velocity -= surface.angleStep;
        	}
    		else
    		{
    			surface.startAngle -= surface.velocity;
    			surface.velocity -= surface.angleStep;
    		}
			
			// Once the spin runs out, startAngle is set so the selected slice's middle lands at 0
			// degrees. For example, slices of 90, 90 and 180 with index 1 selected give 180 + 45 =
			// 225, so that slice spans 315 to 405.
			if(surface.velocity <= 0)
        	{
        		int endAngle = 0;
        		for(int i = surface.selectedIndex + 1; i < surface.sliceCount; i++)
        		{
        			endAngle += surface.getSliceAngle(i);
        		}
        		
        		surface.startAngle = endAngle + surface.getSliceAngle(surface.selectedIndex)/2.0f;
        		surface.stopSpin();
        	}
		}
	}
}
