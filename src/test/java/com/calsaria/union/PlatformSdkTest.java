/*
 * Drives the PhoneTerrace_SDK bridge and the platform adapter behind it under Robolectric,
 * checking sign-in, sign-out, account switch, payment, update check, exit, confirm dialogs, game
 * logs, the assistant menu and lifecycle forwarding. The platform's sign-in is an AlertDialog
 * holding an EditText; answerSignIn types into the latest one and presses a button, and signIn
 * wraps that for callback id 1. Results are read from lua(), from toasts and from the log tags
 * "SsjjFNLogManager" and "Ssjjsy", usually from their ends because earlier steps also log there.
 */
package com.calsaria.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.SparseArray;
import android.widget.EditText;

import com.lanvelor.evdevan.core.SsjjEVDEVAN;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.platform.FNAdapter4399;
import com.lanvelor.evdevan.platform.FNSpecialApi4399;
import com.ssjjsy.net.Ssjjsy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlatformSdkTest extends AppTestCase {
    /**
     * A complete order; tests derive a changed or incomplete one by replacing a field, such as
     * dropping level.
     */
    private static final String PAY = "{uid:'u1',productName:'gem',productDesc:'d',price:'6',productCount:'1',rate:10,"
            + "productId:'p1',coinName:'coin',serverId:'s1',roleName:'hero',roleId:'r1',level:'3',callbackInfo:'cb'}";

    /** Types name into the platform's sign-in and presses button. */
    private static void answerSignIn(String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        idle();
    }

    /** Signs name in through the bridge and returns what Lua got. */
    private static JSONObject signIn(String name) throws Exception {
        PhoneTerrace_SDK.PhoneTerrace_authorizeCount(1);
        idle();
        answerSignIn(name, AlertDialog.BUTTON_POSITIVE);
        assertEquals("release 1", lua().get(1));
        // The account JSON is the text after the "call 1 " prefix of Lua's first line.
        return new JSONObject(lua().get(0).substring("call 1 ".length()));
    }

    @Test
    public void signInGivesLuaTheAccount() throws Exception {
        JSONObject user = signIn("alice");
        assertEquals("alice", user.getString("userName"));
        // userExt holds a second JSON object as a string, repeating suid and the name next to
        // fnpid and a non-empty signStr.
        JSONObject ext = new JSONObject(user.getString("userExt"));
        assertEquals(user.getString("suid"), ext.getString("suid"));
        assertEquals("alice", ext.getString("username"));
        assertEquals("1", ext.getString("fnpid"));
        assertFalse(ext.getString("signStr").isEmpty());
        assertTrue(Ssjjsy.getInstance().isLogin());
    }

    @Test
    public void canceledOrEmptySignInOnlyShowsAToast() {
        PhoneTerrace_SDK.PhoneTerrace_authorizeCount(1);
        idle();
        answerSignIn("alice", AlertDialog.BUTTON_NEGATIVE);
        // Cancelling, and a name of only whitespace, each end in a toast; neither sends Lua
        // anything or leaves the platform signed in.
        assertEquals("SDK验证登录取消", ShadowToast.getTextOfLatestToast());
        PhoneTerrace_SDK.PhoneTerrace_authorizeCount(1);
        idle();
        answerSignIn(" ", AlertDialog.BUTTON_POSITIVE);
        assertEquals("SDK验证登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), lua());
        assertFalse(Ssjjsy.getInstance().isLogin());
    }

    @Test
    public void signOutEndsTheSignIn() throws Exception {
        signIn("alice");
        // Signing out with id 2 is checked only through the platform's login flag.
        PhoneTerrace_SDK.PhoneTerrace_clearAndAuthorizeCount(2);
        idle();
        assertFalse(Ssjjsy.getInstance().isLogin());
    }

    @Test
    public void switchedAccountIsReportedToLua() {
        PhoneTerrace_SDK.PhoneTerrace_setSwitchSuccCB(5);
        idle();
        SsjjEVDEVAN.getInstance().switchUser(activity);
        idle();
        answerSignIn("bob", AlertDialog.BUTTON_POSITIVE);
        SsjjEVDEVAN.getInstance().switchUser(activity);
        idle();
        answerSignIn("carol", AlertDialog.BUTTON_POSITIVE);
        // The account changes twice, yet Lua sees one call for id 5, with an empty value, and then
        // its release.
        assertEquals(Arrays.asList("call 5 ", "release 5"), lua());
    }

    @Test
    public void payNeedsASignInAndAWholeOrder() throws Exception {
        PhoneTerrace_SDK.PhoneTerrace_excharge(PAY);
        idle();
        // Paying before any sign-in is refused with a toast.
        assertEquals("订单失败 用户未登录", ShadowToast.getTextOfLatestToast());

        signIn("alice");
        PhoneTerrace_SDK.PhoneTerrace_excharge(PAY.replace("callbackInfo:'cb'", "callbackInfo:'x'"));
        idle();
        PhoneTerrace_SDK.PhoneTerrace_excharge(PAY);
        idle();
        List<String> orders = logs("SsjjFNLogManager");
        // The last two order log lines belong to the two orders just placed; the order id is the
        // second space-separated word.
        String firstId = orders.get(orders.size() - 2).split(" ")[1];
        String orderId = orders.get(orders.size() - 1).split(" ")[1];
        assertFalse(firstId.equals(orderId));
        List<String> pays = logs("Ssjjsy");
        // The platform gets the last order with callbackInfo built as order id, '_', uid, "SSJJ",
        // then the game's value: <orderId>_u1SSJJcb.
        assertEquals("pay unpaid serverId=s1 price=6 callbackInfo=" + orderId + "_u1SSJJcb", pays.get(pays.size() - 1));

        PhoneTerrace_SDK.PhoneTerrace_excharge(PAY.replace("level:'3',", ""));
        idle();
        // An order missing level adds no line to either log.
        assertEquals(orders.size(), logs("SsjjFNLogManager").size());
        assertEquals(pays.size(), logs("Ssjjsy").size());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PhoneTerrace_SDK.PhoneTerrace_excharge(PAY);
        idle();
        // With no active network the order stops at a toast and the platform gets no pay line.
        assertEquals("订单失败 网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(pays.size(), logs("Ssjjsy").size());
    }

    @Test
    public void updateCheckReportsTheNetworkState() {
        PhoneTerrace_SDK.PhoneTerrace_autoVersionUpate(4);
        idle();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        PhoneTerrace_SDK.PhoneTerrace_autoVersionUpate(4);
        idle();
        // The same id 4 is answered twice, first with onNotNewVersion, then with onNetWorkError
        // once the network is gone, and no release line appears.
        assertEquals(Arrays.asList("call 4 onNotNewVersion", "call 4 onNetWorkError"), lua());
        assertEquals("SDK网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishesTheActivity() {
        PhoneTerrace_SDK.PhoneTerrace_exitApp();
        idle();
        // Exit is seen only as the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmUsesThePlatformDialogOrItsOwn() {
        Dialog.showConfirm("t", "m", "好", "不", 3, 4, false);
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // With the last argument false the platform's exit dialog is used and its own positive
        // label replaces the given texts; pressing it calls id 3 with "ok" and releases both ids.
        assertEquals("退出", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("call 3 ok", "release 3", "release 4"), lua());

        Dialog.showConfirm("title", "msg", "好", "不", 6, 7, true);
        idle();
        AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("title", shadowOf(own).getTitle());
        assertEquals("msg", shadowOf(own).getMessage());
        assertEquals("好", own.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("不", own.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        own.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // With true the dialog shows the given title, message and labels; cancel calls id 7 and
        // releases both ids, read after the three lines from the first dialog.
        assertEquals(Arrays.asList("call 7 cancel", "release 7", "release 6"), lua().subList(3, 6));
    }

    @Test
    public void gameLogsCarryTheUidAndServer() throws Exception {
        String uid = signIn("alice").getString("suid");
        PhoneTerrace_SDK.PhoneTerrace_logLoginFinish(uid);
        PhoneTerrace_SDK.PhoneTerrace_chooseServerLog("10", "alice", "s1");
        PhoneTerrace_SDK.PhoneTerrace_logCreateRole("r1", "hero", "s1", "S1");
        PhoneTerrace_SDK.PhoneTerrace_logRoleLevel("11", "s1");
        idle();
        // The game log records login finish plus three events; the platform log gets only the last
        // three, and its server choice carries no role level or user name.
        List<String> fn = logs("SsjjFNLogManager");
        assertEquals(Arrays.asList("logLoginFinish uid=" + uid,
                "logSelectServer roleLevel=10 uid=" + uid + " userName=alice serverId=s1",
                "logCreateRole roleName=hero uid=" + uid + " serverId=s1",
                "logRoleLevel roleLevel=11 uid=" + uid + " serverId=s1"), fn.subList(fn.size() - 4, fn.size()));
        List<String> platform = logs("Ssjjsy");
        assertEquals(Arrays.asList("logSelectServer uid=" + uid + " serverId=s1",
                "logCreateRole roleName=hero uid=" + uid + " serverId=s1",
                "logRoleLevel roleLevel=11 uid=" + uid + " serverId=s1"), platform.subList(platform.size() - 3, platform.size()));
    }

    @Test
    public void assistantMenuIsListedAfterEnteringTheGameOrFails() throws Exception {
        Field list = FNAdapter4399.class.getDeclaredField("mAssiFuncList");
        list.setAccessible(true);
        // Clears the adapter's static menu list, so the first request finds no list.
        list.set(null, null);
        List<Object> answers = new ArrayList<>();
        FNSpecialApi4399.getAssiSupportFuncs(activity, (code, msg, params) -> answers.addAll(Arrays.asList(code, params)));
        // Thirty-one seconds of looper time without entering the game end in the failure code with
        // null params.
        idleFor(31);
        assertEquals(Arrays.asList(FNSpecialApi4399.CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED, null), answers);

        answers.clear();
        FNSpecialApi4399.getAssiSupportFuncs(activity, (code, msg, params) -> answers.addAll(Arrays.asList(code, params)));
        // Entering the game within a second of the request answers it with success and a non-empty
        // menu under KEY_ASSI_FUNCS, and the platform logs that the assistant may show.
        PhoneTerrace_SDK.PhoneTerrace_logEnterGame("r1", "hero", "3", "s1", "S1");
        idleFor(1);
        assertEquals(FNSpecialApi4399.CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED, answers.get(0));
        SparseArray<?> menu = (SparseArray<?>) ((SsjjFNParams) answers.get(1)).get(FNSpecialApi4399.KEY_ASSI_FUNCS);
        assertTrue(menu.size() > 0);
        assertTrue(logs("Ssjjsy").contains("showAssistant allowed=true"));
    }

    @Test
    public void lifeCycleReachesThePlatform() {
        controller.pause().stop().restart().resume();
        shadowOf(activity).callOnActivityResult(0, 0, null);
        controller.pause().stop().destroy();
        List<String> platform = logs("Ssjjsy");
        // The list from index 1 skips the first platform line; the rest are forwarded in call
        // order: startup onStart and onResume, the pause-to-resume round, the result, then
        // shutdown.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onActivityResult 0 0", "onPause", "onStop", "onDestroy"), platform.subList(1, platform.size()));
    }
}
