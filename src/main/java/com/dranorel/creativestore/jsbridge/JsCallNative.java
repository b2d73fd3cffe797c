/*
 * Receives messages that page script sends to the app and turns each into a call on the
 * DecoderStateListener given at construction. Every message is a JSON envelope whose type picks
 * the action and whose payload string is parsed into a bean or a JSONObject for that action.
 * postMessageSyn and pluginPostMessageSync answer at once and post the listener call to the main
 * thread, so their return value only says the message was accepted. postMessageAsyn dispatches on
 * the calling thread and passes the CompletionHandler on for cases that reply later.
 * pluginPostMessageAsync completes the handler itself from the listener's result callbacks.
 */
package com.dranorel.creativestore.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dranorel.creativestore.CreativeStoreUtils;
import com.dranorel.creativestore.bean.ActorDeleteMsg;
import com.dranorel.creativestore.bean.ActorProptyChangeMsg;
import com.dranorel.creativestore.bean.ActorSelectMsg;
import com.dranorel.creativestore.bean.ActorStyleCenterChangeMsg;
import com.dranorel.creativestore.bean.AddBroadcastMsg;
import com.dranorel.creativestore.bean.AddVariableMsg;
import com.dranorel.creativestore.bean.AnnotateBlockMsg;
import com.dranorel.creativestore.bean.BcmVersionInfo;
import com.dranorel.creativestore.bean.BlockErrorMsg;
import com.dranorel.creativestore.bean.BlockUpdateMsg;
import com.dranorel.creativestore.bean.CreateEditTextMsg;
import com.dranorel.creativestore.bean.EnableVoiceDetectionMsg;
import com.dranorel.creativestore.bean.GetRuntimeVaribleMsg;
import com.dranorel.creativestore.bean.RenameVariableMsg;
import com.dranorel.creativestore.bean.SelectEntityMsg;
import com.dranorel.creativestore.bean.SettingPathType;
import com.dranorel.creativestore.bean.ShowToastMsg;
import com.dranorel.creativestore.bean.TrackerMsg;
import com.dranorel.creativestore.bean.VibrateModel;
import wendu.dsbridge.CompletionHandler;
import com.dranorel.creativestore.jsbridge.bean.JsBridgeBaseBean;
import com.dranorel.creativestore.jsbridge.bean.PluginJsBridgeBaseBean;
import com.dranorel.creativestore.jsbridge.bean.PluginPostMsgResult;
import com.dranorel.creativestore.jsbridge.listener.DecoderStateListener;
import com.dranorel.creativestore.jsbridge.listener.PluginMsgResultListener;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 JS 调用原生的逻辑
 */
public class JsCallNative {

    /**
     * Receives every decoded message. It is set once in the constructor and used by all four entry
     * points.
     */
    private DecoderStateListener mDecoderListener;
    /**
     * Bound to the main looper, so Runnables posted here run listener callbacks on the main thread
     * rather than on the thread that invoked the bridge method.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public JsCallNative(DecoderStateListener listener) {
        this.mDecoderListener = listener;
    }

    /**
     * Parses the envelope and answers GET_ENV directly. For any other type it queues the handling
     * on the main thread and returns "ok" before that handling runs. A null envelope returns
     * "error" and nothing is queued.
     */
    @JavascriptInterface
    public String postMessageSyn(Object msg) {
        CreativeLoggerUtil.d("nemolog  getMessageSyn", msg.toString());
        JsBridgeBaseBean jsCallNativeBaseBean = CreativeGsonUtil.getInstance().parseJson(msg.toString(), JsBridgeBaseBean.class);
        if (jsCallNativeBaseBean == null) {
            return "error";
        }
        // Default reply for queued types. The switch runs later, so this string cannot report
        // whether handling succeeded.
        String result = "ok";
        String type = jsCallNativeBaseBean.getType();
        // type and payloadStr are effectively final locals, which lets the anonymous Runnable
        // below capture them.
        String payloadStr = jsCallNativeBaseBean.getPayloadStr();

        //单独处理此条消息，直接返回结果
        if ("GET_ENV".equals(type)) {
            result = CreativeStoreUtils.getInstance().env;
            return result;
        }

        // Everything inside run() executes later on the main thread, after this method has already
        // returned its result to the script.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A message without a type is dropped here, after "ok" has already gone back to
                // the script.
                if (type == null) {
                    return;
                }
                switch (type) {
                    case "SHOW_TOAST":
                        ShowToastMsg toastMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, ShowToastMsg.class);
                        mDecoderListener.showToast(toastMsg.getText());
                        break;
                    case "GET_USER_INFO":
                    // These two types are accepted and ignored, which keeps them out of the
                    // default branch and its onError report.
                    case "FINISH_USER_AGREEMENT":
                        break;
                    case "ENABLE_VOICE_DETECTION":
                        EnableVoiceDetectionMsg enableMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, EnableVoiceDetectionMsg.class);
                        mDecoderListener.voiceDetectionEnable(enableMsg.isEnable());
                        break;
                    case "THEATRE_FULL_SCREEN":
                        mDecoderListener.fullScreen();
                        break;
                    case "UPDATE_STYLE_CONTENT_DONE":
                        mDecoderListener.updateStyleContentDone();
                        break;
                    case "UPDATE_UNDO_STACK":
                        BlockUpdateMsg blockMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, BlockUpdateMsg.class);
                        mDecoderListener.updateUndoStack(blockMsg);
                        break;
                    case "ACTOR_PIVOT_CAN_RESET":
                        try {
                            // optString and optBoolean fall back to "" and false when a key is
                            // missing. Only a payload that is not a JSON object reaches the catch,
                            // and then actorPivotCanReset is skipped.
                            JSONObject jsonObject = new JSONObject(payloadStr);
                            String actor_id = jsonObject.optString("actor_id");
                            boolean can_reset = jsonObject.optBoolean("can_reset");
                            mDecoderListener.actorPivotCanReset(actor_id, can_reset);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "LOAD_BCM_DONE":
                        //加载蓝豚项目完成
                        mDecoderListener.loadBcmDone();
                        break;
                    case "DELETE_ACTORS":
                        //actor删除
                        ActorDeleteMsg actorDeleteMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, ActorDeleteMsg.class);
                        mDecoderListener.deleteActors(actorDeleteMsg);
                        break;
                    case "TOGGLE_ACCELEROMETER":
                        //是否允许加速度重力变化
                        boolean enable = false;
                        try {
                            // Boolean.parseBoolean gives true only for "true" in any letter case.
                            // Any other text, null included, gives false.
                            enable = Boolean.parseBoolean(payloadStr);
                        } catch (Exception e) {
                            enable = false;
                        }
                        mDecoderListener.toggleAccelerometerenable(enable);
                        break;
                    case "CREATION_TRACKER":
                        try {
                            TrackerMsg trackerMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, TrackerMsg.class);
                            Map<String, String> params = null;
                            // params stays null when the tracker has no params or an empty map, so
                            // trackWeb then receives null rather than an empty map.
                            if (trackerMsg.getParams() != null && trackerMsg.getParams().size() > 0) {
                                params = new HashMap<>();
                                for (Map.Entry<String, Object> obj : trackerMsg.getParams().entrySet()) {
                                    // String values pass through unchanged. Any other value, such
                                    // as a number or a nested map, is turned into JSON text by
                                    // toJsonStr, so every entry handed to trackWeb is a String.
                                    if ((obj.getValue()) instanceof String)
                                        params.put(obj.getKey(), obj.getValue().toString());
                                    else
                                        params.put(obj.getKey(), CreativeGsonUtil.getInstance().toJsonStr(obj.getValue()));
                                }
                            }
                            // Any exception while parsing or converting is swallowed, and trackWeb
                            // is then skipped for that message.
                            mDecoderListener.trackWeb(trackerMsg.getName(), trackerMsg.getAction(), params);
                        } catch (Exception e) {

                        }
                        break;
                    case "SELECT_ACTOR":
                        ActorSelectMsg actorSelectMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, ActorSelectMsg.class);
                        mDecoderListener.selectActor(actorSelectMsg);
                        break;

                    case "USER_LOGIN":
                        mDecoderListener.login();
                        break;
                    case "EDIT_PROCEDURE":
                        mDecoderListener.startEditProcedur();
                        break;
                    case "NEWCOMER_MODE_FINISH":
                        mDecoderListener.newComerModeFinish();
                        break;
                    case "TOGGLE_TILT":
                        //是否允许开启酷玩倾斜
                        boolean enable_tilt = false;
                        try {
                            // Same rule as TOGGLE_ACCELEROMETER: only "true", in any case, enables
                            // tilt, and everything else disables it.
                            enable_tilt = Boolean.parseBoolean(payloadStr);
                        } catch (Exception e) {
                            enable_tilt = false;
                        }
                        mDecoderListener.toggleTiltEnable(enable_tilt);
                        break;
                    case "SET_STYLES_CENTER_POINT":
                        ActorStyleCenterChangeMsg actorStyleCenterChangeMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, ActorStyleCenterChangeMsg.class);
                        mDecoderListener.setActorCenterPoint(actorStyleCenterChangeMsg);
                        break;
                    case "ACTOR_SET_PROPERTY":
                        ActorProptyChangeMsg actorProptyChangeMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, ActorProptyChangeMsg.class);
                        mDecoderListener.setActorProperty(actorProptyChangeMsg);
                        break;
                    case "SHOW_KEYBOARD_HELPS":
                        try {
                            // A missing "type" key yields "" through optString. A payload that is
                            // not a JSON object skips showHelp entirely.
                            JSONObject jsonobj = new JSONObject(payloadStr);
                            String start_guide_type = jsonobj.optString("type");
                            mDecoderListener.showHelp(start_guide_type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "CHANGE_RUNTIME_VARIABLES":
                        GetRuntimeVaribleMsg getRuntimeVaribleMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, GetRuntimeVaribleMsg.class);
                        mDecoderListener.getRuntimeVariableMsg(getRuntimeVaribleMsg);
                        break;
                    case "EXIT_NEWCOMER_MODE":
                        try {
                            JSONObject jsonOb = new JSONObject(payloadStr);
                            // getString throws when "area" is missing. Both a missing key and
                            // malformed JSON therefore end in completeBlockGuide(""), so the guide
                            // is completed either way.
                            String area = jsonOb.getString("area");
                            mDecoderListener.completeBlockGuide(area);
                        } catch (JSONException e) {
                            mDecoderListener.completeBlockGuide("");
                        }
                        break;
                    case "SELECT_ENTITY":
                        SelectEntityMsg selectEntityMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, SelectEntityMsg.class);
                        mDecoderListener.onSelectEntity(selectEntityMsg);
                        break;
                    case "STOP_ALL_AUDIOS":
                        try {
                            JSONObject jsonOb = new JSONObject(payloadStr);
                            // getString throws when "audio" is absent, and in that case
                            // stopSoundPlayer is not called.
                            String sound = jsonOb.getString("audio");
                            mDecoderListener.stopSoundPlayer(sound);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "WEBVIEW_READY":
                        try {
                            BcmVersionInfo versionInfo = CreativeGsonUtil.getInstance().parseJson(payloadStr, BcmVersionInfo.class);
                            // The version is stored before completeJsInit is signalled. A payload
                            // that fails to parse only skips this assignment, and init completion
                            // is still reported.
                            CreativeStoreUtils.getInstance().bcmVersion = versionInfo.getBcm_version();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDecoderListener.completeJsInit();
                        break;
                    default:
                        // Unrecognised types are reported to the listener with their type string.
                        if (mDecoderListener != null)
                            mDecoderListener.onError(type);
                        break;
                }

            }
        });
        return result;
    }

    /**
     * Dispatches on the calling thread, not through mHandler. Cases that take the handler pass it
     * to the listener to reply. Cases that don't pass it send no reply from this method.
     */
    @JavascriptInterface
    public void postMessageAsyn(Object obj, CompletionHandler<Object> handler) {
        CreativeLoggerUtil.d("nemolog  getMessageAsyn", obj.toString());
        JsBridgeBaseBean jsCallNativeBaseBean = CreativeGsonUtil.getInstance().parseJson(obj.toString(), JsBridgeBaseBean.class);
        String payloadStr = jsCallNativeBaseBean.getPayloadStr();
        switch (jsCallNativeBaseBean.getType()) {
            case "WORK_STOP_CURRENT":
                mDecoderListener.stopCurrentWork();
                break;
            case "WORK_PLAY_CURRENT":
                mDecoderListener.playCurrentWork();
                break;
            case "PLAY_AUDIO":
                try {
                    JSONObject jsonObject = new JSONObject(payloadStr);
                    // Example: {"sound":"res/raw/click"} goes to playSound, and the break leaves
                    // the whole switch. {"sound":"a.mp3","id":"7"} or {"id":"7"} fall through to
                    // playSoundWithId("7").
                    if (jsonObject.has("sound")) {
                        String sound = jsonObject.getString("sound");
                        if (sound.startsWith("res/raw/")) {
                            mDecoderListener.playSound(sound, handler);
                            break;
                        }
                    }
                    // getString throws when "id" is missing. The exception is swallowed, so
                    // nothing plays and the handler is not passed on.
                    String id = jsonObject.getString("id");
                    mDecoderListener.playSoundWithId(id, handler);

                } catch (Exception e) {

                }
                break;
            case "OPEN_STYLE_PANEL":
                // optInt returns 0 when "index" is absent, and a malformed payload also leaves 0,
                // so the panel still opens at index 0.
                int index = 0;

                try {
                    JSONObject jsonObject = new JSONObject(payloadStr);
                    index = jsonObject.optInt("index");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mDecoderListener.openStylePanel(index, handler);
                break;
            case "RENAME_VARIABLE":
                RenameVariableMsg renameVariableMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, RenameVariableMsg.class);
                mDecoderListener.renameVariableMsg(renameVariableMsg, handler);
                break;
            case "SHOW_TOP_TOAST":
                ShowToastMsg toastMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, ShowToastMsg.class);
                // Unlike SHOW_TOAST in postMessageSyn, this toast call is made directly on the
                // calling thread and is not posted to the main thread.
                mDecoderListener.showTopToast(toastMsg.getText());
                break;
            case "REMOVE_PROCEDURE_PARAM":
                mDecoderListener.showCleanCanShu(handler);
                break;
            case "SHOW_CLEAR_BLOCKS_DIALOG":
                mDecoderListener.showClearBlocksDialog(handler);
                break;
            case "ADD_PROCEDURE_PARAM":
                RenameVariableMsg renameVariableMsg2 = CreativeGsonUtil.getInstance().parseJson(payloadStr, RenameVariableMsg.class);
                // Both procedure cases reuse RenameVariableMsg and overwrite its type with a fixed
                // tag, replacing whatever type the payload carried.
                renameVariableMsg2.setType("edit_procedure_param");
                mDecoderListener.addProcedureParmas(renameVariableMsg2, handler);
                break;
            case "EDIT_PROCEDURE_NAME":
                RenameVariableMsg renameVariableMsg3 = CreativeGsonUtil.getInstance().parseJson(payloadStr, RenameVariableMsg.class);
                renameVariableMsg3.setType("edit_procedure_name");
                mDecoderListener.editProcedureName(renameVariableMsg3, handler);
                break;
            case "SHOW_LEFT_BAR":
                mDecoderListener.visibleLeftBar(true);
                break;
            case "HIDE_LEFT_BAR":
                mDecoderListener.visibleLeftBar(false);
                break;
            case "ON_BLOCK_ERROR":
                BlockErrorMsg blockErrorMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, BlockErrorMsg.class);
                mDecoderListener.onBlockError(blockErrorMsg, handler);
                break;
            case "EDIT_BLOCK_FOLD_TEXT":
                AnnotateBlockMsg annotateFoldBlockMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, AnnotateBlockMsg.class);
                mDecoderListener.editBlockFoldName(annotateFoldBlockMsg, handler);
                break;
            case "EDIT_TEXT":
                CreateEditTextMsg createEditTextMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, CreateEditTextMsg.class);
                mDecoderListener.editText(createEditTextMsg, handler);
                break;
            case "OPEN_AUDIO_PANEL":
                // id stays "" when the payload lacks "id" or is not valid JSON. openAudioPanel is
                // called in every case.
                String id = "";
                try {
                    JSONObject jsonObject = new JSONObject(payloadStr);
                    id = jsonObject.optString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mDecoderListener.openAudioPanel(id, handler);
                break;
            case "ADD_BROADCAST":
                AddBroadcastMsg addBroadcastMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, AddBroadcastMsg.class);
                mDecoderListener.addBroadCast(addBroadcastMsg, handler);
                break;
            case "ADD_MIDI":
                mDecoderListener.addMidi(handler);
                break;
            case "EDIT_BLOCK_COMMENT":
                AnnotateBlockMsg annotateBlockMsg = CreativeGsonUtil.getInstance().parseJson(payloadStr, AnnotateBlockMsg.class);
                mDecoderListener.editBlockComment(annotateBlockMsg, handler);
                break;
            case "ADD_VARIABLE":
                AddVariableMsg msg = CreativeGsonUtil.getInstance().parseJson(jsCallNativeBaseBean.getPayloadStr(), AddVariableMsg.class);
                // A null message or an empty type ends the case. Otherwise the type selects "any",
                // "list" or "cloud", and any other type is ignored.
                if (msg == null || TextUtils.isEmpty(msg.getType())) {
                    break;
                }
                switch (msg.getType()) {
                    case "any":
                        mDecoderListener.addVarible(msg, handler);
                        break;
                    case "list":
                        mDecoderListener.addList(msg, handler);
                        break;
                    case "cloud":
                        mDecoderListener.addCloudVarible(msg, handler);
                        break;
                }
                break;
            case "START_VIBRATE":
                VibrateModel vibrateModel = CreativeGsonUtil.getInstance().parseJson(payloadStr, VibrateModel.class);
                mDecoderListener.startVibrate(vibrateModel.getDuration());
                break;
            case "GOTO_APP_SETTINGS":
                mDecoderListener.gotoAPPSetting();
                break;
            case "GOTO_SYSTEM_SETTINGS":
                SettingPathType pathType = CreativeGsonUtil.getInstance().parseJson(payloadStr, SettingPathType.class);
                // TextUtils.isEmpty covers both a null and an empty path, and either one opens app
                // settings. "bluetooth" and "location" open their system pages, and any other path
                // does nothing.
                if (TextUtils.isEmpty(pathType.getPath())) {
                    mDecoderListener.gotoAPPSetting();
                    break;
                }
                if (pathType.getPath().equals("bluetooth")) {
                    mDecoderListener.gotoBluetoothSetting();
                    break;
                }
                if (pathType.getPath().equals("location")) {
                    mDecoderListener.gotoLocationSetting();
                    break;
                }
                break;
        }
    }

    /**
     * 插件 JS Bridge 消息结果确定性消息
     */
    @JavascriptInterface
    public String pluginPostMessageSync(Object message) {
        CreativeLoggerUtil.d("nemolog  getMessageSyn", message.toString());
        PluginJsBridgeBaseBean jsCallNativeBaseBean
                = CreativeGsonUtil.getInstance().parseJson(
                message.toString(), PluginJsBridgeBaseBean.class);
        if (jsCallNativeBaseBean == null) {
            return "error";
        }
        // Returned before the posted Runnable runs, so it only confirms the message parsed. A null
        // parse returns "error" without posting anything.
        String result = "ok";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread via mHandler, after this method has returned.
                mDecoderListener.onRecievePluginSyncMsg(jsCallNativeBaseBean);
            }
        });
        return result;
    }

    /**
     * 插件 JS Bridge 消息结果不确定性消息
     */
    @JavascriptInterface
    public void pluginPostMessageAsync(Object message, CompletionHandler<Object> handler) {
        CreativeLoggerUtil.d("nemolog  getMessageAsyn", message.toString());
        try {
            PluginJsBridgeBaseBean jsCallNativeBaseBean
                    = CreativeGsonUtil.getInstance().parseJson(
                    message.toString(), PluginJsBridgeBaseBean.class);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onSuccess and onFail both complete the same handler. The script tells
                    // success from failure only by the content of the result object.
                    mDecoderListener.onRecievePluginAsyncMsg(jsCallNativeBaseBean, new PluginMsgResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            handler.complete(result);

                        }

                        @Override
                        public void onFail(Object result) {
                            handler.complete(result);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Builds a failure reply with error type NATIVE_LOAD_ERROR and the exception's text
            // when parsing or posting throws. Exceptions inside the posted Runnable occur later
            // and are not caught here.
            PluginPostMsgResult result = new PluginPostMsgResult();
            result.setIs_success(false);
            result.setIs_success(false);
            result.setError_type("NATIVE_LOAD_ERROR");
            result.setError_msg(e.toString());
            handler.complete(result);
        }
    }

}
