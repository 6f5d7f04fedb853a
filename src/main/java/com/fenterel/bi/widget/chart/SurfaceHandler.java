/*
 * Handler that takes slice-index messages and passes arg1 to the surface's slice listener,
 * skipping delivery when none is set. Messages are handled on the thread of the looper it was
 * created on.
 */
package com.fenterel.bi.widget.chart;

import android.os.Handler;
import android.os.Message;

final class SurfaceHandler extends Handler 
{
	final PieSurfaceView surface;
	
	SurfaceHandler(PieSurfaceView surface)
	{
		this.surface = surface;
	}
	
    @Override
    public final void handleMessage(Message msg)
    {
        if(surface.touchListener != null)
        {
        	surface.touchListener.onSelect(msg.arg1);
        }
    }
}
