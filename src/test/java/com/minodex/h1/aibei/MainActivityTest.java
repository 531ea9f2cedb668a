/*
 * Checks MainActivity's game-facing methods under Robolectric: SDK start-up, order signing and
 * payment results, rejection of bad order text, push scheduling, restart, and PushService starting
 * again. SDKApi's static app id and paid answer are reset before each launch, so each test sees
 * only what the activity sets. Results are read from logs: Ui.unity() gives the messages to the
 * game, and the SDKApi tag gives one entry per startPay.
 */
package com.minodex.h1.aibei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.fentenix.mpay.ifmgr.SDKApi;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        SDKApi.init(null, 0, null);
        SDKApi.setPaid(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startInitialisesSdkWithAppId() {
        // idle first runs any start-up work queued on the main looper.
        Ui.idle();
        assertEquals("YOUR_AIBEI_APP_ID", SDKApi.getAppId());
    }

    @Test
    public void generateOrderSignsOrderAndReportsPayment() {
        // Keys and values are unquoted, which org.json's lenient parser accepts.
        String order = "{zoneID:1,zoneName:z,platformUID:p,playerID:2,playerName:n,playerLevel:3,playerVIP:0,"
                + "Time:t,order:ORD7,productID:9,productName:gems,productPrice:6.5,notifyUrl:u,extra:e}";
        activity.generateOrder(order);
        Ui.idle();
        // With paid false, the game is told orderFailed with the order id.
        assertEquals("UI Root orderFailed ORD7", Ui.unity().get(0));
        String signed = ShadowLog.getLogsForTag("SDKApi").get(0).msg;
        // The parameters come in key order, and price 650 is productPrice 6.5 times 100.
        assertTrue(signed, signed.startsWith("startPay appid=YOUR_AIBEI_APP_ID&cpprivateinfo=ORD7&exorderno=ORD7"
                + "&price=650&quantity=1&waresid=1&sign="));

        // With paid true, the same order now gives orderSuccess as the second message.
        SDKApi.setPaid(true);
        activity.generateOrder(order);
        Ui.idle();
        assertEquals("UI Root orderSuccess ORD7", Ui.unity().get(1));
    }

    @Test
    public void generateOrderStartsNoPaymentForBadOrderText() {
        activity.generateOrder("{zoneID:1,zoneName:z,platformUID:p,playerID:2,playerName:n,playerLevel:3,playerVIP:0,"
                + "Time:t,order:ORD7,productID:9,productName:gems,productPrice:6.5,notifyUrl:u,extra:e}");
        Ui.idle();
        activity.generateOrder("not json");
        Ui.idle();
        // Neither "not json" nor an order that lacks most fields reaches startPay or the game, so
        // each count stays at 1, from the first order alone.
        activity.generateOrder("{order:ORD8,productPrice:6.5}");
        Ui.idle();
        assertEquals(1, ShadowLog.getLogsForTag("SDKApi").size());
        assertEquals(1, Ui.unity().size());
    }

    @Test
    public void setZoneReadsItsArgumentBeforeAnyOrder() {
        // Nothing is asserted; the test passes as long as setZone does not throw.
        activity.setZone("{zoneID:1,zoneName:z,platformUID:p,playerID:2,playerName:n,playerLevel:3,playerVIP:0,Time:t}");
    }

    @Test
    public void pushSchedulesAndPostsDueNotifications() {
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        // Four entries: a one-shot an hour ahead, a one-shot an hour past, a weekly one at 20:30
        // on days 1 and 7, and a daily one at 08:30 with no days.
        activity.push("[{id:1,type:2,time:'" + f.format(new Date(now + 3600000)) + "',title:Soon,text:once},"
                + "{id:2,type:2,time:'" + f.format(new Date(now - 3600000)) + "',title:Past,text:gone},"
                + "{id:3,type:1,time:'203000',days:[1,7],title:Week,text:weekly},"
                + "{id:4,type:1,time:'083000',title:Day,text:daily}]");
        // push starts PushService with an intent; the service is built from that intent, and
        // startCommand hands it the items.
        Intent started = shadowOf(activity).getNextStartedService();
        PushService service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1).get();

        List<PushService.PushItem> items = service.PushItems;
        // Four items: the asserts below show the weekly entry as two items, index 1 on Monday and
        // index 2 on Sunday.
        assertEquals(4, items.size());
        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(items.get(1).nextTime);
        Calendar sunday = Calendar.getInstance();
        sunday.setTimeInMillis(items.get(2).nextTime);
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        // Hour 20 comes from the weekly entry's time '203000'.
        assertEquals(20, monday.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));

        // Index 0 (Soon) and index 3 (Day) are made due now, so runTask posts them without
        // waiting.
        items.get(0).nextTime = now;
        items.get(3).nextTime = now;
        try {
            service.runTask();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly two notifications are posted, the one-shot first and then the daily one.
        assertEquals(2, posted.size());
        assertEquals("Soon", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("once", shadowOf(posted.get(0)).getContentText());
        assertEquals("Day", shadowOf(posted.get(1)).getContentTitle());
        // The posted one-shot is removed, so 4 items become 3; the daily item moves to index 2 and
        // is rescheduled 86,400,000 ms after the forced time.
        assertEquals(3, items.size());
        assertEquals(now + 24 * 3600000, items.get(2).nextTime);
    }

    @Test
    public void restartStartsLaunchIntentThenExits() {
        SecurityManager before = System.getSecurityManager();
        // restart exits, so NO_EXIT turns System.exit(0) into a SecurityException, and finally
        // restores the previous manager.
        System.setSecurityManager(Ui.NO_EXIT);
        try {
            activity.restart();
            fail("restart returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The launch intent for MainActivity was started before the exit.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushServiceStartsAgainWhenDestroyed() throws InterruptedException {
        // Destroying the service starts PushService again.
        PushService service = Robolectric.buildService(PushService.class).create().destroy().get();
        assertEquals(PushService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
        // The push thread is expected to end within 5 seconds of destroy.
        service.pushThread.join(5000);
        assertFalse(service.pushThread.isAlive());
    }
}
