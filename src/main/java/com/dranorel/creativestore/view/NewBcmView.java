/*
 * Declares the callbacks a screen must implement so that code loading and running the Bcm content
 * in a JavaScript bridge can drive the screen and get answers back. The calls fall into groups:
 * load and reload lifecycle, cloud base material progress, undo and redo state, dialogs that
 * return their result through a dsbridge CompletionHandler, paired start and stop calls for
 * sensors and the microphone, and toasts. The interface holds no state, so any order or threading
 * rules belong to the implementer and its callers.
 */
package com.dranorel.creativestore.view;

import android.content.Context;

import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.AddBroadcastMsg;
import com.dranorel.creativestore.bean.AddVariableMsg;
import com.dranorel.creativestore.bean.AnnotateBlockMsg;
import com.dranorel.creativestore.bean.BlockErrorMsg;
import com.dranorel.creativestore.bean.CreateEditTextMsg;
import com.dranorel.creativestore.bean.GetRuntimeVaribleMsg;
import com.dranorel.creativestore.bean.RenameVariableMsg;
import com.dranorel.creativestore.bean.RobotMetaVO;
import com.dranorel.creativestore.bean.TheateConfigInfo;
import com.dranorel.creativestore.bean.WebUserInfo;
import wendu.dsbridge.CompletionHandler;
import com.dranorel.creativestore.jsbridge.bean.PluginJsBridgeBaseBean;
import com.dranorel.creativestore.jsbridge.listener.PluginMsgResultListener;

public interface NewBcmView {

    /**
     * Supplies the Android Context that callers need for resources or dialogs.
     */
    Context getViewContext();

    void updateUserList();

    void stopCurrentWork();

    void playCurrentWork();

    void visibleLeftBar(boolean visible);

    void loadBcmDone();

    /**
     * Receives the exception that stopped loading, the failing counterpart of loadBcmDone.
     */
    void onLoadBcmError(Exception e);


    /**
     * 异步消息，结果通过 listener 回调
     *
     * @param pluginBean msg
     * @param listener   callback
     */
    void onRecievePluginAsyncMsg(PluginJsBridgeBaseBean pluginBean, PluginMsgResultListener listener);

    /**
     * 同步的不需要回调
     *
     * @param pluginBean msg
     */
    void onRecievePluginSyncMsg(PluginJsBridgeBaseBean pluginBean);

    /**
     * bcm还原，调用前要清理所有数据
     * 此时不能再给js发消息
     */
    void onBeforeReloadBcm();

    /**
     * Receives each progress value between onStartLoadCloudBaseMaterial and whichever of the done
     * or error callbacks comes last.
     */
    void onLoadCloudBaseMaterialProgress(int progress);

    void onStartLoadCloudBaseMaterial();

    void onLoadCloudBaseMaterialError();

    void onLoadCloudBaseMaterialDone();

    /**
     * Reports a pair of undo and redo flags, kept apart from the block-level pair that
     * blockUndoAndRedoStatus carries.
     */
    void undoAndRedoStatus(boolean canUndo, boolean canRedo);

    /**
     * Like the other methods that take a CompletionHandler, this one can answer the bridge call
     * later through the handler instead of through a return value.
     */
    void showCleanCanshu(CompletionHandler<Object> handler);

    void showClearBlock(CompletionHandler<Object> handler);

    /**
     * 重命名列表、变量、角色、广播
     *
     * @param msg
     * @param handler
     */
    void renameVariable(RenameVariableMsg msg, CompletionHandler<Object> handler);

    /**
     * Takes the same AnnotateBlockMsg type that annotateBlock takes, and returns its result
     * through the handler.
     */
    void editBlockFoldName(AnnotateBlockMsg msg, CompletionHandler<Object> handler);

    /**
     * 注释积木
     *
     * @param msg
     * @param handler
     */
    void annotateBlock(AnnotateBlockMsg msg, CompletionHandler<Object> handler);

    /**
     * 显示新手引导的小积木
     *
     * @param blockId
     */
    void showBlockHelper(String blockId);

    /**
     * 选定新手引导积木
     *
     * @param blockId
     */
    void completeBlockGuide(String blockId);

    void newComerBlockGuideFinish();

    /**
     * js方法初始化完成
     */
    void completeJsInit();

    /**
     * 显示积木报错信息
     *
     * @param msg
     * @param handler
     */
    void showBlcokErr(BlockErrorMsg msg, CompletionHandler<Object> handler);

    /**
     * Receives an actor count, passed as a plain int.
     */
    void actorAddInfo(int count);

    void blockUndoAndRedoStatus(boolean canUndo, boolean canRedo);

    /**
     * Returns a config object for the caller to use, so the implementer must be able to build it
     * whenever this is called.
     */
    TheateConfigInfo initTheateConfig();

    WebUserInfo initUserInfo();

    /**
     * 弹出样式设置框
     *
     * @param type
     * @param vo
     * @param handler
     */
    void openStylePanel(int type, ActorVO vo, CompletionHandler<Object> handler);

    /**
     * Variables, lists and cloud variables all share AddVariableMsg, so the method that is called
     * decides which kind gets created.
     */
    void addVarible(AddVariableMsg msg, CompletionHandler<Object> handler);

    void addList(AddVariableMsg msg, CompletionHandler<Object> handler);

    void addCloudVarible(AddVariableMsg msg, CompletionHandler<Object> handler);

    void addBroadcaset(AddBroadcastMsg msg, CompletionHandler<Object> handler);

    void deleteActor(int type);

    /**
     * Each start call here has a matching stop call below for shake, tilt and the microphone, and
     * the implementer should release whatever a start call acquires.
     */
    void startShakeLitstener();

    void startTiltLitstener();

    void stopShakeLitstener();

    void stopTiltLitstener();

    void startMic();

    void stopMic();

    void updateScenList(int count);

    /**
     * The count passed to the actor and scene scroll methods is a plain int, and its meaning is
     * left to the implementer.
     */
    void actorScrollTo(int count);

    void sceneScrollTo(int count);

    void getRuntimeVariableMsg(GetRuntimeVaribleMsg msg);

    /**
     * 编辑过程化
     */
    void startEditProcedure();

    /**
     * 用户没登陆的时候 云变量提示登陆
     */
    void cloudClickLogin();

    /**
     * 弹出声音选择框
     *
     * @param name
     * @param handler
     */
    void showSelectSoundPop(String name, CompletionHandler<Object> handler);

    /**
     * 蓝牙连接断开
     */
    void bluetoothDisconnect();

    /**
     * 蓝牙连接成功
     */
    void bluetoothConnectSuccess();

    /**
     * 弹窗设置页面
     *
     * @param msg
     * @param handler
     */
    void showContentEdit(CreateEditTextMsg msg, CompletionHandler<Object> handler);

    /**
     * 当前是否是全舞台状态
     *
     * @return
     */
    boolean isStageFullScreen();

    /**
     * Pairs with isStageFullScreen, which callers can check first.
     */
    void fullScreen();

    void showTopToast(String message);

    /**
     * 该事件有可能在 js 回调之前被调用，需要判断
     *
     * @param metaVO
     */
    void editMetaBeforeSave(RobotMetaVO metaVO);

    /**
     * The answer is read at call time, so the implementer can change it between calls.
     */
    boolean needAutoSave();

    /**
     * Takes the MIDI name and two codes as separate strings and returns its result through the
     * handler.
     */
    void addMidi(String midiName, String midiCode, String midiFileCode, CompletionHandler<Object> handler);

    void showToast(String message);
}
