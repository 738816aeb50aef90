/*
 * Drives the host app through both SDK screens in one test and prints what they show. The test
 * starts the server, launches the host with the server's domain, and drains the SDK's queued work.
 * It then clicks a button, starts the recorded screen, waits until that screen's list fills and
 * prints each row. It does this once for the FAQ list and once for the conversation. The static
 * helpers all act on the one main looper, and drain uses the SDK's own request queue as a barrier.
 */
package com.ralrolor.hotline.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchUnreadCountRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.stub.StubSupportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the example host app under Robolectric against the stand-in support server on loopback,
 * and prints what the SDK's FAQ and conversation screens show. Run it with
 * {@code mvn -B -q test -Dtest=ExampleMain -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        // Built with the host's own id and key, so the server accepts the credentials that the
        // host's config sends.
        StubSupportServer server = new StubSupportServer(ExampleHostActivity.APP_ID, ExampleHostActivity.APP_KEY);
        server.start();
        try {
            Intent start = new Intent().putExtra(ExampleHostActivity.EXTRA_DOMAIN, server.getDomain());
            // setup runs the activity through create, start and resume, so init has queued its
            // requests by the time drain waits for them.
            ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class, start).setup().get();
            drain();

            // Under Robolectric the click only records the started intent; open() turns it into a
            // running screen.
            host.faqButton.performClick();
            Activity faqs = open(host);
            RecyclerView categoryList = (RecyclerView) faqs.findViewById(R.id.hotline_conv_detail_recycler_view);
            RecyclerView.Adapter categories = categoryList.getAdapter();
            waitUntil(categories, "FAQ categories");
            System.out.println("FAQ categories:");
            for (int i = 0; i < categories.getItemCount(); i++) {
                // Each row is built and bound by hand through the adapter, so every category name
                // is read whether or not its row would be on screen.
                RecyclerView.ViewHolder holder = categories.createViewHolder(categoryList, categories.getItemViewType(i));
                categories.bindViewHolder(holder, i);
                System.out.println("  " + ((TextView) holder.itemView.findViewById(R.id.hotline_category_name)).getText());
            }

            host.conversationsButton.performClick();
            Activity conversation = open(host);
            ListView messageList = (ListView) conversation.findViewById(R.id.hotline_conv_detail_message_list);
            waitUntil(messageList.getAdapter(), "messages");
            System.out.println("Channel: " + ((AppCompatActivity) conversation).getSupportActionBar().getTitle());
            for (int i = 0; i < messageList.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a fresh row for every position.
                TextView text = (TextView) messageList.getAdapter().getView(i, null, messageList)
                        .findViewById(R.id.hotline_message_text);
                System.out.println("  " + text.getText());
            }
        } finally {
            // Runs in finally, so that requests the screens queued finish before the server goes
            // away, even when an assertion failed.
            drain();
            server.stop();
        }
    }

    /** Starts the SDK screen the host asked for, as Android would, and waits for its first loads. */
    private static Activity open(Activity host) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's record, so each click is
        // consumed by exactly one open() call.
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            // The toasts shown so far are put in the error, since they may say why no screen was
            // started.
            throw new AssertionError("no screen was opened (see the toast: " + shadowOf(host.getApplication()).getShownToasts() + ")");
        }
        // The screen class is loaded from the intent's component, so one helper serves both the
        // FAQ screen and the conversation screen.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        drain();
        return activity;
    }

    /** Idles the main looper until the list has items; the screens load them in the background. */
    private static void waitUntil(Object adapter, String what) throws InterruptedException {
        // The deadline is 15 seconds with a 20 ms sleep per turn, so the loop gives up after about
        // 750 checks.
        long end = System.currentTimeMillis() + 15000;
        while (count(adapter) == 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " shown");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int count(Object adapter) {
        if (adapter instanceof RecyclerView.Adapter) {
            return ((RecyclerView.Adapter) adapter).getItemCount();
        }
        // Any adapter that is not a RecyclerView.Adapter is cast to android.widget.Adapter;
        // another type throws ClassCastException.
        return ((android.widget.Adapter) adapter).getCount();
    }

    /** Waits until the SDK's request worker has run all that was queued, idling the main looper between. */
    private static void drain() throws InterruptedException {
        // Three rounds, because work that one round's idle lets run on the main looper can queue
        // further requests, which the next round then waits behind.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final CountDownLatch done = new CountDownLatch(1);
            MessageServiceHelper.executeRequest(org.robolectric.RuntimeEnvironment.getApplication(),
                    new FetchUnreadCountRequest(), new ServiceCallback<ISvcResponse>() {
                        @Override
                        public void onResponse(ISvcResponse response, boolean success) {
                            done.countDown();
                        }
                    });
            // The await result is ignored, so a request that never calls back costs 30 seconds a
            // round, up to 90, instead of failing the test.
            done.await(30, TimeUnit.SECONDS);
        }
        // A last idle delivers whatever the final round's requests posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
