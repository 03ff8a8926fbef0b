/*
 * Drives MainActivity under Robolectric against a local InfoServer that serves the content fields
 * and images, with ad classes whose loads fill only when an active network exists at load time.
 * AsyncTasks wait on a paused executor and the main looper is paused. Each test therefore decides
 * when the content request runs (runAll) and when posted results and ad callbacks arrive (idle).
 * Tests switch the network off and on around creation and clicks to choose which loads fail. They
 * then check visibility, measured sizes, started intents, stored preferences and the count of
 * interstitial log lines.
 */
package net.talmezo.downloadsupermariorun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import infoserver.InfoServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Properties text that the server turns into JSON fields. It sets no result key, so the server
     * adds result=1. Empty entries such as s3 and v2 match the views the content test expects
     * hidden.
     */
    private static final String CONTENT = "bb=1\nn=0\ns=Server shots\nv=Server videos\n"
            + "s1=http://app-server.example/images/s1.png\ns2=http://app-server.example/images/s2.png\ns3=\ns4=\ns5=\n"
            + "sv1=http://app-server.example/images/sv1.png\nsv2=\nsv3=\nsv4=\nv1=watch?v=first\nv2=\nv3=\nv4=\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Queued AsyncTasks run only when a test calls runAll, which returns how many ran.
     */
    private final PausedExecutorService backgroundTasks = new PausedExecutorService();
    private InfoServer server;
    private Path dataFile;
    private NetworkInfo network;

    @Before
    public void startServer() throws IOException {
        dataFile = folder.newFile("info.properties").toPath();
        Files.writeString(dataFile, CONTENT);
        // The server rereads this file on every info request, so a test may rewrite it before
        // opening the screen.
        server = new InfoServer(dataFile, Path.of("stubs/server/images"), 0);
        // These JVM proxy properties send URL-connection requests, whatever host they name, to the
        // local server. That server answers the info path and serves /images/ from the images
        // folder.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
        // Kept so a test can set the network to null around a step and restore this one
        // afterwards.
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        backgroundTasks.shutdownNow();
        // Cleared so the proxy does not carry over into later tests in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Picasso keeps its instance in a static field that outlives the test. Emptying it and
        // shutting the old instance down stops that instance's threads and lets the next test
        // build its own.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) picasso.shutdown();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void setNetwork(NetworkInfo info) {
        shadowOf(connectivity()).setActiveNetworkInfo(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen, lets the content task run against the server and the posted results arrive. */
    private MainActivity open() {
        // setup runs create through resume. runAll then performs the queued content request
        // against the server, and idle delivers the posted result and pending ad callbacks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        backgroundTasks.runAll();
        idle();
        return activity;
    }

    private static int interstitialsShown() {
        // Only a show with a loaded ad writes a line under this tag, so the count is the number of
        // ads actually shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void opensTheScreenWithItsTextsAndFonts() {
        MainActivity activity = open();
        TextView description = activity.findViewById(R.id.textViewDescription);
        TextView download = activity.findViewById(R.id.textViewDownload);
        assertTrue(description.getText().toString().startsWith("A new kind of Mario game"));
        assertTrue(download.getText().toString().startsWith("This button takes you to a page in Google Play"));
        TextView title = activity.findViewById(R.id.textViewDescriptionTitle);
        assertEquals("fonts/Roboto-Regular.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/Roboto-Light.ttf", shadowOf(description.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void nativeAdLoadsAndShowsItsContainerAtTheScreenWidthLess40() throws IOException {
        // With only n=1, the server adds result=1, and the native ad container is expected visible
        // with the banner gone.
        Files.writeString(dataFile, "n=1\n");
        MainActivity activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayoutNativeContainer));
        assertEquals(View.GONE, visibility(activity, R.id.adView));
        View nativeAd = ((LinearLayout) activity.findViewById(R.id.linearLayoutNative)).getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // The native ad view measures itself as its ad size in dp times density, so these read
        // back the size the activity asked for. For example, a 360dp-wide screen at density 2
        // would give 640 by 560 pixels.
        assertEquals(Math.round(280 * density), nativeAd.getMeasuredHeight());
        assertEquals(Math.round((activity.getResources().getConfiguration().screenWidthDp - 40) * density), nativeAd.getMeasuredWidth());
    }

    @Test
    @Config(qualifiers = "w1600dp")
    public void nativeAdIsAtMost1200Wide() throws IOException {
        Files.writeString(dataFile, "n=1\n");
        MainActivity activity = open();
        View nativeAd = ((LinearLayout) activity.findViewById(R.id.linearLayoutNative)).getChildAt(0);
        // At 1600dp the width less 40 would be 1560dp, so the expected width is the 1200dp cap.
        assertEquals(Math.round(1200 * activity.getResources().getDisplayMetrics().density), nativeAd.getMeasuredWidth());
    }

    /** Lets Picasso's threads and its batched deliveries on the paused main looper run until every view has its image. */
    private static void awaitImages(ImageView... views) throws InterruptedException {
        // Runs up to 100 rounds of a 20 ms sleep, for Picasso's own threads, and 200 ms of looper
        // time, for its delayed batched posts. It stops early once every view has an image and
        // never fails by itself, leaving that to the assertions after it.
        for (int i = 0; i < 100 && Arrays.stream(views).anyMatch(view -> view.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void showsTheContentFromTheServer() throws InterruptedException {
        MainActivity activity = open();
        TextView screenshots = activity.findViewById(R.id.textViewScreenshots);
        TextView videos = activity.findViewById(R.id.textViewVideos);
        assertEquals(View.VISIBLE, screenshots.getVisibility());
        assertEquals("Server shots", screenshots.getText().toString());
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals("Server videos", videos.getText().toString());
        ImageView s1 = activity.findViewById(R.id.imageViewS1);
        ImageView s2 = activity.findViewById(R.id.imageViewS2);
        ImageView v1 = activity.findViewById(R.id.imageViewV1);
        assertEquals(View.VISIBLE, s1.getVisibility());
        assertEquals(View.VISIBLE, s2.getVisibility());
        assertEquals(View.VISIBLE, v1.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.imageViewS3));
        assertEquals(View.GONE, visibility(activity, R.id.imageViewV2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.adViewB));
        assertEquals("n = 0 hides the loaded native ad", View.GONE, visibility(activity, R.id.linearLayoutNativeContainer));
        awaitImages(s1, s2, v1);
        assertNotNull(s1.getDrawable());
        assertNotNull(s2.getDrawable());
        assertNotNull(v1.getDrawable());
    }

    @Test
    public void bannerLoadsAndShowsWhenTheNativeAdFails() {
        // Ad loads decide at load time. Loads started in create see no network and fail, while a
        // load started after the network returns, before idle, fills.
        setNetwork(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        setNetwork(network);
        idle();
        MainActivity activity = controller.get();
        assertEquals(View.GONE, visibility(activity, R.id.linearLayoutNativeContainer));
        assertEquals(View.VISIBLE, visibility(activity, R.id.adView));
    }

    private static void assertNoContentShows(MainActivity activity) {
        for (int id : new int[] {R.id.textViewScreenshots, R.id.imageViewS1, R.id.textViewVideos, R.id.imageViewV1, R.id.adViewB}) {
            assertEquals(View.GONE, visibility(activity, id));
        }
    }

    @Test
    public void showsNoContentWithoutNetworkServerOrResult1() throws IOException {
        // Offline, setup queues no content task. The later cases reach the server but get result
        // 0, or reach no server once it is stopped, and the screen must show no content each time.
        setNetwork(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("no request without a network", 0, backgroundTasks.runAll());
        idle();
        assertNoContentShows(offline);
        setNetwork(network);

        // result=0 comes first and CONTENT has no result key, so the server keeps 0 instead of
        // adding 1.
        Files.writeString(dataFile, "result=0\n" + CONTENT);
        assertNoContentShows(open());

        server.stop();
        assertNoContentShows(open());
    }

    @Test
    public void videoThumbnailOpensItsVideo() {
        MainActivity activity = open();
        activity.findViewById(R.id.imageViewV1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected address is a fixed video site prefix followed by the v1 value from CONTENT.
        assertEquals("http://www.youtube.com/watch?v=first", intent.getDataString());
    }

    @Test
    public void notifyCheckBoxIsRestoredStoredAndShowsTheInterstitialWhenChecked() {
        // commit writes synchronously, so the activity created in open already sees n=1 and
        // restores the box checked.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("n", "1").commit();
        MainActivity activity = open();
        CheckBox notify = activity.findViewById(R.id.checkBoxNotify);
        assertTrue(notify.isChecked());
        // Unchecking stores 0 and shows nothing; checking again stores 1 and shows the
        // interstitial that loaded while open idled.
        notify.performClick();
        assertEquals("0", activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("n", null));
        assertEquals(0, interstitialsShown());
        notify.performClick();
        assertEquals("1", activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("n", null));
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void downloadButtonOpensTheStorePageAndShowsTheLoadedInterstitial() {
        MainActivity activity = open();
        activity.findViewById(R.id.buttonDownload).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.nintendo.zara", intent.getDataString());
        // The interstitial loaded while open idled, so this click can show it at once.
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void withNoInterstitialLoadedAClickLoadsOneAndShowsItOnceLoaded() {
        // Created offline, the activity's first interstitial load fails at idle. The first click
        // finds nothing loaded, and the ad is shown only once idle delivers a load that fills
        // because the network is back.
        setNetwork(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        setNetwork(network);
        activity.findViewById(R.id.buttonDownload).performClick();
        assertEquals(0, interstitialsShown());
        idle();
        assertEquals(1, interstitialsShown());
        // show clears the loaded flag and nothing is idled after this click, so no further ad can
        // be shown yet.
        activity.findViewById(R.id.buttonDownload).performClick();
        assertEquals("the shown ad is used up", 1, interstitialsShown());
    }
}
