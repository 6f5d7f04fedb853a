/*
 * Binder returned to bound clients so they can call the given MainService instance directly.
 */
package com.fenterel.bi.service;

import android.os.Binder;

public final class ServiceBinder extends Binder{
    public ServiceBinder(MainService mainService) {
		owner = mainService;
	}

	public final MainService getService(){
        return owner;
    }

    final MainService owner;
}
