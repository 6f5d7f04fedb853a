package com.fenterel.bi.update;

import java.util.WeakHashMap;

/**
 * <p>弱引用缓存,当内存不足时,可以被回收</p>
 */
public final class WeakCache extends WeakHashMap {

}
