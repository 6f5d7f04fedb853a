/*
 * Tracks external storage in the cleaner's storageAvailable flag, setting it true when storage is
 * mounted and false when it is unmounted.
 */
package com.fenterel.bi.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>外部存储挂载或卸载时,更新缓存清理工具的存储状态</p>
 */
final class StorageStateReceiver extends BroadcastReceiver {
	private final ExpiredFileCleaner cleaner;

	StorageStateReceiver(ExpiredFileCleaner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action leaves the flag as it was.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			cleaner.storageAvailable = true;
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
			cleaner.storageAvailable = false;
		}
	}
}
