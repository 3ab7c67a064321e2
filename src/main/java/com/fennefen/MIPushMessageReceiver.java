/*
 * Handles push-SDK callbacks. Command and register results copy the first one or two arguments
 * into instance fields (registration id, alias, topic or accept-time window), but only when
 * message.c() is 0L. Arrival and pass-through messages record the payload plus a topic or alias. A
 * notification click parses the payload as JSON with type and content fields and builds an Intent
 * whose extras and target activity depend on type and, for type 4, on the content's sendType. It
 * then starts that Intent from the application context as a new task with clear-top. Whether the
 * app is already running decides if a tab switch is posted on EventBus or carried as an intent
 * extra.
 */
package com.fennefen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.FragmentSwitchEvent;
import com.fennefen.common.utils.LogUtils;
import com.fennefen.module.forum.ForumListActivity;
import com.fennefen.module.forum.ForumPublishActivity;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.home.QuestionHomeActivity;
import com.fennefen.module.mipush.PushForumBean;
import com.fennefen.module.mipush.PushMessageBean;
import com.fennefen.module.mipush.PushUrlBean;
import com.fennefen.module.person.MyOrderAcvitity;
import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.deposit.DepositActivity;
import com.fennefen.module.person.packingbox.PackingBoxActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MIPushMessageReceiver extends PushMessageReceiver {
    /**
     * Each of these holds the last value seen by a callback and is overwritten by the next
     * matching message.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String TAG="MIPush";
    /**
     * Holds the tab index chosen for sendType 6, 12 and 15, which is 2, 3 and 4 respectively.
     */
    private int mFragmentEvent = 0;

    /**
     * Scans up to 100 tasks. It matches the fixed package "com.elrevan", not
     * context.getPackageName(), at either the top or the base activity.
     */
    private boolean isAppRunning(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // A task counts when either its top or its base activity matches, so the app still counts
        // when another app's activity sits on top of its task.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.elrevan") || info.baseActivity.getPackageName().equals("com.elrevan")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG,"onCommandResult is called. " + message.toString());
        String command = message.a();
        List<String> arguments = message.b();
        // Takes the first and second arguments, or null when the list is null or too short. For
        // example, a one-element list gives cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Each branch updates its field only when message.c() is 0L. Any other value leaves
            // the previous value in place.
            if (message.c() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.c() == 0L) {
                mAlias = cmdArg1;
                LogUtils.info(TAG, "mAlias ：  ---》  " + mAlias);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.c() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.c() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.c() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command that reads both arguments, the first as the start
            // and the second as the end.
            if (message.c() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }



    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG,"onNotificationMessageArrived is called. " + message.toString());
        mMessage = message.c();
        // Topic takes precedence, so the alias is recorded only when the topic is empty.
        if (!TextUtils.isEmpty(message.e())) {
            mTopic = message.e();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias = message.d();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG,"onNotificationMessageClicked is called. " + message.toString());
        mMessage = message.c();
        if (!TextUtils.isEmpty(message.e())) {
            mTopic = message.e();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias = message.d();
        }

        // An empty payload starts nothing.
        if(!TextUtils.isEmpty(mMessage)){
            Intent intent = new Intent();
            // Checked once per click before parsing. It decides the EventBus-or-extra choice for
            // tab switches, triggers a config refresh on a cold start, and is always sent as an
            // extra.
            boolean hasRunning = isAppRunning(context);
            try {
                // Any exception on the way lands in the catch below and no activity starts. That
                // includes a malformed payload and a non-numeric url for sendType 13, 14 or 16,
                // which makes Integer.parseInt throw.
                JSONObject object = JSON.parseObject(mMessage);
                String type = object.getString("type");
                String content = object.getString("content");
                // When type or content is empty, no target class is set. The common extras and
                // flags below are still added and startActivity is still called.
                if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content)){
                    // Type 2 opens ForumReplyActivity. fid and pid are added only when positive,
                    // and title and url only when non-empty. A null bean leaves the intent without
                    // a class.
                    if ("2".equals(type)) {
                        PushForumBean forumBean = JSON.parseObject(content, PushForumBean.class);
                        if(forumBean != null){
                            if(forumBean.fid > 0)
                                intent.putExtra("extra fid",forumBean.fid);
                            if(forumBean.pid > 0)
                                intent.putExtra("extra pid",forumBean.pid);
                            if(!TextUtils.isEmpty(forumBean.title))
                                intent.putExtra("extra title",forumBean.title);
                            if(!TextUtils.isEmpty(forumBean.url))
                                intent.putExtra("extra url",forumBean.url);
                            intent.setClass(context.getApplicationContext(),ForumReplyActivity.class);
                        }
                    } else if ("1".equals(type)){
                        PushUrlBean urlBean = JSON.parseObject(content, PushUrlBean.class);
                        if(urlBean != null){
                            // Types 1 and 3 are handled identically. They take shouji_url when
                            // isShoujiSite is true and jifen_url otherwise, add the title when
                            // present, and target PersonActivity. A missing url for the active
                            // site simply means no url extra is added.
                            if(AppConfig.isShoujiSite){
                                if(!TextUtils.isEmpty(urlBean.shouji_url))
                                    intent.putExtra("extra url",urlBean.shouji_url);
                            }else{
                                if(!TextUtils.isEmpty(urlBean.jifen_url))
                                    intent.putExtra("extra url",urlBean.jifen_url);
                            }
                            if(!TextUtils.isEmpty(urlBean.title))
                                intent.putExtra("extra title",urlBean.title);
                            intent.setClass(context.getApplicationContext(),PersonActivity.class);
                        }
                    } else if ("3".equals(type)){
                        PushUrlBean urlBean = JSON.parseObject(content, PushUrlBean.class);
                        if(urlBean != null){
                            if(AppConfig.isShoujiSite){
                                if(!TextUtils.isEmpty(urlBean.shouji_url))
                                    intent.putExtra("extra url",urlBean.shouji_url);
                            }else{
                                if(!TextUtils.isEmpty(urlBean.jifen_url))
                                    intent.putExtra("extra url",urlBean.jifen_url);
                            }
                            if(!TextUtils.isEmpty(urlBean.title))
                                intent.putExtra("extra title",urlBean.title);
                            intent.setClass(context.getApplicationContext(),PersonActivity.class);
                        }
                    } else if ("4".equals(type)){
                        // Type 4 dispatches on sendType. A null bean or an empty sendType leaves
                        // the intent without a class.
                        PushMessageBean messageBean = JSON.parseObject(content, PushMessageBean.class);
                        if(messageBean != null && !TextUtils.isEmpty(messageBean.sendType)){
                            switch (messageBean.sendType){
                                // Cases 1 and 2 each use a fixed url regardless of the site flag,
                                // while case 3 picks the url by isShoujiSite. All three share the
                                // same title and target.
                                case "1":
                                    intent.putExtra("extra title","工资与明细");
                                    intent.putExtra("extra url","http://jifen.portal.example/appv3/jifen/index");
                                    intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    break;
                                case "2":
                                    intent.putExtra("extra title","工资与明细");
                                    intent.putExtra("extra url","http://shouji.portal.example/appv3/jifen/index");
                                    intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    break;
                                case "3":
                                    intent.putExtra("extra title","工资与明细");
                                    if (AppConfig.isShoujiSite)
                                        intent.putExtra("extra url","http://shouji.portal.example/appv3/jifen/index");
                                    else
                                        intent.putExtra("extra url","http://jifen.portal.example/appv3/jifen/index");
                                    intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    break;
                                case "4":
                                    intent.putExtra("extra title","帮助与详情");
                                    // Without a url, case 4 adds the title but sets no target
                                    // class.
                                    if(!TextUtils.isEmpty(messageBean.url)){
                                        intent.putExtra("extra url",messageBean.url);
                                        intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    }
                                    break;
                                case "5":
                                    // Cases 5, 11, 17 and 18 open an activity with no extras apart
                                    // from the common ones added after the switch.
                                    intent.setClass(context.getApplicationContext(), PackingBoxActivity.class);
                                    break;
                                case "6":
                                    // Case 6 and its siblings 12 and 15 always target
                                    // MainActivity. When the app is running, the tab index is
                                    // posted on EventBus immediately. Otherwise it travels as the
                                    // mi_push_switch_fragment extra so the starting activity can
                                    // read it.
                                    mFragmentEvent = 2;
                                    if(hasRunning)
                                        EventBus.getDefault().post(new FragmentSwitchEvent(mFragmentEvent));
                                    else
                                        intent.putExtra("mi_push_switch_fragment",mFragmentEvent);
                                    intent.setClass(context.getApplicationContext(), MainActivity.class);
                                    break;
                                case "7":
                                    intent.putExtra("extra title","签到");
                                    // The config refresh happens only on a cold start, and it runs
                                    // before isShoujiSite is read on the next lines.
                                    if(!hasRunning)
                                        AppConfig.getInstance(AllianceApplication.appContext).refresh();
                                    if(AppConfig.isShoujiSite){
                                        // The log text mirrors the url chosen in each branch and
                                        // is written only at debug level.
                                        LogUtils.debug("pushlog","AppConstant.PUSH_SEND_SIGN_REMIND_SHOUJIhttp://shouji.portal.example/appv3/sign/index");
                                        intent.putExtra("extra url","http://shouji.portal.example/appv3/sign/index");
                                    }else{
                                        LogUtils.debug("pushlog","AppConstant.PUSH_SEND_SIGN_REMIND_JIFENhttp://jifen.portal.example/appv3/sign/index");
                                        intent.putExtra("extra url","http://jifen.portal.example/appv3/sign/index");
                                    }
                                    intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    break;
                                case "8":
                                    // Cases 8 and 9 differ only in their fixed letter url, and
                                    // neither reads the site flag.
                                    intent.putExtra("extra title","站内信");
                                    intent.putExtra("extra url","http://jifen.portal.example/appv3/letter/index");
                                    intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    break;
                                case "9":
                                    intent.putExtra("extra title","站内信");
                                    intent.putExtra("extra url","http://shouji.portal.example/appv3/letter/index");
                                    intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    break;
                                case "10":
                                    intent.putExtra("extra title","消息推送");
                                    // Case 10 opens PersonActivity even when the url is empty,
                                    // with only the title added.
                                    if(!TextUtils.isEmpty(messageBean.url))
                                        intent.putExtra("extra url",messageBean.url);
                                    intent.setClass(context.getApplicationContext(), PersonActivity.class);
                                    break;
                                case "11":
                                    intent.setClass(context.getApplicationContext(), MyOrderAcvitity.class);
                                    break;
                                case "12":
                                    mFragmentEvent = 3;
                                    if(hasRunning)
                                        EventBus.getDefault().post(new FragmentSwitchEvent(mFragmentEvent));
                                    else
                                        intent.putExtra("mi_push_switch_fragment",mFragmentEvent);
                                    intent.setClass(context.getApplicationContext(), MainActivity.class);
                                    break;
                                case "13":
                                    // Here the url field carries a numeric id. Case 13 stores it
                                    // under extra_fid with an underscore, while case 14 uses extra
                                    // fid with a space.
                                    if(!TextUtils.isEmpty(messageBean.url)){
                                        intent.putExtra("extra_fid",Integer.parseInt(messageBean.url));
                                    }
                                    intent.setClass(context.getApplicationContext(), ForumListActivity.class);
                                    break;
                                case "14":
                                    if(!TextUtils.isEmpty(messageBean.url)){
                                        intent.putExtra("extra fid",Integer.parseInt(messageBean.url));
                                    }
                                    intent.setClass(context.getApplicationContext(), ForumPublishActivity.class);
                                    break;
                                case "15":
                                    mFragmentEvent = 4;
                                    if(hasRunning)
                                        EventBus.getDefault().post(new FragmentSwitchEvent(mFragmentEvent));
                                    else
                                        intent.putExtra("mi_push_switch_fragment",mFragmentEvent);
                                    intent.setClass(context.getApplicationContext(), MainActivity.class);
                                    break;
                                case "16":
                                    if(!TextUtils.isEmpty(messageBean.url)){
                                        // The url field is parsed as the gift id. When it is
                                        // empty, GiftDetailActivity is still opened, just without
                                        // the id.
                                        intent.putExtra("gift id",Integer.parseInt(messageBean.url));
                                    }
                                    intent.setClass(context.getApplicationContext(),GiftDetailActivity.class);
                                    break;
                                case "17":
                                    intent.setClass(context.getApplicationContext(),QuestionHomeActivity.class);
                                    break;
                                case "18":
                                    intent.setClass(context.getApplicationContext(), DepositActivity.class);
                                    break;
                                default:
                                    // Any sendType not listed above falls back to MainActivity.
                                    intent.setClass(context.getApplicationContext(),MainActivity.class);
                                    break;
                            }
                        }
                    } else {
                        // A non-empty type other than 1 to 4 also falls back to MainActivity.
                        intent.setClass(context.getApplicationContext(), MainActivity.class);
                    }
                }
                // These extras and flags are added on every path that reaches here, including
                // paths where no target class was set.
                intent.putExtra("mi_push_app_is_running_flag",hasRunning);
                intent.putExtra("mi_push_flag",1);
                // NEW_TASK is needed because the start is made from the application context rather
                // than from an activity. CLEAR_TOP removes the activities above an existing
                // instance of the target in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG,"onReceivePassThroughMessage is called. " + message.toString());
        // Records the payload the same way as on arrival, but a pass-through message starts no
        // activity.
        mMessage = message.c();
        if (!TextUtils.isEmpty(message.e())) {
            mTopic = message.e();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias = message.d();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG,"onReceiveRegisterResult is called. " + message.toString());
        String command = message.a();
        List<String> arguments = message.b();
        // The same argument extraction as in onCommandResult. Only the first argument is used, and
        // only for the register command.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0)
                : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1)
                : null);
        if ("register".equals(command)) {
            if (message.c() == 0L) {
                mRegId = cmdArg1;
            }
        }
        // Called after every register result, whether or not message.c() was 0L.
        com.xiaomi.mipush.sdk.c.d(context, "shoujilianmeng", null);
    }
}
