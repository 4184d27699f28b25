/*
 * Runs a background loop that about once a minute posts or cancels status-bar notifications from
 * two JSON files in the app's files directory: a list of tip definitions and a list of tip IDs to
 * enable. Each pass stores whether the game is in the foreground and the current hour, minute, day
 * and weekday in fields. Then updateTipList reparses both files only when either modification time
 * has changed, marking enabled tips with DISPLAY. flushTips then checks every tip against the
 * stored time through detailInTime and calls showTip or hideTip. _runingList records which IDs are
 * currently posted, so each notification is posted once and cancelled once.
 */
package com.calsaria.union.notice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.calsaria.union.AppActivity;
import com.quaretro.union.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameThread extends Thread {
    /**
     * Sleep between passes, in milliseconds.
     */
    public  final static int WAKEUP_INTERVAL = 60 * 1000;
    /**
     * Appended to the files directory; the file holds a JSON array of tip IDs to mark as
     * displayable.
     */
    public  final static String CONF_PATH = "/cachelog/smconf";
    /**
     * Appended to the files directory for the live file, and also used, without its leading slash,
     * as the asset path of the bundled default.
     */
    public  final static String TIP_LIST_PATH = "/src/game/global/lang/text_cn/sm.conf";
    public  final static String TAG = "BZJT:MessageThread:";

    /**
     * Null until the first parse; flushTips does nothing while it is null.
     */
    private JSONArray _tipListData = null;
    private File      _tipFile = null;
    private String    _tipPath = null;
    /**
     * File.lastModified returns 0 for a missing file, so this -1 start value never matches and
     * forces a load on the first pass even when neither file exists.
     */
    private long      _tipLastModifyTime = -1;
    /**
     * Text of the bundled asset, used when the tip file is missing or unreadable; "[]" if the
     * asset could not be opened.
     */
    private String    _tipDefault = null;

    private JSONArray _confListData = null;
    private File      _confFile = null;
    private String    _confPath = null;
    private long      _confLastModifyTime = -1;

    private AssetManager _assetManager   = null;
    private Context      _appContext     = null;
    private Notification _notification   = null;
    private String       _curPackName    = null;

    private NotificationManager _noticeManager = null;
    private Intent _noticeIntent               = null;
    private PendingIntent _noticePending       = null;

    /**
     * IDs this thread has posted and not yet cancelled; it keeps a tip from being reposted every
     * minute and keeps hideTip from cancelling IDs it never posted.
     */
    private List<Integer> _runingList = new ArrayList<Integer>();

    /**
     * Per-pass snapshot written at the top of run and read by detailInTime, so every tip in one
     * pass is judged against the same time.
     */
    private int _curHour;
    private int _curMin;
    private int _curDay;
    private int _curWeek;
    /**
     * When true, detailInTime rejects every tip, so all posted tips are cancelled while the game
     * is on top.
     */
    private boolean _curInTop;

    /*构造函数*/
    public GameThread(String packName, AssetManager astMgr, Context appCnt, NotificationManager noticeMgr) {
        super();

        this._curPackName = packName;
        this._assetManager = astMgr;
        this._appContext = appCnt;

        // Live tip and conf files live under the app's private files directory.
        this._tipPath = this._appContext.getFilesDir().getAbsolutePath() + GameThread.TIP_LIST_PATH;
        this._confPath = this._appContext.getFilesDir().getAbsolutePath() + GameThread.CONF_PATH;
        this._noticeManager = noticeMgr;
        this._noticeIntent = new Intent(appCnt, AppActivity.class);
        // Tapping any of these notifications opens AppActivity.
        this._noticePending = PendingIntent.getActivity(appCnt, 0, this._noticeIntent, 0);
        // One Notification object is shared by all tips; showTip overwrites its ticker and content
        // before each notify.
        this._notification = new Notification();
        this._notification.icon = R.drawable.icon;
        this._notification.defaults = Notification.DEFAULT_SOUND;
        this._notification.flags = Notification.FLAG_AUTO_CANCEL;

        //NOTE:从assets读取默认的提示信息
        try {
            // Asset paths are relative, hence the leading slash is stripped with substring(1).
            this._tipDefault = this.readStreamFile(this._appContext.getAssets().open(GameThread.TIP_LIST_PATH.substring(1)));
        } catch (Exception e) {
            this._tipDefault = "[]";
            android.util.Log.e(GameThread.TAG + "ctor", e.toString());
        }
    }

    //------------------------------------------------------------------
    public void run() {
    	// Each helper catches its own errors; anything else that escapes a pass lands here and
    	// ends the thread silently.
    	try {
            for (;;) {
                // New File objects each pass so lastModified reflects the file as it is now.
                this._tipFile = new File(this._tipPath);
                this._confFile = new File(this._confPath);
                this._curInTop = this.gameInForeground();
                this._curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                this._curMin = Calendar.getInstance().get(Calendar.MINUTE);
                this._curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                // DAY_OF_WEEK runs SUNDAY=1 to SATURDAY=7; subtracting one gives Monday=1 …
                // Saturday=6, e.g. Wednesday 4 becomes 3.
                this._curWeek = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
                if (this._curWeek == 0) { ///注意：SUNDAY == 1
                    this._curWeek = 7;    ///这里改为符合配置的习惯
                }

                android.util.Log.i(GameThread.TAG, "thread start: "+this._curDay+"."+this._curWeek+"("+this._curHour+":"+this._curMin+")");

                // The list is refreshed before flushing, so a tip enabled by a changed conf file
                // is shown in the same pass.
                this.updateTipList(); ///更新提示列表
                this.flushTips();     ///按条件更新视图

                try {
                    // An interrupt during the sleep breaks the loop and ends the thread.
                    GameThread.sleep(WAKEUP_INTERVAL);
                } catch (Exception e) {
                    break;
                }
            }
    	} catch (Exception e) {}
    }

    private boolean gameInForeground() {
        // Only the topmost task is asked for.
        ActivityManager am = (ActivityManager) this._appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is checked; with no task or no top activity the game is not on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        ComponentName topActivity = tasks.get(0).topActivity;

        String topPackName = topActivity.getPackageName();
        android.util.Log.i(GameThread.TAG, topPackName +":::"+this._curPackName);

        // Compares with the package name given to the constructor; an empty name counts as not on
        // top.
        return !TextUtils.isEmpty(topPackName) && topPackName.equals(this._curPackName);
    }

    /**
     * Needs ID, TIP, TITLE and DETAIL; a missing key throws, is logged, and the tip is skipped.
     */
    private void showTip(JSONObject tipDetail) {
        try {
            int id      = tipDetail.getInt("ID");
            String tip    = tipDetail.getString("TIP");
            String title  = tipDetail.getString("TITLE");
            String detail = tipDetail.getString("DETAIL");

            // A tip still inside its window is posted only once; if the user dismisses it
            // (FLAG_AUTO_CANCEL), it is not posted again until hideTip removes its ID after it
            // leaves the window.
            if (!this._runingList.contains(id)) {
                this._notification.tickerText = tip;
                // Sets title, text and the tap intent on the shared notification.
                this._notification.setLatestEventInfo(this._appContext, title, detail, this._noticePending);
                this._noticeManager.notify(id, this._notification); ///系统会根据ID来做更新的. 相同ID就不会生成新的.
                this._runingList.add(id);
            }
        } catch (Exception e) {
            android.util.Log.e(GameThread.TAG + "showTip", e.toString());
        }
    }

    /**
     * Only cancels notifications this thread recorded as posted.
     */
    private void hideTip(JSONObject tipDetail) {
        try {
            int id = tipDetail.getInt("ID");
            if (this._runingList.contains(id)) {
                // Removal is by index because remove(int) on a List<Integer> would treat the raw
                // id as a position, not as a value.
                this._runingList.remove(
                        this._runingList.indexOf(id)
                );
                this._noticeManager.cancel(id);
            }
        } catch (Exception e) {
            android.util.Log.e(GameThread.TAG + "hideTip", e.toString());
        }
    }

    ///判断是否在可视时间段内
    private boolean detailInTime(JSONObject tipDetail) {
        try {
            // DISPLAY is only set by updateTipList for IDs listed in the conf file; optBoolean
            // gives false when it is absent.
            if (this._curInTop || !tipDetail.optBoolean("DISPLAY")) {
                return false;
            }

            int ti;
            int f;
            int t;

            ///不相交则不更新
            f = (tipDetail.getInt("HF")*1000 + tipDetail.getInt("MF"));  ///时分
            t = (tipDetail.getInt("HT")*1000 + tipDetail.getInt("MT"));  ///时分
            ti = (this._curHour*1000 + this._curMin);     ///当前时间
            if (ti < f || t < ti) {
                return false;
            }

            ///不相交则不更新
            f = (tipDetail.getInt("DF"));  ///日
            t = (tipDetail.getInt("DT"));  ///日
            ti = (this._curDay);  ///当前天
            if (ti < f || t < ti) {
                return false;
            }

            ///不相交则不更新
            f = (tipDetail.getInt("WF"));  ///周
            t = (tipDetail.getInt("WT"));  ///周
            ti = (this._curWeek);  ///当前周
            if (ti < f || t < ti) {
                return false;
            }

            return true;
        } catch (Exception e) {
            android.util.Log.e(GameThread.TAG + "detailInTime", e.toString());
            return false;
        }
    }

    private void flushTips() {
        try {
            android.util.Log.d(GameThread.TAG, "===>"+this._curDay+"("+this._curWeek+")"+">>"+this._curHour+" : "+this._curMin);
            // Stays null until updateTipList has parsed the tip file at least once.
            if (null == this._tipListData) {
                return;
            }

            int detailCount = this._tipListData.length();
            for (int i = 0; i < detailCount; ++i) {
                JSONObject tipDetail = this._tipListData.optJSONObject(i);
                // The scan stops at the first entry that is not an object; later entries are
                // neither shown nor hidden.
                if (null == tipDetail) {
                    break;
                }

                // Every listed tip is either shown or hidden on each pass.
                if (this.detailInTime(tipDetail)) {
                    this.showTip(tipDetail);
                    android.util.Log.d(GameThread.TAG, "=showTip=>"+tipDetail.getInt("ID"));
                } else {
                    this.hideTip(tipDetail);
                    android.util.Log.d(GameThread.TAG, "=hideTip=>"+tipDetail.getInt("ID"));
                }
            }
        } catch (Exception e) {
            android.util.Log.e(GameThread.TAG + "flushTips", e.toString());
        }
    }

    private void updateTipList() {
        // Skips only when both modification times are unchanged; a change to either file reparses
        // both.
        if (this._confFile.lastModified() == this._confLastModifyTime && this._tipFile.lastModified() == this._tipLastModifyTime) {
            return;
        }

        // Times are recorded before parsing, so a file that fails to parse is not retried until it
        // changes again.
        this._tipLastModifyTime = this._tipFile.lastModified();
        this._confLastModifyTime = this._confFile.lastModified();

        try {
            // A fresh parse drops all earlier DISPLAY flags, so after every reload only IDs in the
            // conf file are displayable; notifications already posted for others are cancelled by
            // the next flushTips.
            this._tipListData = new JSONArray(this.readFile(this._tipFile, this.getDemoTip()));

            this._confListData = new JSONArray(this.readFile(this._confFile, this.getDemoConf()));
            android.util.Log.d(GameThread.TAG, "=_confListData.length()=>"+this._confListData.length());

            int showId;
            JSONObject tipDetail = null;
            int showIDCount = this._confListData.length();
            for (int i = 0; i < showIDCount; ++i) {
                // optInt gives 0 for a non-numeric entry, and 0 ends the scan, e.g. conf [3,0,5]
                // enables only tip 3.
                showId = this._confListData.optInt(i);
                android.util.Log.d(GameThread.TAG, "=showId=>"+showId);
                if (showId == 0) {
                    break;
                }

                int detailCount = this._tipListData.length();
                // Marks only the first tip whose ID matches; the search stops at the first
                // non-object entry.
                for (int j = 0; j < detailCount; ++j) {
                    tipDetail = this._tipListData.optJSONObject(j);
                    if (null == tipDetail) {
                        break;
                    } else if (tipDetail.optInt("ID") != showId) {
                        continue;
                    }

                    // Mutates the object inside _tipListData, which is what detailInTime later
                    // reads.
                    tipDetail.put("DISPLAY", true);
                    break;
                }
            }
       } catch (Exception e) {
           android.util.Log.e(GameThread.TAG, e.toString());
       }
    }

    /**
     * Lines are concatenated without separators, so the text must be valid JSON with line breaks
     * removed.
     */
    private String readFile(File file, String defContent) {
        StringBuffer result = new StringBuffer();
        // A missing or unreadable file yields the default text instead.
        if (file.exists() && file.canRead()) {
            try {
                FileReader fe = new FileReader(file);
                BufferedReader br = new BufferedReader(fe);
                String s;
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }

                br.close();
                fe.close();
            } catch (Exception e) {
                android.util.Log.e(GameThread.TAG + ":readFile", e.toString());
                e.printStackTrace();
                // Any read error also falls back to the default.
                return defContent;
            }

            return result.toString();
        }

        return defContent;
    }

    /**
     * Supplies the asset text as the fallback for the tip file.
     */
    private String getDemoTip() {
        android.util.Log.e(GameThread.TAG + "ZYq", "call demo >>>"+this._tipDefault);
        return this._tipDefault;
    }

    /**
     * With an empty conf array, no tip is marked displayable.
     */
    private String getDemoConf() {
        return "[]";
    }

    /**
     * Reads until read reports no bytes and decodes the collected bytes once.
     */
    private String readStreamFile(InputStream fis) {
        byte[] buffer = new byte[1024];
        int hasRead;

        String res = "";
        try {
            // The chunks are joined as bytes and decoded once, as UTF-8, so that a character
            // split across two chunks stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((hasRead = fis.read(buffer)) > 0) {
                bytes.write(buffer, 0, hasRead);
            }
            res = bytes.toString("UTF-8");

            fis.close();
        } catch (Exception e) {
            android.util.Log.d(GameThread.TAG+"readStreamFile", e.toString());
            // Falls back to an empty JSON array so the caller always gets parseable text.
            res = "[]";
        }

        return res;
    }
}
