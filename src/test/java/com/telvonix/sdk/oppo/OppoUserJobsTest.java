/*
 * Runs the OPPO account jobs through TPFUser against GameCenterSDK and the TPF test server.
 * Results are read from the harness and request bodies from the server. Each test starts a harness
 * with the privacy agreement accepted and resets the shared GameCenterSDK singleton to one
 * signed-in account, so state set by one test does not carry into the next. Results are matched by
 * kind and, for common events, by key, and h.results is cleared before a call so await returns
 * that call's answer. The review dialog tests install store packages into Robolectric's package
 * manager and inspect the activity that gets started.
 */
package com.telvonix.sdk.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.login.TPFLogin;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The OPPO account jobs as a game runs them through TPFUser, against the two stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OppoUserJobsTest {
    /**
     * The key by which real-name and anti-addiction results are matched.
     */
    private static final String RN = "CommonEventKey_RealName";
    private final TPFUser user = TPFUser.getInstance();
    private final GameCenterSDK gc = GameCenterSDK.getInstance();
    private GameHarness h;

    @Before
    public void start() {
        h = GameHarness.start().agree();
        // GameCenterSDK is a singleton, so the account, failures and reports set by an earlier
        // test are cleared here.
        gc.reset();
        gc.setAccount("ssoid-1", "gc-token-1", "Ann");
    }

    private GameHarness.Result login() {
        // Clearing first makes await return this login's result, not one left by an earlier call.
        h.results.clear();
        user.login();
        return h.await("login", null);
    }

    private static JSONObject lastBody(String path) throws Exception {
        List<String> bodies = GameHarness.server().bodies(path);
        // The last body is the request made by the step just run.
        return new JSONObject(bodies.get(bodies.size() - 1));
    }

    @Test
    public void loginReachesTheGameThroughTheTpfServer() throws Exception {
        GameHarness.Result r = login();
        // Code 4 is a successful login, carrying the channel uid and the user id and token
        // TPFLogin now holds.
        assertEquals(4, r.code);
        assertEquals("success", r.msg);
        assertEquals("ssoid-1", r.info.getString("ChannelUid"));
        assertEquals(TPFLogin.getInstance().getUserId(), r.info.getString("UserId"));
        assertEquals(TPFLogin.getInstance().getToken(), r.info.getString("Token"));
        assertTrue(TPFLogin.getInstance().isLogin());
        // login_data is itself a JSON string, and its SdkLoginDetail is another, so it is parsed
        // twice to reach the token and ssoid sent to the server.
        JSONObject sent = new JSONObject(new JSONObject(lastBody("/auth/channelAuth").getString("login_data"))
                .getString("SdkLoginDetail"));
        assertEquals("gc-token-1", sent.getString("token"));
        assertEquals("ssoid-1", sent.getString("ssoid"));
    }

    @Test
    public void loginFailuresReachTheGameAsCode5() {
        // The game center's own error reaches the game as code 5, with 2001 passed on as the
        // string SdkErrCode.
        gc.setLoginFailure(2001, "player left login");
        GameHarness.Result r = login();
        assertEquals(5, r.code);
        assertEquals("player left login", r.msg);
        assertEquals("2001", r.info.getString("SdkErrCode"));
        assertEquals("player left login", r.info.getString("SdkErrMsg"));

        // a token reply without a token: nothing goes to the TPF server
        gc.setLoginFailure(0, null);
        gc.setAccount("ssoid-2", null, "Bo");
        // Counted before the login so the check below shows no new channelAuth request was made.
        int auths = GameHarness.server().bodies("/auth/channelAuth").size();
        r = login();
        assertEquals(5, r.code);
        // A null token fails on the client with -1 and a message starting with json parse error.
        assertEquals("-1", r.info.getString("SdkErrCode"));
        assertTrue(r.info.getString("SdkErrMsg").startsWith("json parse error"));
        assertEquals(auths, GameHarness.server().bodies("/auth/channelAuth").size());

        // the TPF server refuses an empty token
        gc.setAccount("ssoid-3", "", "Cy");
        r = login();
        assertEquals(5, r.code);
        // An empty token does reach the server, and its refusal comes back as SdkErrCode 1 with
        // the server's message.
        assertEquals("1", r.info.getString("SdkErrCode"));
        assertEquals("invalid login data", r.info.getString("SdkErrMsg"));
    }

    @Test
    public void roleReportGoesToTheGameCenter() {
        login();
        user.submitExtraData(new TPFSdkInfo().put("type", "enterServer").put("RoleId", "r9").put("RoleName", "Ann")
                .put("ServerId", "s1").put("ServerName", "North").put("RoleLevel", "12"));
        ReportUserGameInfoParam p = gc.reports().get(0);
        assertEquals("r9", p.getRoleId());
        assertEquals("Ann", p.getRoleName());
        assertEquals(12, p.getRoleLevel());
        assertEquals("s1", p.getRealmId());
        assertEquals("North", p.getRealmName());
    }

    @Test
    public void emptyRoleFieldsGetDefaultsAndPatternMinus1ReportsOnlyReportRoleInfo() {
        login();
        user.submitExtraData(new TPFSdkInfo().put("type", "levelUp").put("RoleName", ""));
        ReportUserGameInfoParam p = gc.reports().get(0);
        // The empty RoleName and every field left out become "default", and the missing level
        // becomes 0.
        assertEquals("default", p.getRoleId());
        assertEquals("default", p.getRoleName());
        assertEquals(0, p.getRoleLevel());
        assertEquals("default", p.getRealmId());
        assertEquals("default", p.getRealmName());

        // a user facade made after the agreement reads the settings at once
        TPFSdk.getInstance().getTpfConfig().put("tpf_payment_pattern", -1);
        new OppoUser(h.activity);
        user.submitExtraData(new TPFSdkInfo().put("type", "enterServer").put("RoleId", "r9").put("RoleName", "Ann"));
        // Under pattern -1 enterServer is no longer reported, so the count stays at the one
        // levelUp report.
        assertEquals(1, gc.reports().size());
        user.submitExtraData(new TPFSdkInfo().put("type", "reportRoleInfo").put("RoleId", "r9").put("RoleName", "Ann")
                .put("Score", 300));
        // reportRoleInfo is reported; its missing realm id and chapter become "0" while the realm
        // name is still "default", and Score 300 lands in the game info as pointValue.
        p = gc.reports().get(1);
        assertEquals("r9", p.getRoleId());
        assertEquals(0, p.getRoleLevel());
        assertEquals("0", p.getRealmId());
        assertEquals("default", p.getRealmName());
        assertEquals("0", p.getChapter());
        assertEquals(300, p.getGameInfo().get("pointValue").intValue());
    }

    @Test
    public void exitReportsCode33OnlyWhenThePlayerLeaves() {
        user.exit();
        // By default the player confirms leaving and the game gets code 33.
        assertEquals(33, h.await("exit", null).code);
        gc.setExitConfirmed(false);
        h.results.clear();
        user.exit();
        // Runs posted work so an exit result, had one been sent, would be in the list.
        h.idle();
        assertTrue(h.all("exit").isEmpty());
    }

    @Test
    public void realNameSendsTheVerifiedAgeWithCallType() throws Exception {
        login();
        gc.setVerifiedAge(20);
        h.results.clear();
        user.realNameRegister(new TPFSdkInfo());
        GameHarness.Result r = h.await("common", RN);
        assertEquals(0, r.code);
        // Age 20 counts as adult.
        assertTrue(r.info.getBoolean("adult"));
        JSONObject sent = lastBody("/channel/identityS");
        // realNameRegister sends callType "1", with the age inside the extra JSON string.
        assertEquals("1", sent.getString("callType"));
        assertEquals(20, new JSONObject(sent.getString("extra")).getInt("age"));
        assertEquals(TPFLogin.getInstance().getUserId(), sent.getString("user_id"));
    }

    @Test
    public void antiAddictionLooksUpTheAgeOnceAndAFailedLookupSendsMinus1() throws Exception {
        login();
        gc.setVerifiedAge(17);
        user.realNameRegister(new TPFSdkInfo());
        h.await("common", RN);
        // null makes the next age lookup fail.
        gc.setVerifiedAge(null);
        h.results.clear();
        user.queryAntiAddiction(new TPFSdkInfo());
        h.await("common", RN);
        // The failed lookup sends age -1.
        assertEquals(-1, new JSONObject(lastBody("/channel/identityS").getString("extra")).getInt("age"));

        gc.setVerifiedAge(30);
        h.results.clear();
        user.queryAntiAddiction(new TPFSdkInfo());
        h.await("common", RN);
        // The second query does not look up again and still sends -1 although the age is now 30.
        assertEquals(-1, new JSONObject(lastBody("/channel/identityS").getString("extra")).getInt("age"));
        // doGetVerifiedInfo ran twice: once for realNameRegister and once for the first query.
        assertEquals(2, Collections.frequency(gc.calls(), "doGetVerifiedInfo"));
    }

    @Test
    public void userInfoAnswersTheSignedInPlayerOrMinus1() {
        login();
        h.results.clear();
        user.getUserInfo();
        GameHarness.Result r = h.await("common", "CommonEventKey_GetUserInfo");
        assertEquals(0, r.code);
        assertEquals("ssoid-1", r.info.getString("ssoid"));
        assertEquals("Ann", r.info.getString("nickName"));

        // reset clears the account, so the game center answers not signed in.
        gc.reset(); // signed out
        h.results.clear();
        user.getUserInfo();
        r = h.await("common", "CommonEventKey_GetUserInfo");
        assertEquals(-1, r.code);
        // The result code is -1 and the error code is ERR_NOT_SIGNED_IN as a string.
        assertEquals(String.valueOf(GameCenterSDK.ERR_NOT_SIGNED_IN), r.info.getString("SdkErrCode"));
        assertEquals("not signed in", r.info.getString("SdkErrMsg"));
    }

    @Test
    public void communityGameCenterAndAccountCenter() {
        gc.setForumUrl("https://forum.test/g1");
        user.jumpToCommunity();
        GameHarness.Result r = h.await("common", "CommonEventKey_OPEN_COMMUNITY");
        assertEquals(0, r.code);
        // The forum URL comes back as the message; with no URL the result code is -1.
        assertEquals("https://forum.test/g1", r.msg);
        gc.setForumUrl(null);
        h.results.clear();
        user.jumpToCommunity();
        assertEquals(-1, h.await("common", "CommonEventKey_OPEN_COMMUNITY").code);

        assertTrue(user.openGameCenter());
        // openGameCenter starts an intent aimed at the game center package, and showAccountCenter
        // one carrying the launch action.
        assertEquals(GameCenterSDK.GAME_CENTER_PACKAGE, nextStarted().getPackage());
        assertTrue(user.showAccountCenter());
        assertEquals(GameCenterSDK.ACTION_LAUNCH_GAME_CENTER, nextStarted().getAction());

        assertFalse(user.isFromGameCenter());
        TPFSdk.getInstance().getLaunchIntent().putExtra(GameCenterSDK.EXTRA_FROM_GAME_CENTER, true);
        // isFromGameCenter reads the launch intent each time, so adding the extra now changes its
        // answer.
        assertTrue(user.isFromGameCenter());
    }

    private Intent nextStarted() {
        // Robolectric records activities started from the application; this takes the oldest not
        // yet taken and gives null when none is left.
        return shadowOf(h.activity.getApplication()).getNextStartedActivity();
    }

    private void store(String pkg, long versionCode) {
        // Adds a store app with the given version code, so the store choice follows what is
        // installed and at which version.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        shadowOf(h.activity.getPackageManager()).installPackage(info);
    }

    private Dialog review() {
        user.reviewApp();
        // The dialog appears only after idle, so posted work must run before it is read.
        h.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void reviewDialogOpensTheStoreCommentPage() {
        store("com.heytap.market", 84000);
        Dialog d = review();
        // With com.heytap.market at 84000 the dialog shows the tips icon.
        assertTrue(d instanceof OppoReviewDialog && d.isShowing());
        ImageView icon = d.findViewById(R.id.iv_review_tips);
        assertEquals(R.drawable.tpf_icon_review_tips_yqqs, shadowOf(icon.getDrawable()).getCreatedFromResId());
        d.findViewById(R.id.btn_review).performClick();
        // The review button dismisses the dialog and opens the store's comment page for this app's
        // package as an oaps URI.
        assertFalse(d.isShowing());
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("com.heytap.market", i.getPackage());
        assertEquals("oaps://mk/developer/comment?pkg=" + h.activity.getPackageName(), i.getDataString());
    }

    @Test
    public void storeChoiceCloseButtonAndOtherAppIds() {
        store("com.heytap.market", 83999);
        store("com.oppo.market", 84000);
        review().findViewById(R.id.btn_review).performClick();
        // com.heytap.market at 83999 is too low where 84000 was enough above, so com.oppo.market
        // is chosen.
        assertEquals("com.oppo.market", nextStarted().getPackage());

        shadowOf(h.activity.getPackageManager()).removePackage("com.oppo.market");
        review().findViewById(R.id.btn_review).performClick();
        // With the oppo store gone and the heytap one too old, the button opens nothing.
        assertNull(nextStarted());

        store("com.oppo.market", 84000);
        Dialog d = review();
        d.findViewById(R.id.btn_close_review).performClick();
        assertFalse(d.isShowing());
        // The close button dismisses without opening a store.
        assertNull(nextStarted());

        TPFSdk.getInstance().getTpfConfig().put("tpf_app_id", 1000012);
        d = review();
        assertTrue(d.isShowing());
        // Under tpf_app_id 1000012 the dialog still shows, but without the tips icon.
        assertNull(((ImageView) d.findViewById(R.id.iv_review_tips)).getDrawable());
        d.dismiss();
        TPFSdk.getInstance().getTpfConfig().put("tpf_app_id", 1000001);
        // Under 1000001 no new dialog is shown, so the latest dialog is still the dismissed one.
        assertSame(d, review());
    }
}
