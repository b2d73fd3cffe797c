/*
 * Callback surface for messages from the web page, with one method per kind of request. Methods
 * that take a CompletionHandler let the implementation answer the page later, while plain void
 * methods are one-way notices. setActorProperty is the only method that returns its answer
 * directly, as a String.
 */
package com.dranorel.creativestore.jsbridge.listener;

import com.dranorel.creativestore.bean.ActorDeleteMsg;
import com.dranorel.creativestore.bean.ActorProptyChangeMsg;
import com.dranorel.creativestore.bean.ActorSelectMsg;
import com.dranorel.creativestore.bean.ActorStyleCenterChangeMsg;
import com.dranorel.creativestore.bean.AddBroadcastMsg;
import com.dranorel.creativestore.bean.AddVariableMsg;
import com.dranorel.creativestore.bean.AnnotateBlockMsg;
import com.dranorel.creativestore.bean.BlockErrorMsg;
import com.dranorel.creativestore.bean.BlockUpdateMsg;
import com.dranorel.creativestore.bean.CreateEditTextMsg;
import com.dranorel.creativestore.bean.GetRuntimeVaribleMsg;
import com.dranorel.creativestore.bean.RenameVariableMsg;
import com.dranorel.creativestore.bean.SelectEntityMsg;
import com.dranorel.creativestore.jsbridge.bean.PluginJsBridgeBaseBean;

import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * 网页发给原生的消息，由 JsCallNative 按消息类型分发
 */
public interface DecoderStateListener {
    void gotoBluetoothSetting();
    void playCurrentWork();
    void stopCurrentWork();
    void startVibrate(int milliseconds);
    void loadBcmDone();
    void gotoLocationSetting();
    void gotoAPPSetting();
    void visibleLeftBar(boolean visible);
    void completeJsInit();
    void newComerModeFinish();
    /**
     * A handler-taking method such as this one leaves the reply open, so the page's call resolves
     * only when the implementation completes the handler.
     */
    void addMidi(CompletionHandler<Object> handler);
    void updateUndoStack(BlockUpdateMsg msg);
    void openStylePanel(int colorType, CompletionHandler<Object> handler);
    void showHelp(String helpKey);
    void trackWeb(String actionKey, String trackKey, Map<String, String> paramMap);
    void startEditProcedur();
    /**
     * The same RenameVariableMsg type serves renaming variables here and, below, renaming
     * procedures and adding procedure parameters. Only the method tells these cases apart.
     */
    void renameVariableMsg(RenameVariableMsg msg, CompletionHandler<Object> handler);
    void addBroadCast(AddBroadcastMsg msg, CompletionHandler<Object> handler);
    void playSound(String path, CompletionHandler<Object> handler);
    void playSoundWithId(String id, CompletionHandler<Object> handler);
    void login();
    void completeBlockGuide(String guide);
    /**
     * Plugin messages come in two forms: the async one carries a PluginMsgResultListener for its
     * result, and the sync one has nothing to reply through.
     */
    void onRecievePluginAsyncMsg(PluginJsBridgeBaseBean msg, PluginMsgResultListener listener);
    void onRecievePluginSyncMsg(PluginJsBridgeBaseBean msg);
    void onSelectEntity(SelectEntityMsg msg);
    void getRuntimeVariableMsg(GetRuntimeVaribleMsg msg);
    void onBlockError(BlockErrorMsg msg, CompletionHandler<Object> handler);
    void editBlockComment(AnnotateBlockMsg msg, CompletionHandler<Object> handler);
    void editText(CreateEditTextMsg msg, CompletionHandler<Object> handler);
    void editBlockFoldName(AnnotateBlockMsg msg, CompletionHandler<Object> handler);
    void showClearBlocksDialog(CompletionHandler<Object> handler);
    /**
     * Variables, lists and cloud variables share AddVariableMsg and differ only by which method
     * receives it.
     */
    void addVarible(AddVariableMsg msg, CompletionHandler<Object> handler);
    void addList(AddVariableMsg msg, CompletionHandler<Object> handler);
    void addCloudVarible(AddVariableMsg msg, CompletionHandler<Object> handler);
    void openAudioPanel(String selectId, CompletionHandler<Object> handler);
    void editProcedureName(RenameVariableMsg msg, CompletionHandler<Object> handler);
    void addProcedureParmas(RenameVariableMsg msg, CompletionHandler<Object> handler);
    void showCleanCanShu(CompletionHandler<Object> handler);
    void deleteActors(ActorDeleteMsg msg);
    /**
     * Answers within the same call, so whatever the page needs back must be ready before
     * returning.
     */
    String setActorProperty(ActorProptyChangeMsg msg);
    void selectActor(ActorSelectMsg msg);
    void actorPivotCanReset(String actorId, boolean canReset);
    void setActorCenterPoint(ActorStyleCenterChangeMsg msg);
    void stopSoundPlayer(String path);
    void toggleAccelerometerenable(boolean accelerometerEnable);
    void toggleTiltEnable(boolean tiltEnable);
    void voiceDetectionEnable(boolean voiceDetectionEnable);
    void fullScreen();
    void showToast(String msg);
    void showTopToast(String msg);
    void onError(String errInfo);
    void updateStyleContentDone();
}
