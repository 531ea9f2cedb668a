/*
 * Posts scheduled local notifications from a JSON array that MainActivity.push writes to
 * notify.txt. Each onStartCommand rereads the file and rebuilds PushItems. A thread started in
 * onCreate calls runTask about once a minute. runTask posts a notification for each item whose
 * nextTime has passed, then reschedules a repeating item or removes a one-time item.
 * onStartCommand and runTask are both synchronized on the service, so a rebuild never interleaves
 * with a scan.
 */
package com.minodex.h1.aibei;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PushService extends Service
{
	/**
	 * One scheduled notification: id doubles as the notification id, nextTime is the next firing
	 * in epoch milliseconds, and delta is the period added after each firing of a type "1" item.
	 */
	class PushItem
	{
		public int id;
		public String type;
		public String title;
		public String text;
		public long nextTime;
		public long delta;
	}

	/**
	 * Stays null until an onStartCommand finds the file.
	 */
	List<PushItem> PushItems;

	int ID = 0;
	String OBJ = "";
	NotificationManager mNotificationManager = null;
	Notification notify = null;
	PendingIntent pi = null;
	/**
	 * Volatile so the polling thread sees the false written by onDestroy.
	 */
	volatile boolean running = true;
	Thread pushThread;

	/**
	 * These are 604,800,000 and 86,400,000 ms; both products fit in int before widening to long.
	 */
	long week_delta = 7 * 24 * 60 * 60 * 1000;
	long day_delta = 24 * 60 * 60 * 1000;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		System.out.println("PushService::onCreate");
		super.onCreate();		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// One polling thread per service instance, running until running becomes false.
		pushThread = new Thread(null, mTask, "getPushMessage");
		pushThread.start(); 
	}

	@SuppressLint("SdCardPath") @Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId)
	{
		System.out.println("PushService::onStartCommand");
		// Maps input day numbers to Calendar constants by index dst_day - 1, e.g. 1 gives MONDAY
		// and 7 gives SUNDAY.
		int dayFlag[] = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
				Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };
		File f = new File(getApplicationInfo().dataDir + "/" + "notify.txt");
		if (f.exists())
		{
			try
			{
				BufferedReader input = new BufferedReader(new FileReader(f));
				OBJ = input.readLine();
				input.close();

				if (PushItems == null)
				{
					PushItems = new ArrayList<PushItem>();
				}
				// Cleared on every start, so entries from an earlier file vanish and ids restart
				// at 1.
				PushItems.clear();

				long curTime = System.currentTimeMillis();
				
				int id = 0;
				// Each element's own "id" must be present but is not used; ids come from the
				// running counter, in file order.
				JSONArray js_objs = new JSONArray(OBJ);
				for (int i = 0; i < js_objs.length(); i++)
				{
					JSONObject js_obj = js_objs.getJSONObject(i);
					// An entry missing any required key is skipped without error.
					if (!js_obj.has("id") || !js_obj.has("type") || !js_obj.has("time") || !js_obj.has("title") || !js_obj.has("text"))
					{
						continue;
					}

					if (js_obj.get("type").toString().equals("1"))
					{
						if (!js_obj.has("days"))
						{
							// time is HHmmss. For example, "083000" read at 09:00 gives 08:30:00
							// today, which has passed, so one day is added and the item fires at
							// 08:30 tomorrow.
							String dst_time = js_obj.get("time").toString();
							int dst_hour = Integer.parseInt(dst_time.substring(0, 2));
							int dst_minute = Integer.parseInt(dst_time.substring(2, 4));
							int dst_second = Integer.parseInt(dst_time.substring(4, 6));

							Calendar curCalender = Calendar.getInstance();
							curCalender.setTimeInMillis(curTime);
							curCalender.set(Calendar.HOUR_OF_DAY, dst_hour);
							curCalender.set(Calendar.MINUTE, dst_minute);
							curCalender.set(Calendar.SECOND, dst_second);
							long nextTime = curCalender.getTimeInMillis();
							if (curTime > nextTime)
							{
								nextTime = nextTime + day_delta;
							}

							PushItem item = new PushItem();
							id++;
							item.id = id;
							item.type = js_obj.get("type").toString();
							item.title = js_obj.get("title").toString();
							item.text = js_obj.get("text").toString();
							item.nextTime = nextTime;
							item.delta = day_delta;
							PushItems.add(item);
						}
						else
						{
							// Produces one item per valid day, each with its own id and a weekly
							// period; day numbers outside 1..7 are skipped.
							JSONArray js_days = js_obj.getJSONArray("days");
							String dst_time = js_obj.get("time").toString();
							int dst_hour = Integer.parseInt(dst_time.substring(0, 2));
							int dst_minute = Integer.parseInt(dst_time.substring(2, 4));
							int dst_second = Integer.parseInt(dst_time.substring(4, 6));

							for (int x = 0; x < js_days.length(); x++)
							{
								int dst_day = Integer.parseInt(js_days.get(x).toString());
								if (dst_day < 1 || dst_day > 7)
								{
									continue;
								}

								// Setting DAY_OF_WEEK moves the date within the current calendar
								// week; if that moment has already passed, one week is added.
								Calendar curCalender = Calendar.getInstance();
								curCalender.setTimeInMillis(curTime);
								// days are given 1 (Monday) .. 7 (Sunday)
								curCalender.set(Calendar.DAY_OF_WEEK, dayFlag[dst_day - 1]);
								curCalender.set(Calendar.HOUR_OF_DAY, dst_hour);
								curCalender.set(Calendar.MINUTE, dst_minute);
								curCalender.set(Calendar.SECOND, dst_second);
								long nextTime = curCalender.getTimeInMillis();
								if (curTime > nextTime)
								{
									nextTime = nextTime + week_delta;
								}
								
								PushItem item = new PushItem();
								id++;
								item.id = id;
								item.type = js_obj.get("type").toString();
								item.title = js_obj.get("title").toString();
								item.text = js_obj.get("text").toString();
								item.nextTime = nextTime;
								item.delta = week_delta;
								PushItems.add(item);
							}
						}

					}
					else if (js_obj.get("type").toString().equals("2"))
					{
						// time has 14 digits: four for the year, then two each for month, day,
						// hour, minute and second. The month is 1-based here and is shifted to
						// Calendar's 0-based month below.
						String dst_time = js_obj.get("time").toString();
						int dst_year = Integer.parseInt(dst_time.substring(0, 4));
						int dst_month = Integer.parseInt(dst_time.substring(4, 6));
						int dst_day = Integer.parseInt(dst_time.substring(6, 8));
						int dst_hour = Integer.parseInt(dst_time.substring(8, 10));
						int dst_minute = Integer.parseInt(dst_time.substring(10, 12));
						int dst_second = Integer.parseInt(dst_time.substring(12, 14));

						Calendar curCalender = Calendar.getInstance();
						curCalender.setTimeInMillis(curTime);
						curCalender.set(Calendar.YEAR, dst_year);
						curCalender.set(Calendar.MONTH, dst_month - 1);
						curCalender.set(Calendar.DATE, dst_day);
						curCalender.set(Calendar.HOUR_OF_DAY, dst_hour);
						curCalender.set(Calendar.MINUTE, dst_minute);
						curCalender.set(Calendar.SECOND, dst_second);
						long nextTime = curCalender.getTimeInMillis();
						// Only a future moment is kept, so a one-time entry already in the past is
						// dropped at load.
						if (curTime < nextTime)
						{
							PushItem item = new PushItem();
							id++;
							item.id = id;
							item.type = js_obj.get("type").toString();
							item.title = js_obj.get("title").toString();
							item.text = js_obj.get("text").toString();
							item.nextTime = nextTime;
							item.delta = week_delta;
							PushItems.add(item);
						}
					}
				}
				
				// START_STICKY is returned on both paths; if parsing throws midway, items added
				// before the exception stay in the list.
				return Service.START_STICKY;

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			System.out.println("file not existed");
		}
		
		return Service.START_STICKY;
	}

	
	   @Override
	    public void onDestroy() { 
	 
	        super.onDestroy(); 
	        // The interrupt cuts the current sleep short, and the loop then reads running as false
	        // and exits. startService afterwards launches a new instance, whose onCreate starts
	        // its own thread.
	        running = false;
	        pushThread.interrupt();
	        Intent localIntent = new Intent(this, PushService.class); 
	        startService(localIntent); 
	 
	    } 
	   
	/**
	 * Swallows interruption, so the caller simply continues after a shortened sleep.
	 */
	public static void sleep(long mseconds)
	{
		try
		{
			Thread.sleep(mseconds);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	Runnable mTask  = new Runnable() { 
        public void run() {
           // Exceptions from runTask are swallowed, including the one raised while PushItems is
           // still null, so polling goes on; the sleep that follows spaces checks about a minute
           // apart.
           while(running)
           {
        	   try {
		   			runTask();
		   		} catch (Exception e) {
		   		}
        	   
        	   sleep(60000);
           }
        }
    };
    
	@SuppressLint("SimpleDateFormat") public synchronized void runTask() throws Exception
    {
		
		System.out.println("PushService::runTask");	
		
        long curTime = System.currentTimeMillis();

		Iterator<PushItem> iterator = PushItems.iterator();
		while (iterator.hasNext())
		{
			PushItem item = iterator.next();
			if (item.type.equals("1"))
			{
				if (curTime >= item.nextTime)
				{
					// Advances by exactly one period. After a gap longer than one period the item
					// is still due, so it fires again on the following ticks until nextTime passes
					// the current time.
					item.nextTime = item.nextTime + item.delta;
					Intent mI = new Intent(this, MainActivity.class);
					mI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Every item uses request code 0 and the same intent. Tapping any of these
					// notifications opens MainActivity, and SINGLE_TOP reuses the existing
					// instance if it is already on top.
					pi = PendingIntent.getActivity(PushService.this, 0, mI, 0);
					notify = new Notification.Builder(PushService.this)
							.setAutoCancel(true)
							.setTicker("\u60a8\u6709\u4e00\u6761\u65b0\u6d88\u606f")
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(item.title)
							.setContentText(item.text)
							.setDefaults(Notification.DEFAULT_ALL)
							.setWhen(System.currentTimeMillis())
							.setContentIntent(pi)
							.build();
					// Posting with the same id replaces this item's earlier notification instead
					// of adding another.
					mNotificationManager.notify(item.id, notify);
					
					System.out.println("PushService::runTask itemid="+item.id);
				}
			}
			else if (item.type.equals("2"))
			{
				if (curTime >= item.nextTime)
				{
					// one-time notifications are dropped once shown
					iterator.remove();
					
					Intent mI = new Intent(this, MainActivity.class);
					mI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					pi = PendingIntent.getActivity(PushService.this, 0, mI, 0);
					notify = new Notification.Builder(PushService.this)
							.setAutoCancel(true)
							.setTicker("\u60a8\u6709\u4e00\u6761\u65b0\u6d88\u606f")
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(item.title)
							.setContentText(item.text)
							.setDefaults(Notification.DEFAULT_ALL)
							.setWhen(System.currentTimeMillis())
							.setContentIntent(pi)
							.build();
					mNotificationManager.notify(item.id, notify);
					
					System.out.println("PushService::runTask itemid="+item.id);
				}
			}
		}
    	
    }
}
