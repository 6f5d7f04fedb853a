package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the outside analytics library: the calls that the activities and the application
 * make, each doing nothing.
 */
public final class a_2 {

	public static void a() {
	}

	public static void b() {
	}

	public static void c() {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}

	public static void d(Context context) {
	}
}
