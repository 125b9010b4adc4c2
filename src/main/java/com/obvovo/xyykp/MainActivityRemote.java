/*
 * Calls the Unity side makes to initialise billing, buy items and exit.
 */
package com.obvovo.xyykp;

public interface MainActivityRemote {
	public void InitAllSDK(); // 初始化所有SDK

	public void UnityBuy(String unityid, String config1); // 发起购买, config1为逗号分隔的移动,联通,电信渠道配置

	public void UnityBuy(String unityid); // 发起购买

	public void UnityExitGame(); // 退出游戏
}
