package com.fenterel.bi.update;

/**
 * <p>消息报文中的key</p>
 */
public final class MessageKeys {

  public static String keyId = "ID";//ID
  public static String keyMsgType = "MsgType";//消息类型
  public static String keyBody = "Body";//消息体
  public static String keyTimeStamp = "TimeStamp";//消息时间戳
  public static String keyOrderId = "OrderID";//订单ID
  public static String keyTableId = "TableID";//台位ID
  public static String keyTableName = "TableName";//台位名称
  public static String keyTableStatus = "TableStatus";//台位状态
  public static String keyCustId = "CustID";//用户ID
  public static String keyRequestId = "RequestID";//请求ID
  public static String keyGoodIds = "GoodID[]";//商品ID列表
  public static String keyCounts = "Count[]";//数量列表
  public static String keyResult = "Result";//请求结果
  public static String keyShopIdLower = "ShopId";//商户ID
  public static String keyShopId = "ShopID";//商户ID
  public static String keyMsgId = "MsgID";//消息ID
  public static String keyUnconfirmed = "Unconfirmed";//未确认的消息
  public static String keyIntegration = "Integration";//积分
  public static String keyFirst = "First";//是否为第一次
  public static String keyTime = "time";// 时间
  public static String keyAd = "AD";// 广告
  public static String keyDesc = "Desc";// 描述

  /**
   * 排队相关key
   */
  public static String keyMobile = "Mobile";//手机
  public static String keyType = "Type";//类型
  public static String keySerialId = "SerialID";//序列ID
  public static String keyNumber = "Number";//人数
  public static String keyQueueId = "QueueID";//排队号码
  public static String keyAlert = "Alert";//提示信息
  public static String keyState = "State";//状态
  public static String keyMsg = "Msg";//信息

}
