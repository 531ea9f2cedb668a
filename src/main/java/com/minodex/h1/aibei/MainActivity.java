/*
 * Bridges a Unity game to a payment SDK and to a local notification service. Unity calls these
 * public methods by name. Each SDK call is posted to the main looper, and results go back through
 * UnityPlayer.UnitySendMessage to the object named by objUnity. init must run before login or
 * generateOrder, and onCreate triggers it. push passes a JSON schedule to PushService through a
 * file in the app's data directory, and restart relaunches the app's launch activity and then ends
 * the process.
 */
package com.minodex.h1.aibei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.mpay.ifmgr.IAccountExCallback;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Name of the Unity scene object that receives the loginSuccess, orderSuccess and orderFailed
	 * messages; it must match an object name in the running Unity scene or the messages reach
	 * nothing.
	 */
	private String objUnity="UI Root";
	/**
	 * AibeiID goes to SDKApi.init and into every order as "appid"; AibeiKEY is used only to sign
	 * the order parameters in generateOrder.
	 */
	String AibeiID = "YOUR_AIBEI_APP_ID";
	String AibeiKEY = "YOUR_AIBEI_APP_KEY";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// init posts its work to the main looper, so SDK initialization runs just after onCreate
		// returns rather than inside it.
		init();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	/**
	 * Posting keeps the SDK call on the main thread whichever thread Unity invoked this from.
	 */
	public void init()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{
				SDKApi.init(MainActivity.this, 0, AibeiID);
			}
		});
	}
	/**
	 * Only result code 0 reaches Unity, as a string like {"uid":"12345","token":"..."} with uid
	 * turned into a string; any other code sends nothing back.
	 */
	public void login()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{
				SDKApi.loginUI(MainActivity.this, new IAccountExCallback() 
				{
					@Override
					public void onCallBack(int code, String token, long uid)
					{
						if (code == 0)
						{
							JSONObject obj = new JSONObject();
							try
							{
								obj.put("uid", String.valueOf(uid));
								obj.put("token", token);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage( objUnity, "loginSuccess", obj.toString());
						}
					}
				}
					, false);
			}
		});
	}
	/**
	 * Holds the order parsed by the latest generateOrder call; the posted runnable reads this
	 * field when it runs, not a copy taken at call time.
	 */
	JSONObject orderObj=null;
	/**
	 * obj must be a JSON object with every key read below; if it is not valid JSON the method
	 * returns before posting anything.
	 */
	public void generateOrder(final String obj)
	{
		try
		{
			orderObj=new JSONObject(obj);
			
		} catch (JSONException e)
		{
			e.printStackTrace();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{
				String zoneID="",zoneName="",platformUID="",playerID="",playerName="",playerLevel="",playerVIP="",Time="";
				String productID="",productName="";
				String notifyUrl="",extra="";
				double productPrice = 0;
				// A missing key throws JSONException and the order is abandoned without any
				// message to Unity; a non-numeric productPrice throws NumberFormatException, which
				// this block does not catch.
				try
				{
					zoneID =orderObj.get("zoneID").toString();
					zoneName =orderObj.get("zoneName").toString();
					platformUID =orderObj.get("platformUID").toString();
					playerID =orderObj.get("playerID").toString();
					playerName =orderObj.get("playerName").toString();
					playerLevel =orderObj.get("playerLevel").toString();
					playerVIP =orderObj.get("playerVIP").toString();
					Time =orderObj.get("Time").toString();
					orderPC =orderObj.get("order").toString();
					productID =orderObj.get("productID").toString();
					productName =orderObj.get("productName").toString();
					String price =orderObj.get("productPrice").toString();
					productPrice = Double.parseDouble(price);
					notifyUrl =orderObj.get("notifyUrl").toString();
					extra =orderObj.get("extra").toString();
				} catch (JSONException e2)
				{
					e2.printStackTrace();
					return;
				}
				// Copied into a final local so the pay callback reports this order's id even if
				// orderPC is overwritten by a later order.
				final String order = orderPC;
				PayRequest payRequest = new PayRequest();  
				payRequest.addParam("quantity", 1);  
				payRequest.addParam("appid", AibeiID);  
				payRequest.addParam("waresid", 1);  
				payRequest.addParam("exorderno", orderPC);  
				// price is passed in cents
				payRequest.addParam("price", (int)Math.round(productPrice*100));
				payRequest.addParam("cpprivateinfo", orderPC);  
				// Signs the added parameters with AibeiKEY; startPay receives only this signed
				// string.
				String paramUrl = payRequest.genSignedOrdingParams(AibeiKEY);  
				SDKApi.startPay(MainActivity.this, paramUrl,new IPayResultCallback(){public void onPayResult(int code, String signvalue, String resultInfo) {  
					// Code 1001 sends orderSuccess and 1003 sends orderFailed, each carrying the
					// order id; any other code sends nothing.
					if( 1001 ==  code ) {  
						UnityPlayer.UnitySendMessage( objUnity, "orderSuccess", order);
			        } else if( 1003 == code ) {  
						UnityPlayer.UnitySendMessage( objUnity, "orderFailed", order);
			        }  
			        }  
			        });  
			}
		});
	}
	/**
	 * Order id from the "order" key of the latest generateOrder, written on the main thread inside
	 * the posted runnable.
	 */
	String orderPC="";
	public void setZone(String obj)
	{
		String zoneID="",zoneName="",platformUID="",playerID="",playerName="",playerLevel="",playerVIP="",Time="";
		try
		{
			JSONObject zone = new JSONObject(obj);
			zoneID =zone.get("zoneID").toString();
			zoneName =zone.get("zoneName").toString();
			platformUID =zone.get("platformUID").toString();
			playerID =zone.get("playerID").toString();
			playerName =zone.get("playerName").toString();
			playerLevel =zone.get("playerLevel").toString();
			playerVIP =zone.get("playerVIP").toString();
			Time =zone.get("Time").toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	public void goUserCenter()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{

			}
		});
	}
	public void bindAccount()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{

			}
		});
	}
	public void logout()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{

			}
		});
	}
	public void onReturn()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{

			}
		});
	
	}

	public void exit()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run()
			{

			}
		});	
	}
	/**
	 * Overwrites notify.txt with obj plus a newline, since FileWriter is opened without append,
	 * then starts PushService. The service reads only the first line, so the JSON must be on one
	 * line. The file is written before startService so the service rereads the new schedule.
	 */
	@SuppressLint("SdCardPath") public void push(final String obj)
	{
		File f = new File(getApplicationInfo().dataDir + "/" + "notify.txt");
		try
		{
			if (!f.exists())
			{
				f.createNewFile();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(f));
			bw.write(obj);
			bw.newLine();
			bw.close();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Intent serviceIntent = new Intent(MainActivity.this, PushService.class);
		startService(serviceIntent);
	}

	public void restart()
	{
		// FLAG_ACTIVITY_CLEAR_TOP asks for a fresh launch activity, and System.exit then ends this
		// process right after the request.
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		System.exit(0); 
	}
	

}
