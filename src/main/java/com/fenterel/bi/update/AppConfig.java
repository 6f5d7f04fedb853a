/*
 * Holds process-wide mutable settings as static fields: the server domain that EngineerMode
 * replaces through setServerDomain, the platform and host strings, and the numeric connection
 * states.
 */
package com.fenterel.bi.update;

/**
 * <p>应用程序相关配置</p>
 * 
 */
public final class AppConfig {

	public static String serverDomain = "server.example";

	public static String xmppSuffix = "+xmppserver+";

	public static String platform = "iphone";

	public static String defaultHost = "localhost.localdomain"; // 本地域名
	/**
	 * The states are plain mutable ints, numbered 0 (idle) through 5 (offline) in declaration
	 * order.
	 */
	public static int stateIdle = 0;
	public static int stateConnecting = 1;
	public static int stateOnline = 2;
	public static int stateAway = 3;
	public static int stateBusy = 4;
	public static int stateOffline = 5;

	private static String sessionUserId = "";

	public static MessageKeys messageKeys = null;
	
	public static final void setServerDomain(String domain){
		serverDomain = domain;
	}
	
	private static a.a.a.c connection = null;

	public static int retryCount = 0;
	
	private static boolean connected = false;
	
	private static String sessionId = "";

	
}
