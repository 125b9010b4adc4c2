/*
 * Bridges a Unity game to three Chinese carrier billing SDKs: at start it reads the SIM's carrier
 * from the IMSI, initialises every SDK and builds one result callback per carrier. Purchase
 * requests from Unity go to the SDK matching that carrier, unless a per-carrier config string
 * blocks them. Results return to Unity's SDKManager object as "itemType,true|false" through
 * CooperateWithAndroidBuy. A static busy flag is set before each billing call and cleared in the
 * callbacks, so only one purchase runs at a time.
 */
package com.obvovo.xyykp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.xyykp.pay.PayCode;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity implements MainActivityRemote{
	/**
	 * Static, so it is shared by every activity instance. Only the SDK callbacks clear it, so a
	 * callback that never arrives blocks all later purchases.
	 */
	static boolean isSDKBuyBusy = false; //SDK仍有等待回调的状态，不可以下次发起购买
	
	/**
	 * 0 means no SIM, an unknown carrier or a failed lookup. It is set once in InitAllSDK.
	 */
	int _SIMType;//中国移动=1，中国联通=2，中国电信=3
	// 中国移动计费回调接口
	GameInterface.IPayCallback yidongPayCallback;
	// 中国联通计费回调接口
	Utils.UnipayPayResultListener liantongPayCallback;
	// 中国电信计费回调接口
	EgamePayListener dianxinPayCallback;
	
	/**
	 * Each carrier config is compared to this with equals: "0" allows that carrier's billing, and
	 * anything else shows the upgrade toast instead.
	 */
	private final static String sdkOnWorking = "0"; // 值0表示使用官方SDK进行支付，其他值则提示暂不能购买
	
	/**
	 * All three start enabled until UnityBuy(String, String) overwrites them, and the new values
	 * persist for later single-argument calls.
	 */
	String config1_Yidong = sdkOnWorking; // 移动
	String config1_Liantong = sdkOnWorking; // 联通
	String config1_Dianxin = sdkOnWorking; // 电信
	String config1[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// InitAllSDK must run before any purchase, because the three callbacks stay null until it
		// builds them.
		UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidLogin", "true");
		
		InitAllSDK();
		UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidGetVersion", getVersionCode());
		UnityPlayer
				.UnitySendMessage(
						"SDKManager",
						"CooperateWithAndroidHelpInfo",
						"如果游戏中遇到什么问题，请通过以下三种方式联系我们：\n【客服电话】000-00000000\n【客服邮箱】support@mail.example\n【版本号】v"
								+ getVersionName());
	}

	/**
	 * Returns "" if the package lookup fails, so the help text then ends with a bare "v".
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = this.getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ""; // no version
	}
	
	/**
	 * Returns versionCode as a decimal string, or "0" when the lookup fails.
	 */
	private String getVersionCode() {
    	PackageManager pm = getPackageManager();
       try {
		PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
		return packinfo.versionCode + "";
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
       return "0";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the Unicom SDK gets lifecycle forwarding. Mobile, Telecom and no-SIM do nothing
		// here.
		if (_SIMType == 3 || _SIMType == 1) {

		} else if (_SIMType == 2) {
			Utils.getInstances().onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (_SIMType == 3 || _SIMType == 1) {

		} else if (_SIMType == 2) {
			Utils.getInstances().onResume(this);
		}
	}
	
	@Override
	public void UnityExitGame() {
		UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidExit", "True");
	}
	
	@Override
	public void UnityBuy(String unityId, String config1) {
		// Needs at least three comma-separated entries, or indexing throws. For example, "0,1,0"
		// enables Mobile and Telecom and blocks Unicom.
		this.config1 = config1.split(",");
		config1_Yidong = this.config1[0];
		config1_Liantong = this.config1[1];
		config1_Dianxin = this.config1[2];		
		
		UnityBuy(unityId);
	}

	private void noThirdPay() {
		// Posting to the main looper lets the Toast show even when this is called from Unity's
		// thread.
		Handler mainHandler = new Handler(getMainLooper());
		//这里填的mainLooper就是Android的主线程ui线程  
		mainHandler.post(new Runnable() {
		    @Override
		    public void run() {
		    	Toast.makeText(MainActivity.this, "服务器正在升级中，请稍候购买", Toast.LENGTH_LONG).show();
		    }
		});
	}
	
	@Override
	public void UnityBuy(String unityId) {
		// A rejected request sends nothing back to Unity.
		if (isSDKBuyBusy) { // SDK仍有等待回调的状态，不可以下次发起购买
			return;
		}
		
		// With no detected SIM it falls back to China Mobile billing with the carrier-1 pay code,
		// gated only by the Mobile config.
		if (_SIMType == 0) { // 没检测到任何SIM卡
			if (config1_Yidong.equals(sdkOnWorking)) {
				isSDKBuyBusy = true;
				GameInterface.doBilling(this, true, true, PayCode.UnityId2PayCode(unityId, 1), null, yidongPayCallback);
			} else {
				noThirdPay();
			}
			
			return;
		}
		
		final String payCode = PayCode.UnityId2PayCode(unityId, _SIMType);
		// An empty code means the item has no code for this carrier, so failure is reported at
		// once and the busy flag stays clear.
		if (payCode.isEmpty()) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", unityId + "," + false);
				}
			});
			
			return;
		}

		if (_SIMType == 1) { // 中国移动
			if (config1_Yidong.equals(sdkOnWorking)) {
				isSDKBuyBusy = true;
				GameInterface.doBilling(this, true, true, payCode, null, yidongPayCallback);
			} else {
				noThirdPay();
			}
		} else if (_SIMType == 3) { // 中国电信
			if (config1_Dianxin.equals(sdkOnWorking)) {
				// The flag is set before posting, so a second request that arrives before the
				// runnable runs is already rejected.
				isSDKBuyBusy = true;
				
				Handler mainHandler = new Handler(Looper.getMainLooper());
				//将要执行的操作写在Runnable中，随后在ui线程执行  
				mainHandler.post(new Runnable() {
				    @Override
				    public void run() {
				    	HashMap<String, String> payParms = new HashMap<String, String>();
						// The Telecom callbacks read this alias back from their params map to
						// recover the item type.
						payParms.put("toolsAlias", payCode);			// 道具别名
						payParms.put("priority", "sms"); 					// 优先通道：短信
						EgamePay.pay(MainActivity.this, payParms, dianxinPayCallback);
				    }
				});
			} else {
				noThirdPay();
			}
		} else if (_SIMType == 2) { // 中国联通
			if (config1_Liantong.equals(sdkOnWorking)) {
				isSDKBuyBusy = true;
				
				Handler mainHandler = new Handler(Looper.getMainLooper());
				//将要执行的操作写在Runnable中，随后在ui线程执行  
				mainHandler.post(new Runnable() {
				    @Override
				    public void run() {
						Utils.getInstances().pay(MainActivity.this, payCode, liantongPayCallback);
				    }
				});
			} else {
				noThirdPay();
			}
		} else { // 未知运营商
			// Reached only when _SIMType holds a nonzero value outside 1 to 3.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", unityId + "," + false);
				}
			});
		}
	}

	@Override
	public void InitAllSDK() {
		// The carrier is read once, so a later SIM change is not seen until InitAllSDK runs again.
		_SIMType = getSMSType(this);
		
		//移动
		GameInterface.initializeApp(this);//初始化SDK
		yidongPayCallback = new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				String result = "";
				switch (resultCode) {
				// When obj is "10" only the toast text differs. Unity still receives true, as for
				// success.
				case 1:
					if ("10".equals(obj.toString())) { // 短信计费超时
						result = "短信计费超时";
					} else {
						result = "购买道具：[" + billingIndex + "] 成功！";
					}
					
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							// PayCode2ItemType with carrier 1 maps the billing index back to the
							// item type Unity knows.
							UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(billingIndex, 1) + "," + true);
						}
					});
					break;
				case 2:
					result = "购买道具：[" + billingIndex + "] 失败！";

					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(billingIndex, 1) + "," + false);
						}
					});
					break;
				// Any code other than 1 or 2 is treated as a cancel and reported as false.
				default:
					result = "购买道具：[" + billingIndex + "] 取消！";

					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(billingIndex, 1) + "," + false);
						}
					});
					break;
				}
				// Runs for every resultCode, so a Mobile purchase always releases the busy flag.
				isSDKBuyBusy = false;
				Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		};
		
		//联通
		Utils.getInstances().initPayContext(this, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int resultCode, int payCode, String result) {
			}
		});
		liantongPayCallback = new Utils.UnipayPayResultListener() {
			
			@Override
			public void PayResult(final String paycode, int resultCode, int payCode, String result) {
				// Codes 2 and 3 both report failure. Any other code returns early and leaves
				// isSDKBuyBusy true, so later purchases are ignored until a 1, 2 or 3 result
				// arrives.
				switch (resultCode) {
				case 1: // 成功
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(paycode, 2) + "," + true);
						}
					});
					break;
				case 2:
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(paycode, 2) + "," + false);
						}
					});
					break;
				case 3:
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						public void run() {
							UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(paycode, 2) + "," + false);
						}
					});
					break;
				default:
					return;
				}
				
				isSDKBuyBusy = false;
			}
		};
		
		//电信
		EgamePay.init(this); 	// 初始化SDK
		// Each handler shows a toast, reports to Unity using the alias stored under "toolsAlias",
		// and then clears the busy flag.
		dianxinPayCallback = new EgamePayListener() {
			
			@Override
			public void payFailed(final Map<String, String> params, int errorInt) {
				Toast.makeText(MainActivity.this, "支付失败 错误代码:" + errorInt, Toast.LENGTH_SHORT).show();
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(params.get("toolsAlias"), 3) + "," + false);
					}
				});
				isSDKBuyBusy = false;
			}
			
			@Override
			public void paySuccess(final Map<String, String> params) {
				Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(params.get("toolsAlias"), 3) + "," + true);
					}
				});
				isSDKBuyBusy = false;
			}
			
			@Override
			public void payCancel(final Map<String, String> params) {
				Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("SDKManager", "CooperateWithAndroidBuy", PayCode.PayCode2ItemType(params.get("toolsAlias"), 3) + "," + false);
					}
				});
				isSDKBuyBusy = false;
			}
		};
	}

	/**
	 * Maps the IMSI's first five digits to carrier 1, 2 or 3. It returns 0 for a null or empty
	 * IMSI, an unmatched prefix, or any exception such as a denied phone permission. For example,
	 * "46001…" starts with "46001" and gives 2.
	 */
	public int getSMSType(Context ctx) {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSubscriberId();

			/*
			 * 按IMSI前5位区分运营商：中国移动46000/46002/46007，
			 * 中国联通46001/46006，中国电信46003/46005
			 */

			if (IMSI == null || IMSI.length() == 0) {
				return 0;
			}

			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				return 1;
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				return 2;
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				return 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;

	}
}
