/*
 * Exercises the ad path after agreement, with one AdId per test because the ad SDK keeps ads by
 * AdId for the whole JVM. It covers banner placement and close, interstitial auto-show, reward
 * video, native ad binding, error codes, the phone-permission request, and TPFAd's routing to
 * facades by platform. Each test asserts the exact code sequence per AdId, so an extra or
 * reordered callback fails it. The last test registers FakeAd facades that record calls instead of
 * showing ads.
 */
package com.telvonix.sdk.ad;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.telvonix.sdk.ad.AdGame.codes;
import static com.telvonix.sdk.ad.AdGame.extra;
import static com.telvonix.sdk.ad.AdGame.last;
import static com.telvonix.sdk.ad.AdGame.later;
import static com.telvonix.sdk.ad.AdGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultAd;
import com.telvonix.sdk.module.TPFAd;
import com.telvonix.sdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3 to 7. The ad SDK keeps its ads by AdId for the whole JVM, so each test has its own. */
@RunWith(RobolectricTestRunner.class)
public class OppoAdJobsTest {
    private final TPFAd ad = TPFAd.getInstance();

    @Test
    public void bannerSitsAtBottomCentreShowsAndCloses() throws Exception {
        GameHarness h = GameHarness.start().agree();
        assertTrue(ad.isSupportMethod(TPFAd.METHOD_NAME_LOAD_AD));
        ad.loadAd(2, extra("AdId", "banner-1"));
        assertEquals(List.of(10030), codes(h, "banner-1"));
        // The load alone attaches no view described "ad"; the banner only appears on showAd.
        assertNull(view(h, "ad"));
        ad.showAd(2, extra("AdId", "banner-1"));
        assertEquals(List.of(10030, 10031), codes(h, "banner-1"));
        // The described view sits two levels below the banner view, and the banner's parent is the
        // container that carries the margins.
        View banner = (View) view(h, "ad").getParent().getParent();
        ViewGroup container = (ViewGroup) banner.getParent();
        // The default size is 300 by 57 dp, converted with dip2px before comparing.
        int width = ResourceUtils.dip2px(300);
        int height = ResourceUtils.dip2px(57);
        assertEquals(width, banner.getLayoutParams().width);
        assertEquals(height, banner.getLayoutParams().height);
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // Centred and flush with the bottom. For example, on a 320 by 470 px screen at 1 px per
        // dp, leftMargin is (320 - 300) / 2 = 10 and topMargin is 470 - 57 = 413.
        assertEquals((ResourceUtils.getScreenWidth(h.activity) - width) / 2, place.leftMargin);
        assertEquals(ResourceUtils.getScreenHeight(h.activity) - height, place.topMargin);

        ad.closeAd(2, extra("AdId", "banner-1"));
        assertEquals(List.of(10030, 10031, 10035), codes(h, "banner-1"));
        // Closing leaves the container in place, but empty and GONE.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void bannerTakesTheGivenPlace() throws Exception {
        GameHarness h = GameHarness.start().agree();
        // Explicit PosX, PosY, Width and Height given at load replace the centred default and are
        // expected back as the exact margins and size.
        ad.loadAd(2, extra("AdId", "banner-2", "PosX", 11, "PosY", 22, "Width", 333, "Height", 44));
        h.idle();
        // The show's extra carries no place, so the place given at load time is the one used.
        ad.showAd(2, extra("AdId", "banner-2"));
        assertEquals(List.of(10030, 10031), codes(h, "banner-2"));
        View banner = (View) view(h, "ad").getParent().getParent();
        ViewGroup.MarginLayoutParams place =
                (ViewGroup.MarginLayoutParams) ((View) banner.getParent()).getLayoutParams();
        assertEquals(11, place.leftMargin);
        assertEquals(22, place.topMargin);
        assertEquals(333, banner.getLayoutParams().width);
        assertEquals(44, banner.getLayoutParams().height);
    }

    @Test
    public void interstitialAutoShowsAndRewardVideoPlaysToItsReward() throws Exception {
        GameHarness h = GameHarness.start().agree();
        // AutoShow makes the load also show the interstitial, so the load alone yields two codes.
        ad.loadAd(3, extra("AdId", "inter-1", "AutoShow", true));
        assertEquals(List.of(10030, 10031), codes(h, "inter-1"));
        // Clicking the view described "close" is how these tests dismiss an ad.
        view(h, "close").performClick();
        assertEquals(List.of(10030, 10031, 10035), codes(h, "inter-1"));

        ad.loadAd(5, extra("AdId", "video-1", "CpExtra", "level 3"));
        // A show straight after the load reports 10037 ahead of the load's 10030, so a second
        // showAd is needed before 10031 appears.
        ad.showAd(5, extra("AdId", "video-1"));
        assertEquals(List.of(10037, 10030), codes(h, "video-1"));
        ad.showAd(5, extra("AdId", "video-1"));
        assertEquals(10031, (int) last(h, "video-1").code);
        // Fifteen seconds of looper time let the video run before the close, which adds 10033 and
        // 10034 between the show and the close.
        later(15);
        view(h, "close").performClick();
        assertEquals(List.of(10037, 10030, 10031, 10033, 10034, 10035), codes(h, "video-1"));
        // CpExtra given only at load is still carried in the adInfo of the last result.
        assertEquals("level 3", last(h, "video-1").adInfo.getString("CpExtra"));
    }

    @Test
    public void nativeAdBindsTheGameViewsByName() throws Exception {
        GameHarness h = GameHarness.start().agree();
        // Builds the game's own native layout: a hidden container holding a title TextView and a
        // privacy view, attached to the content view, for the SDK to fill and reveal.
        NativeAdvanceContainer box = new NativeAdvanceContainer(h.activity);
        TextView title = new TextView(h.activity);
        title.setId(android.R.id.title);
        box.addView(title);
        View privacy = new View(h.activity);
        privacy.setId(android.R.id.icon);
        box.addView(privacy);
        box.setVisibility(View.GONE);
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(box);

        // The container goes to loadAd. PrivacyViewName is given in package:id/name form and must
        // find the icon view, as the click listener checked below shows.
        ad.loadAd(4, box, extra("AdId", "native-1", "PrivacyViewName", "android:id/icon"));
        // AdContent is a JSON string inside adInfo, so it is parsed a second time.
        JSONObject content = new JSONObject(last(h, "native-1").adInfo.getString("AdContent"));
        assertEquals("Ad native-1", content.getString("Title"));
        assertEquals("About Ad native-1", content.getString("Desc"));
        assertEquals("Open", content.getString("BtnText"));
        assertTrue(content.getString("ImgUrl").endsWith("/native-1/image.png"));
        assertTrue(content.getString("IconUrl").endsWith("/native-1/icon.png"));
        assertEquals("native-1 app", content.getJSONObject("AdElement").getString("AdAppName"));
        // At load only the privacy view gets a click listener; the title gets one only once showAd
        // names it clickable.
        assertTrue(privacy.hasOnClickListeners());
        assertFalse(title.hasOnClickListeners());

        // A ClickableViewName that matches no view leaves this message, and it is the 10036 in the
        // sequence below.
        ad.showAd(4, extra("AdId", "native-1", "ClickableViewName", "no_such_view"));
        assertEquals("not find click view", last(h, "native-1").msg);
        ad.showAd(4, extra("AdId", "native-1", "ClickableViewName", "android:id/title"));
        h.idle();
        // isShown needs the box and all its parents visible, so this shows that showAd made the
        // GONE box visible.
        assertTrue(box.isShown());
        title.performClick();
        ad.closeAd(4, extra("AdId", "native-1"));
        assertEquals(List.of(10030, 10036, 10031, 10032, 10035), codes(h, "native-1"));
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void unknownAdsTypesAndFailedRequestsAreReported() throws Exception {
        GameHarness h = GameHarness.start().agree();
        // Show and close of an AdId that was never loaded report 10036 and 10038.
        ad.showAd(3, extra("AdId", "never"));
        ad.closeAd(3, extra("AdId", "never"));
        assertEquals(List.of(10036, 10038), codes(h, "never"));
        // Type 7, unlike types 1 to 5 used in these tests, is answered with 10036 alone.
        ad.loadAd(7, extra("AdId", "odd"));
        assertEquals(List.of(10036), codes(h, "odd"));

        ad.loadAd(3, extra("AdId", "inter-2"));
        // As with the video, an immediate show reports 10037 ahead of the load's 10030.
        ad.showAd(3, extra("AdId", "inter-2"));
        assertEquals(List.of(10037, 10030), codes(h, "inter-2"));
        // An empty AdId makes the request fail with the ad SDK's code in SdkErrCode; AdGame
        // matches it under the empty id.
        ad.loadAd(3, extra("AdId", ""));
        assertEquals(List.of(10037), codes(h, ""));
        assertEquals("40001", last(h, "").info.getString("SdkErrCode"));

        ad.loadAd(5, extra("AdId", "video-2"));
        // Destroying straight after the load means the only result for this id is the show's
        // 10037; neither the load nor the destroy adds one.
        ad.destroyAd(5, extra("AdId", "video-2"));
        ad.showAd(5, extra("AdId", "video-2"));
        assertEquals(List.of(10037), codes(h, "video-2"));
    }

    @Test
    public void missingPhonePermissionIsAskedForBeforeTheLoad() throws Exception {
        GameHarness h = GameHarness.start().agree();
        // The config flag turns the READ_PHONE_STATE check on, and SDK_INT is forced to P because
        // runtime permission requests apply only from API 23.
        TPFSdk.getInstance().getTpfConfig().put("Oppo_Ad_Permission", true);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ad.loadAd(3, extra("AdId", "perm-1"));
            // The load waits on the permission request and reports nothing yet.
            assertEquals(List.of(), codes(h, "perm-1"));
            assertEquals(READ_PHONE_STATE,
                    shadowOf(h.activity).getLastRequestedPermission().requestedPermissions[0]);
            String[] asked = {READ_PHONE_STATE};
            // The activity's callback is driven by hand; a denial ends the load with "lack
            // permission" and no 10030.
            h.activity.onRequestPermissionsResult(1024, asked, new int[]{PERMISSION_DENIED});
            assertEquals("lack permission", last(h, "perm-1").msg);
            assertFalse(codes(h, "perm-1").contains(10030));
            // The permission is granted both in the shadow application and in the callback's
            // results, so a check by either route sees it granted.
            shadowOf(h.activity.getApplication()).grantPermissions(READ_PHONE_STATE);
            h.activity.onRequestPermissionsResult(1024, asked, new int[]{PERMISSION_GRANTED});
            assertEquals(10030, last(h, "perm-1").code);

            // A native ad keeps its container through the permission request of a new Activity.
            shadowOf(h.activity.getApplication()).denyPermissions(READ_PHONE_STATE);
            // A second harness starts a new activity; perm-2's load then waits on that activity's
            // request and must still use its container after the grant.
            h = GameHarness.start();
            TPFSdk.getInstance().getTpfConfig().put("Oppo_Ad_Permission", true);
            ad.loadAd(4, new NativeAdvanceContainer(h.activity), extra("AdId", "perm-2"));
            h.idle();
            shadowOf(h.activity.getApplication()).grantPermissions(READ_PHONE_STATE);
            h.activity.onRequestPermissionsResult(1024, asked, new int[]{PERMISSION_GRANTED});
            assertEquals(10030, last(h, "perm-2").code);
        } finally {
            // SDK_INT is a static field shared by every test in the JVM, so it is restored even
            // when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void tpfAdRoutesByPlatform() throws Exception {
        GameHarness h = GameHarness.start();
        FakeAd oppo = new FakeAd(8);
        FakeAd second = new FakeAd(44);
        FacadeLocator.getInstance().register(8, oppo);
        FacadeLocator.getInstance().register(44, second);
        // init runs after the fakes are registered, so TPFAd routes to them.
        ad.init();
        ad.loadAd(3, extra("AdId", "r"));
        ad.showAd(3, extra("AdId", "r", "platform", 1));
        ad.closeAd(3, extra("AdId", "r", "platform", 3));
        ad.clickAd(extra("AdId", "r", "platform", 2));
        ad.destroyAd(3, extra("AdId", "r", "platform", 0));
        // Runs anything the calls posted before the recorded calls are compared.
        h.idle();
        ad.initAd();
        ad.customizeAdRule("rule");
        // Expected routing: no platform and platform 2 go to facade 44, and platform 0 and initAd
        // go to facade 8. Platforms 1 and 3, and customizeAdRule, reach neither fake.
        assertEquals(List.of("loadAd", "clickAd"), second.calls);
        assertEquals(List.of("destroyAd", "initAd"), oppo.calls);
        // getAdPosId is answered by facade 44, given FakeAd's type-adType format.
        assertEquals("44-3", ad.getAdPosId(3));

        FakeAd third = new FakeAd(45);
        FacadeLocator.getInstance().register(45, third);
        ad.init();
        // With facade 45 registered and init run again, customizeAdRule reaches that facade.
        ad.customizeAdRule("rule");
        assertEquals(List.of("customizeAdRule rule"), third.calls);
    }

    /**
     * Records each call by name; the boolean methods return true from List.add, and getAdPosId
     * reveals which facade answered.
     */
    private static final class FakeAd extends TPFDefaultAd {
        final int type;
        final List<String> calls = new ArrayList<>();

        FakeAd(int type) {
            super(null);
            this.type = type;
        }

        @Override
        public boolean loadAd(int adType, TPFSdkInfo info) {
            return calls.add("loadAd");
        }

        @Override
        public boolean showAd(int adType, TPFSdkInfo info) {
            return calls.add("showAd");
        }

        @Override
        public boolean closeAd(int adType, TPFSdkInfo info) {
            return calls.add("closeAd");
        }

        @Override
        public boolean clickAd(TPFSdkInfo info) {
            return calls.add("clickAd");
        }

        @Override
        public boolean destroyAd(int adType, TPFSdkInfo info) {
            return calls.add("destroyAd");
        }

        @Override
        public void initAd() {
            calls.add("initAd");
        }

        @Override
        public void customizeAdRule(String rule) {
            calls.add("customizeAdRule " + rule);
        }

        @Override
        public String getAdPosId(int adType) {
            return type + "-" + adType;
        }
    }
}
