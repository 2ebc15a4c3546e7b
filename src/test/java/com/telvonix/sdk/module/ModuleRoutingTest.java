/*
 * Checks how each TPF module picks and calls the facade registered for its numeric type, using
 * recording fakes. Each test registers fakes and calls init so the module binds them. It then
 * calls module methods and compares the exact ordered list of recorded calls; calls a module posts
 * to the main looper appear only after h.idle(). A null registration, or a fake that lists no
 * matching names, shows each module's fallback answer.
 */
package com.telvonix.sdk.module;

import static com.telvonix.sdk.module.Fakes.calls;
import static com.telvonix.sdk.module.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IAnalytics;
import com.telvonix.sdk.facade.IAudioComponent;
import com.telvonix.sdk.facade.IChannelDist;
import com.telvonix.sdk.facade.ICloudGame;
import com.telvonix.sdk.facade.IFusionPlatform;
import com.telvonix.sdk.facade.IGameComponents;
import com.telvonix.sdk.facade.IPayService;
import com.telvonix.sdk.facade.IPlatform;
import com.telvonix.sdk.facade.IPluginLogin;
import com.telvonix.sdk.facade.IShare;
import com.telvonix.sdk.facade.IUGC;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each module routes to the facade handed in for its type. */
@RunWith(RobolectricTestRunner.class)
public class ModuleRoutingTest {
    private GameHarness h;
    /**
     * Every fake records this argument as {"k":1}.
     */
    private final TPFSdkInfo info = new TPFSdkInfo().put("k", 1);

    @Before
    public void start() {
        h = GameHarness.start();
        // The call list is static and shared by all fakes, so it is emptied before every test.
        calls.clear();
    }

    private static void reg(int type, Object facade) {
        // Fakes are typed by their own facade interface and cast to IFacade here; registering null
        // leaves that type without a facade.
        FacadeLocator.getInstance().register(type, (com.telvonix.sdk.facade.IFacade) facade);
    }

    private static void initSingles() {
        for (TPFAbsModule<?> m : new TPFAbsModule<?>[]{TPFAudioComponent.getInstance(), TPFChannelDist.getInstance(),
                TPFCloudGame.getInstance(), TPFGameComponents.getInstance(), TPFUGC.getInstance(), TPFPayService.getInstance()}) {
            // Modules pick up their facade at init, so this runs after the registrations; the
            // fusion test re-runs init after re-registering for the same reason.
            m.init();
        }
    }

    private static void expect(String... expected) {
        // Compares the whole list in order, so an extra, missing or reordered call fails.
        assertEquals(Arrays.asList(expected), calls);
    }

    @Test
    public void analyticsReachesEveryFacadeAndTypedEventOnlyType5() {
        reg(5, fake(IAnalytics.class, "ta"));
        reg(55, fake(IAnalytics.class, "adj"));
        TPFAnalytics a = TPFAnalytics.getInstance();
        a.init();
        // The non-short-circuit & makes all six calls run even if one answers false; the fakes
        // answer true to boolean calls.
        assertTrue(a.login(info) & a.logout() & a.register(info) & a.pay(info) & a.order(info) & a.customEvent(info));
        a.customEvent("id", "name");
        // Each call reaches type 5 before type 55, and the two-argument customEvent reaches only
        // type 5.
        expect("ta.login[{\"k\":1}]", "adj.login[{\"k\":1}]", "ta.logout", "adj.logout",
                "ta.register[{\"k\":1}]", "adj.register[{\"k\":1}]", "ta.pay[{\"k\":1}]", "adj.pay[{\"k\":1}]",
                "ta.order[{\"k\":1}]", "adj.order[{\"k\":1}]", "ta.customEvent[{\"k\":1}]", "adj.customEvent[{\"k\":1}]",
                "ta.customEvent[id, name]");
    }

    @Test
    public void singleFacadeModulesForwardWhenSupportedAndPostWhereTheCodePosts() {
        // These fakes list only "" and still get the calls, while the next test's fakes listing
        // showWeb or createOrder get nothing, so these modules do not check support by that method
        // name.
        reg(65, fake(IAudioComponent.class, "audio", ""));
        reg(24, fake(IChannelDist.class, "dist", ""));
        reg(63, fake(ICloudGame.class, "cloud", ""));
        reg(17, fake(IGameComponents.class, "comp", ""));
        reg(57, fake(IUGC.class, "ugc", ""));
        reg(64, fake(IPayService.class, "paysvc", ""));
        initSingles();
        TPFAudioComponent.getInstance().play("a.mp3");
        assertEquals("dist.getChannelId", TPFChannelDist.getInstance().getChannelId());
        assertEquals("dist.getAttribution", TPFChannelDist.getInstance().getAttribution());
        TPFCloudGame.getInstance().sendMessageFromCloudGame("act", "val");
        assertEquals("cloud.getCloudGameLaunchScene", TPFCloudGame.getInstance().getCloudGameLaunchScene());
        // The true comes from the fake's boolean answer.
        assertTrue(TPFCloudGame.getInstance().isRunningCloud());
        TPFGameComponents.getInstance().showWeb("page");
        TPFGameComponents.getInstance().getCustomerServiceConfig();
        TPFUGC.getInstance().recordScreen(5);
        TPFUGC.getInstance().openGameAlbum();
        TPFPayService.getInstance().queryOrderAfterPay(3, "o1", "ext");
        TPFPayService.getInstance().createOrder(info);
        // showWeb and recordScreen wait for the main thread
        expect("audio.play[a.mp3]", "dist.getChannelId", "dist.getAttribution", "cloud.sendMessageFromCloudGame[act, val]",
                "cloud.getCloudGameLaunchScene", "cloud.isRunningCloud", "comp.getCustomerServiceConfig",
                "ugc.openGameAlbum", "paysvc.queryOrderAfterPay[3, o1, ext]", "paysvc.createOrder[{\"k\":1}]");
        // Cleared so the next comparison holds only the calls that were waiting on the main
        // looper.
        calls.clear();
        h.idle();
        expect("comp.showWeb[page]", "ugc.recordScreen[5]");
    }

    @Test
    public void singleFacadeModulesGiveTheirFallbacksWithoutFacadeOrSupport() {
        // Audio, cloud game and UGC are left without a facade, while the other three get fakes
        // whose lists do not satisfy their modules' support checks.
        reg(65, null);
        reg(24, fake(IChannelDist.class, "dist"));
        reg(63, null);
        reg(17, fake(IGameComponents.class, "comp", "showWeb"));
        reg(57, null);
        reg(64, fake(IPayService.class, "paysvc", "createOrder"));
        initSingles();
        TPFAudioComponent.getInstance().stop();
        // Without support the channel id falls back to null but attribution to "", and the cloud
        // game answers "", false and "mobile".
        assertNull(TPFChannelDist.getInstance().getChannelId());
        assertEquals("", TPFChannelDist.getInstance().getAttribution());
        assertEquals("", TPFCloudGame.getInstance().getCloudGameLaunchInfo());
        assertFalse(TPFCloudGame.getInstance().isRunningCloud());
        assertEquals("mobile", TPFCloudGame.getInstance().getCloudGameLaunchScene());
        TPFCloudGame.getInstance().registerMessageToCloudGame();
        TPFGameComponents.getInstance().showWeb("page");
        TPFUGC.getInstance().screenshotShare("s");
        TPFPayService.getInstance().createOrder(info);
        // Runs posted work too, so the empty list also covers calls that would have been posted.
        h.idle();
        expect();
    }

    @Test
    public void fusionPlatformChecksItsNamedMethods() {
        reg(27, fake(IFusionPlatform.class, "fusion", "login"));
        TPFFusionPlatform f = TPFFusionPlatform.getInstance();
        f.init();
        f.login(1, info);
        f.share("t");
        f.pay(2, info);
        f.isShareEnable();
        assertFalse(f.openMiniProgram(2, "{}"));
        assertEquals("", f.getShareReward(1));
        // The fake lists login, yet nothing is recorded yet: login is posted, and share, pay and
        // isShareEnable are dropped because they are not listed.
        expect();
        h.idle();
        expect("fusion.login[1, {\"k\":1}]");

        calls.clear();
        // Registering a new fake and calling init again rebinds the module; this one lists "", pay
        // and isShareEnable but not login.
        reg(27, fake(IFusionPlatform.class, "fusion", "", "pay", "isShareEnable"));
        f.init();
        f.login(1, info);
        f.pay(2, info);
        f.isShareEnable();
        assertTrue(f.openMiniProgram(2, "{}"));
        f.onCreateOrderSuccess(4, info);
        h.idle();
        // login is now dropped; isShareEnable, openMiniProgram and onCreateOrderSuccess run at
        // once, and pay, being posted, lands last after idle.
        expect("fusion.isShareEnable", "fusion.openMiniProgram[2, {}]", "fusion.onCreateOrderSuccess[4, {\"k\":1}]",
                "fusion.pay[2, {\"k\":1}]");
    }

    @Test
    public void platformRoutesByIdAndMethodSupport() {
        reg(28, fake(IPlatform.class, "qq", "login"));
        reg(29, fake(IPlatform.class, "wechat", "share", "miniProgram"));
        TPFPlatform p = TPFPlatform.getInstance();
        p.init();
        // The qq fake lists login, so it is called; the wechat fake does not, so its login is
        // dropped.
        p.login(TPFPlatform.PLATFORM_ID_QQ, info);
        p.login(TPFPlatform.PLATFORM_ID_WECHAT, info);
        // loginCallback and logout reach their facade though neither fake lists them, so these two
        // are forwarded without a support check.
        p.loginCallback(TPFPlatform.PLATFORM_ID_WECHAT, info);
        p.logout(TPFPlatform.PLATFORM_ID_QQ, info);
        p.share(TPFPlatform.PLATFORM_ID_QQ, info);
        p.share(TPFPlatform.PLATFORM_ID_WECHAT, info);
        // No fake is registered for the ALI id here, and id 99 matches no platform, so both calls
        // record nothing.
        p.pay(TPFPlatform.PLATFORM_ID_ALI, info);
        p.login(99, info);
        // wechat lists miniProgram, the name checked for openMiniProgram, so it answers true; qq
        // does not list it and gets false without a recorded call.
        assertTrue(p.openMiniProgram(TPFPlatform.PLATFORM_ID_WECHAT, info));
        assertFalse(p.openMiniProgram(TPFPlatform.PLATFORM_ID_QQ, info));
        expect("qq.login[{\"k\":1}]", "wechat.loginCallback[{\"k\":1}]", "qq.logout[{\"k\":1}]",
                "wechat.share[{\"k\":1}]", "wechat.openMiniProgram[{\"k\":1}]");
    }

    @Test
    public void pluginLoginRoutesByLoginTypeAndPluginName() {
        // Type 18 is left without a facade; only the taptap and hykb types have fakes.
        reg(18, null);
        reg(23, fake(IPluginLogin.class, "taptap"));
        reg(58, fake(IPluginLogin.class, "hykb"));
        TPFPluginLogin p = TPFPluginLogin.getInstance();
        p.init();
        // login(1) reaches taptap and login(2) hykb, while 0 and 7 record nothing.
        p.login(1);
        p.login(2);
        p.login(0);
        p.login(7);
        assertTrue(p.isSupportMethod(TPFPluginLogin.TAPTAP) && p.isSupportMethod(TPFPluginLogin.HYKB));
        // A plugin name counts as supported only when its facade is present, and a method name
        // such as login is not accepted.
        assertFalse(p.isSupportMethod(TPFPluginLogin.ONEKEY) || p.isSupportMethod("login"));
        assertTrue(p.isLogin(2));
        // isLogin(2) asks the hykb fake, which answers true; isLogin(0) answers false without a
        // call.
        assertFalse(p.isLogin(0));
        p.loginCallback(info, 4);
        p.logout();
        // loginCallback with 4 goes to hykb as onLoginCallback, and logout goes to both plugin
        // facades, taptap first.
        expect("taptap.login", "hykb.login", "hykb.isLogin", "hykb.onLoginCallback[{\"k\":1}]", "taptap.logout", "hykb.logout");
    }

    @Test
    public void shareRoutesQqPlatformsToQqAndWechatPlatformsToWechat() {
        reg(47, fake(IShare.class, "qq"));
        reg(48, fake(IShare.class, "wechat"));
        TPFShare.getInstance().init();
        // The platform field in the JSON picks the facade: 4 and 5 go to qq, 1 and 6 to wechat,
        // and 7 to neither, so it records nothing.
        TPFShare.getInstance().share("{\"platform\":\"4\"}");
        TPFShare.getInstance().share("{\"platform\":\"1\"}");
        TPFShare.getInstance().share("{\"platform\":\"5\"}");
        TPFShare.getInstance().share("{\"platform\":\"6\"}");
        TPFShare.getInstance().share("{\"platform\":\"7\"}");
        expect("qq.share[{\"platform\":\"4\"}]", "wechat.share[{\"platform\":\"1\"}]",
                "qq.share[{\"platform\":\"5\"}]", "wechat.share[{\"platform\":\"6\"}]");
    }
}
