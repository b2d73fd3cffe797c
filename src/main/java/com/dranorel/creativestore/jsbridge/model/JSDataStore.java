/*
 * Holds the open work's in-memory model and keeps the bcm data, the web page and the host page's
 * lists in step. An editing method first changes the bcm maps and the actors, scenes or sounds
 * lists. It then posts a message through callJsHelper, may push an undo step to
 * operationCacheManager, and asks callBack to refresh or scroll. setBcmVO and checkBcm come first;
 * selectScene or initActorList must then set currentScene and currentActor, which actor edits and
 * postSelect read without null checks. Deletions are deferred: deleteActorInCache only marks
 * actors in toDeleteList, and doRealDelete removes them from the bcm later.
 */
package com.dranorel.creativestore.jsbridge.model;

import android.text.TextUtils;

import com.dranorel.creativecenter.utils.bcm.MaterialsDownloadManager;
import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.AddAcotorMsgInfo;
import com.dranorel.creativestore.bean.CenterPoint;
import com.dranorel.creativestore.bean.CopyVariableMsg;
import com.dranorel.creativestore.bean.CreateDeleteCacheInfo;
import com.dranorel.creativestore.bean.CreateOptionActorAdd;
import com.dranorel.creativestore.bean.CreateOptionActorDelete;
import com.dranorel.creativestore.bean.CreateOptionActorSelect;
import com.dranorel.creativestore.bean.CreateOptionChangeActorCenter;
import com.dranorel.creativestore.bean.CreateOptionInfo;
import com.dranorel.creativestore.bean.CreateOptionSceneChoose;
import com.dranorel.creativestore.bean.CreateOptionSelectEntity;
import com.dranorel.creativestore.bean.DeleteAcotorMsgInfo;
import com.dranorel.creativestore.bean.FinalXmlInfoMsg;
import com.dranorel.creativestore.bean.GetCopyActorBlockMsg;
import com.melberix.creativestore.bean.ImgDictVO;
import com.dranorel.creativestore.bean.LocalImgInfoMsg;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.RobotBcmVO;
import com.dranorel.creativestore.bean.RobotMetaVO;
import com.dranorel.creativestore.bean.SceneVO;
import com.dranorel.creativestore.bean.SoundVO;
import com.dranorel.creativestore.bean.StyleVO;
import com.dranorel.creativestore.bean.TheateConfigInfo;
import com.dranorel.creativestore.bean.UserImgDictVO;
import com.dranorel.creativestore.jsbridge.NativeCallJsHelper;
import com.dranorel.creativestore.jsbridge.manager.OperationCacheManager;
import com.dranorel.creativestore.jsbridge.utils.CreateConfigUtils;
import com.dranorel.creativestore.listener.JSStoreCallBack;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.lunar.bean.SoundAddPropertyInfo;
import com.melberix.lunar.bean.SoundRemovePropertyInfo;
import com.melberix.lunar.bean.SoundsVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 创作页的数据：作品（bcm、meta、用户图片）与当前场景的角色、声音列表。
 * 改动先落到这里，再发给网页（NativeCallJsHelper），可撤销的操作记入 OperationCacheManager，
 * 列表的变化通过 JSStoreCallBack 告诉页面。
 * 角色列表 actors 按网页的叠放顺序倒排，最后一项是当前场景的背景。
 */
public class JSDataStore {
    public RobotMetaVO metaVO;
    public UserImgDictVO userImgDictVO;
    public SceneVO currentScene;
    public ActorVO currentActor;
    /**
     * Rebuilt from scratch by initActorList. Its entries are the same objects as in the bcm actor
     * map, so flag changes made here show in the bcm too.
     */
    public Vector<ActorVO> actors = new Vector<>();
    public Vector<SceneVO> scenes = new Vector<>();
    /**
     * Mirrors the values of the bcm sound map; the add, copy, update and remove methods change
     * both so they stay matched.
     */
    public Vector<SoundVO> sounds = new Vector<>();
    /**
     * Names in use, consulted by buildNewName when copying an actor. addActors adds names to it
     * and deleteActorInCache removes them.
     */
    public HashSet<String> actorNameList = new HashSet<>();
    /**
     * 待删除的场景、角色、样式（保存时才从 bcm 中删去），以及随之要删掉的用户图片文件
     */
    public HashMap<String, CreateDeleteCacheInfo> toDeleteList = new HashMap<>();
    /**
     * Full file paths, built from basePath plus the stored relative path, collected by
     * deleteStyle.
     */
    public Set<String> toDeleteImgPath = new HashSet<>();
    public String recordPath;

    private RobotBcmVO bcmVO;
    private MaterialsDownloadManager materialsDownloadManager;
    private final OperationCacheManager operationCacheManager;
    private final NativeCallJsHelper callJsHelper;
    private final TheateConfigInfo theateConfigInfo;
    private final JSStoreCallBack callBack;
    private final String basePath;
    private final String defaultBgName;

    /**
     * basePath 为用户图片的根目录，defaultBgName 为缺背景的场景补上的默认背景名
     */
    public JSDataStore(OperationCacheManager operationCacheManager, NativeCallJsHelper callJsHelper,
                       TheateConfigInfo theateConfigInfo, JSStoreCallBack callBack, String basePath, String defaultBgName) {
        this.operationCacheManager = operationCacheManager;
        this.callJsHelper = callJsHelper;
        this.theateConfigInfo = theateConfigInfo;
        this.callBack = callBack;
        this.basePath = basePath;
        this.defaultBgName = defaultBgName;
    }

    public RobotBcmVO getBcmVO() {
        return bcmVO;
    }

    public void setBcmVO(RobotBcmVO bcmVO) {
        this.bcmVO = bcmVO;
    }

    public void setMaterialsDownloadManager(MaterialsDownloadManager materialsDownloadManager) {
        this.materialsDownloadManager = materialsDownloadManager;
    }

    /**
     * 补齐作品中缺少的部分（声音表、用户图片表），并去掉场景、角色中指向不存在对象的 id。
     * force 为 true 时（打开作品）还把当前场景设为场景顺序中的第一个有效场景
     */
    public void checkBcm(boolean force) {
        checkBcm(force, bcmVO, userImgDictVO);
    }

    /**
     * Works on the given bcm and image dictionary, not on the fields, so a work can be checked
     * before setBcmVO installs it. It assumes the scene, actor and style containers exist.
     * Example: order [s1, s2, s9] with only s1 and s2 in the scene map becomes [s1, s2]; with
     * force and current scene s9, the current scene becomes s1.
     */
    public void checkBcm(boolean force, RobotBcmVO bcm, UserImgDictVO imgDict) {
        if (bcm == null) {
            return;
        }
        if (bcm.getAudios() == null) {
            bcm.setAudios(new SoundsVO());
        }
        if (bcm.getAudios().getSounds() == null) {
            bcm.getAudios().setSounds(new LinkedHashMap<>());
        }
        // A null image dictionary is left alone; an existing one only gets an empty map when its
        // map is missing.
        if (imgDict != null && imgDict.getUser_img_dict() == null) {
            imgDict.setUser_img_dict(new HashMap<>());
        }
        Map<String, SceneVO> sceneDict = bcm.getScenes().getScenes_dict();
        // Pruning the order first means the force step below can only pick a scene that exists in
        // the map.
        bcm.getScenes().getScenes_order().retainAll(sceneDict.keySet());
        for (SceneVO scene : sceneDict.values()) {
            scene.getActors().retainAll(bcm.getActors().getActors_dict().keySet());
            scene.getStyles().retainAll(bcm.getStyles().getStyles_dict().keySet());
            // Checked after pruning, so a scene whose styles all pointed at missing entries also
            // gets the default background, and that background becomes its current style.
            if (scene.getStyles().isEmpty()) {
                StyleVO style = CreateConfigUtils.getDefaultBgStyle(defaultBgName, bcm.isLandscape());
                bcm.getStyles().getStyles_dict().put(style.getId(), style);
                scene.getStyles().add(style.getId());
                scene.setCurrent_style_id(style.getId());
            }
        }
        // Runs after the scene loop. Unlike scenes, actors are only pruned and get no default, so
        // an actor can end with an empty style list.
        for (ActorVO actor : bcm.getActors().getActors_dict().values()) {
            actor.getStyles().retainAll(bcm.getStyles().getStyles_dict().keySet());
        }
        // The current scene is kept while it still exists, even under force, and nothing changes
        // when the order is empty.
        if (force && !bcm.getScenes().getScenes_order().isEmpty()
                && !sceneDict.containsKey(bcm.getScenes().getCurrent_scene())) {
            bcm.getScenes().setCurrent_scene(bcm.getScenes().getScenes_order().get(0));
        }
    }

    /**
     * 当前场景的角色：场景顺序倒排，再加上背景
     */
    public void initActorList(SceneVO sceneVO) {
        // Each scene actor is unselected here, but the background is appended without touching its
        // flag. Example: scene actors [a, b, c] give actors [c, b, a, background].
        actors.clear();
        List<String> ids = sceneVO.getActors();
        for (int i = ids.size() - 1; i >= 0; i--) {
            ActorVO actor = bcmVO.getActors().getActors_dict().get(ids.get(i));
            // Ids missing from the bcm actor map are skipped instead of adding null.
            if (actor != null) {
                actor.setSelected(false);
                actors.add(actor);
            }
        }
        actors.add(sceneVO.getBackGroudInfo());
        currentActor = getActorById(sceneVO.getCurrentActorId());
        // Falls back to entry 0: the topmost actor, or the background when the scene has no
        // actors.
        if (currentActor == null) {
            currentActor = actors.get(0);
        }
        currentActor.setSelected(true);
    }

    public void initSoundList() {
        // Order follows the iteration order of the bcm sound map, which checkBcm creates as
        // insertion-ordered when it is missing.
        sounds.clear();
        sounds.addAll(bcmVO.getAudios().getSounds().values());
    }

    /**
     * Searches the displayed list first, which also covers the background, then the whole bcm
     * actor map. It can therefore return an actor from another scene, and returns null when
     * neither place has the id.
     */
    public ActorVO getActorById(String actorId) {
        for (ActorVO actor : actors) {
            if (TextUtils.equals(actor.getId(), actorId)) {
                return actor;
            }
        }
        return bcmVO.getActors().getActors_dict().get(actorId);
    }

    /**
     * 作品中全部声音的名字，用 ":" 连接；exclude 之外
     */
    public String getExitSoundName() {
        return getExitSoundName(null);
    }

    /**
     * Example: sounds a, b and c with exclude b give a:c.
     */
    public String getExitSoundName(String exclude) {
        List<String> names = new ArrayList<>();
        for (SoundVO sound : sounds) {
            if (!TextUtils.equals(sound.getName(), exclude)) {
                names.add(sound.getName());
            }
        }
        return TextUtils.join(":", names);
    }

    /**
     * 自己录的声音（aac、mp3）的名字，用 ":" 连接
     */
    public String getExitRecordSoundName() {
        // Joined the same way as getExitSoundName, but keeps only sounds whose isRecordVoice is
        // true.
        List<String> names = new ArrayList<>();
        for (SoundVO sound : sounds) {
            if (sound.isRecordVoice()) {
                names.add(sound.getName());
            }
        }
        return TextUtils.join(":", names);
    }

    /**
     * 素材库选的声音加入作品；返回新声音在列表中的起始位置，没有可加的时为 -1
     */
    public int addSounds(List<MaterialActorBean> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        // Example: with 3 sounds and 2 beans, 3 is returned and the new sounds sit at positions 3
        // and 4.
        int start = sounds.size();
        List<SoundVO> added = new ArrayList<>();
        for (MaterialActorBean bean : list) {
            // A bean with ext mid becomes a MIDI sound. Otherwise an empty path gives a library
            // sound and a present path gives a recorded one.
            SoundVO sound = "mid".equals(bean.getExt()) ? bean.convertMidiSound()
                    : TextUtils.isEmpty(bean.getPath()) ? bean.convertSound(bean.getExt()) : bean.convertRecordSound(bean.getExt());
            added.add(sound);
        }
        // Every bean is converted before anything is inserted, so an exception during conversion
        // leaves both the list and the bcm unchanged.
        for (SoundVO sound : added) {
            sounds.add(sound);
            bcmVO.getAudios().getSounds().put(sound.getId(), sound);
        }
        // One message carries the whole batch.
        callJsHelper.postMsg("ADD_SOUNDS", CreativeGsonUtil.getInstance().toJsonStr(new SoundAddPropertyInfo(added)));
        return start;
    }

    /**
     * 用编辑后的 MIDI 替换同 id 的声音
     */
    public void updateMidi(MaterialActorBean midi) {
        // The converted sound takes over the existing entry's name, so an edit never renames it.
        // If no sound has the id, nothing is changed or posted.
        SoundVO sound = midi.convertMidiSound();
        for (int i = 0; i < sounds.size(); i++) {
            if (TextUtils.equals(sounds.get(i).getId(), sound.getId())) {
                sound.setName(sounds.get(i).getName());
                sounds.set(i, sound);
                bcmVO.getAudios().getSounds().put(sound.getId(), sound);
                callJsHelper.postMsg("UPDATE_SOUND", sound.toString());
                return;
            }
        }
    }

    /**
     * 从作品删除声音；自己录的声音连同文件一起删
     */
    public void removeSound(SoundVO soundVO, String recordPath) {
        // The sound leaves the list and the bcm map before its file is deleted and the page is
        // told.
        sounds.remove(soundVO);
        bcmVO.getAudios().getSounds().remove(soundVO.getId());
        if (soundVO.isRecordVoice() || "mid".equals(soundVO.getExt())) {
            // Example: recordPath /r, id s1 and ext mp3 give /r/record/s1.mp3. The file is deleted
            // for MIDI sounds as well as for recordings.
            soundVO.delRecordVoice(recordPath + "/record/" + soundVO.getId() + "." + soundVO.getExt());
        }
        callJsHelper.postMsg("REMOVE_SOUND", CreativeGsonUtil.getInstance().toJsonStr(new SoundRemovePropertyInfo(soundVO)));
    }

    /**
     * 复制声音插到 index；名字取不重名的新名字，录音与 MIDI 连文件一起复制
     */
    public void copySound(SoundVO soundVO, String recordPath, int index) {
        // Names come from the displayed sound list, so buildNewName avoids every current name.
        HashSet<String> names = new HashSet<>();
        for (SoundVO sound : sounds) {
            names.add(sound.getName());
        }
        SoundVO copy = soundVO.copyWithNewId(CreateConfigUtils.buildNewName(soundVO.getName(), names));
        copy.setUrl(soundVO.getUrl());
        String src = recordPath + "/record/" + soundVO.getId() + "." + soundVO.getExt();
        // A sound without a local file is copied as data only. If copying an existing file throws,
        // the method returns before the copy is added to the list, the bcm or the page.
        if (new java.io.File(src).exists()) {
            try {
                com.dranorel.creativestore.utils.CreativeFileUtil.copyFiles(src, recordPath + "/record/" + copy.getId() + "." + copy.getExt(), false);
            } catch (java.io.IOException e) {
                return;
            }
        }
        // The index is clamped: -2 becomes 0, and 10 with 4 sounds becomes 4, which appends at the
        // end.
        sounds.add(Math.min(Math.max(index, 0), sounds.size()), copy);
        bcmVO.getAudios().getSounds().put(copy.getId(), copy);
        List<SoundVO> added = new ArrayList<>();
        added.add(copy);
        callJsHelper.postMsg("ADD_SOUNDS", CreativeGsonUtil.getInstance().toJsonStr(new SoundAddPropertyInfo(added)));
    }

    /**
     * 网页加载本地（用户）图片作为造型
     */
    public void addLocalImgs(List<LocalImgInfoMsg> list) {
        for (LocalImgInfoMsg msg : list) {
            // Entries lacking a style id or local path stay out of the image dictionary but are
            // still sent to the page in the full list. A repeated style id overwrites the earlier
            // entry.
            if (!TextUtils.isEmpty(msg.getStyle_id()) && !TextUtils.isEmpty(msg.getLocalPath())) {
                ImgDictVO imgDictVO = new ImgDictVO();
                imgDictVO.setId(msg.getStyle_id());
                imgDictVO.setPath(msg.getLocalPath());
                userImgDictVO.getUser_img_dict().put(msg.getStyle_id(), imgDictVO);
            }
        }
        callJsHelper.postMsg("ADD_LOCAL_IMGS", CreativeGsonUtil.getInstance().toJsonStr(list));
    }

    /**
     * 选中角色（或背景）；record 为 true 时记一步可撤销操作
     */
    public void selectActor(ActorVO actorVO, boolean isSelected, boolean record) {
        // Returns without change for null, a deselect request, or the actor that is already
        // current, so no duplicate undo step or message is produced.
        if (actorVO == null || !isSelected || actorVO == currentActor) {
            return;
        }
        ActorVO old = currentActor;
        if (old != null) {
            old.setSelected(false);
        }
        actorVO.setSelected(true);
        currentActor = actorVO;
        currentScene.setCurrentActorId(actorVO.getId());
        // The bcm current actor moves only for real actors, while the scene's current id records
        // the background too.
        if (!actorVO.isBackground) {
            bcmVO.getActors().setCurrent_actor(actorVO.getId());
        }
        if (record) {
            // Undo type 2 stores the previous and the new actor.
            operationCacheManager.addRevokeOperation(new CreateOptionInfo<>(2, new CreateOptionActorSelect(old, actorVO)));
        }
        postSelect();
        callBack.actorScrollTo(actors.indexOf(actorVO));
    }

    /**
     * 按场景与实体 id 选中：先切场景，再选角色（实体 id 为场景 id 时选背景）
     */
    public void selectEntity(String sceneId, String entityId, boolean record) {
        SceneVO scene = bcmVO.getScenes().getScenes_dict().get(sceneId);
        if (scene == null) {
            return;
        }
        // Both ids are read before any switch, because selectScene replaces currentScene and
        // currentActor.
        String oldScene = currentScene == null ? null : currentScene.getId();
        String oldActor = currentActor == null ? null : currentActor.getId();
        if (scene != currentScene) {
            // Passing createNew as true stops selectScene from recording its own scene step, and
            // selectActor below records nothing either. The single entity step at the end covers
            // the whole move.
            selectScene(scenes.indexOf(currentScene), scenes.indexOf(scene), true, true);
        }
        ActorVO actor = getActorById(entityId);
        // getActorById searches the rebuilt list of the new scene first.
        if (actor != null && actor != currentActor) {
            selectActor(actor, true, false);
        }
        if (record) {
            // Undo type 3 holds the old and new scene and entity ids.
            operationCacheManager.addRevokeOperation(new CreateOptionInfo<>(3, new CreateOptionSelectEntity(oldScene, oldActor, sceneId, entityId)));
        }
    }

    /**
     * 切换场景（toIndex 为 scenes 中的位置）；scroll 时让场景列表滚到它，createNew 表示新建的场景，不记撤销
     */
    public void selectScene(int fromIndex, int toIndex, boolean scroll, boolean createNew) {
        // Out-of-range targets are ignored. fromIndex is not checked and is -1 when selectEntity
        // calls this without a current scene.
        if (toIndex < 0 || toIndex >= scenes.size()) {
            return;
        }
        // Read before initActorList replaces currentActor, so the undo step holds the actor that
        // was selected in the old scene.
        String lastActorId = currentActor == null ? null : currentActor.getId();
        currentScene = scenes.get(toIndex);
        bcmVO.getScenes().setCurrent_scene(currentScene.getId());
        initActorList(currentScene);
        if (!createNew) {
            operationCacheManager.addRevokeOperation(new CreateOptionInfo<>(4, new CreateOptionSceneChoose(fromIndex, toIndex, lastActorId)));
        }
        postSelect();
        callBack.updateScenList(toIndex);
        callBack.updateUserList();
        if (scroll) {
            callBack.sceneScrollTo(toIndex);
        }
    }

    /**
     * Requires currentScene and currentActor to be set. The background is sent with an empty
     * actor_id instead of its own id.
     */
    private void postSelect() {
        Map<String, String> msg = new HashMap<>();
        msg.put("scene_id", currentScene.getId());
        msg.put("actor_id", currentActor.isBackground ? "" : currentActor.getId());
        callJsHelper.postMsg("SELECT_ENTITY", CreativeGsonUtil.getInstance().toJsonStr(msg));
    }

    /**
     * 角色各造型的中心点换成 map 中的值（缩放或改中心时）
     */
    public void changeAllCenterPbyActor(ActorVO actorVO, HashMap<String, CenterPoint> map) {
        // Keys are style ids. Unknown styles and null points are skipped, and membership of the
        // style in actorVO is not checked.
        for (Map.Entry<String, CenterPoint> entry : map.entrySet()) {
            StyleVO style = bcmVO.getStyles().getStyles_dict().get(entry.getKey());
            if (style != null && entry.getValue() != null) {
                style.setCenter_point(entry.getValue());
            }
        }
    }

    /**
     * 网页拖动中心点后：更新角色位置与各造型中心点，记一步可撤销操作
     */
    public void changeActorCurStyleCenter(com.dranorel.creativestore.bean.ActorStyleCenterChangeMsg msg) {
        ActorVO actor = getActorById(msg.getActor_id());
        if (actor == null) {
            return;
        }
        // The snapshot and the old center references are taken before any change, so the undo step
        // gets the prior position and centers.
        ActorVO old = actor.copy();
        HashMap<String, CenterPoint> oldCenters = new HashMap<>();
        for (String styleId : actor.getStyles()) {
            StyleVO style = bcmVO.getStyles().getStyles_dict().get(styleId);
            if (style != null) {
                oldCenters.put(styleId, style.getCenter_point());
            }
        }
        // Position and centers are both optional in the message. Absent parts stay unchanged, and
        // undo type 5 is recorded either way.
        if (msg.getPosition() != null) {
            actor.setX(msg.getPosition().getX());
            actor.setY(msg.getPosition().getY());
        }
        if (msg.getCenterPoint() != null) {
            changeAllCenterPbyActor(actor, msg.getCenterPoint());
        }
        operationCacheManager.addRevokeOperation(new CreateOptionInfo<>(5,
                new CreateOptionChangeActorCenter(old, actor, oldCenters, msg.getCenterPoint())));
    }

    /**
     * 复制角色（连同造型）放到原角色上面；积木由网页按 GET_COPY_ACTOR_BLOCK 复制
     */
    public void copyActor(ActorVO actorVO) {
        // The copy gets a fresh id and a name not already in actorNameList.
        ActorVO copy = actorVO.copy();
        copy.setId(CreateConfigUtils.createUUId());
        copy.setName(CreateConfigUtils.buildNewName(actorVO.getName(), actorNameList));
        Map<String, String> stylesTrack = new HashMap<>();
        List<StyleVO> styles = new ArrayList<>();
        Vector<String> styleIds = new Vector<>();
        // Each existing style is copied under a new id and keeps its name, and stylesTrack maps
        // old ids to new ones for the page's block copy. Styles missing from the map are skipped.
        for (String styleId : actorVO.getStyles()) {
            StyleVO style = bcmVO.getStyles().getStyles_dict().get(styleId);
            if (style == null) {
                continue;
            }
            StyleVO styleCopy = style.copy();
            styleCopy.setId(CreateConfigUtils.createUUId());
            styleCopy.setName(style.getName());
            stylesTrack.put(styleId, styleCopy.getId());
            styleIds.add(styleCopy.getId());
            styles.add(styleCopy);
            bcmVO.getStyles().getStyles_dict().put(styleCopy.getId(), styleCopy);
            // The copied image entry points at the same file path as the original, so both styles
            // share one file.
            ImgDictVO img = userImgDictVO.getUser_img_dict().get(styleId);
            if (img != null) {
                ImgDictVO imgCopy = new ImgDictVO();
                imgCopy.setId(styleCopy.getId());
                imgCopy.setPath(img.getPath());
                userImgDictVO.getUser_img_dict().put(styleCopy.getId(), imgCopy);
            }
        }
        copy.setStyles(styleIds);
        // If the original's current style was missing, stylesTrack has no entry for it and the
        // copy's current style is null.
        copy.setCurrent_style_id(stylesTrack.get(actorVO.getCurrent_style_id()));
        List<ActorVO> list = new ArrayList<>();
        list.add(copy);
        List<Integer> indexes = new ArrayList<>();
        // Inserts just after the original in scene order, which shows as one row above it in the
        // reversed list. Example: scene [a, b, c] with b copied inserts at 2, giving [a, b, b', c]
        // and actors [c, b', b, a, background]. If the original is not in this scene, indexOf
        // gives -1 and the copy goes to position 0.
        indexes.add(currentScene.getActors().indexOf(actorVO.getId()) + 1);
        // Captured before addActors changes the selection, for the undo step.
        ActorVO old = currentActor;
        // With isCopy true, addActors honours the index and skips its own undo step. This method
        // records the step instead, using the index read after insertion.
        addActors(list, styles, indexes, true);
        CreateOptionActorAdd add = new CreateOptionActorAdd(old, copy);
        add.getActors().addAll(list);
        add.getIndexs().add(currentScene.getActors().indexOf(copy.getId()));
        operationCacheManager.addRevokeOperation(new CreateOptionInfo<>(0, add));
        GetCopyActorBlockMsg blockMsg = new GetCopyActorBlockMsg();
        blockMsg.setOriginal_actor_id(actorVO.getId());
        blockMsg.setNew_actor_id(copy.getId());
        blockMsg.setStyles_track(stylesTrack);
        // Sent after ADD_ACTORS, so the page already has the new actor when it is asked to copy
        // blocks and variables.
        callJsHelper.postMsg("GET_COPY_ACTOR_BLOCK", blockMsg.toString());
        callJsHelper.postMsg("COPY_VARIABLE", new CopyVariableMsg(actorVO.getId(), copy.getId()).toString());
        callBack.copyActor(actors.indexOf(copy));
    }

    /**
     * 角色加入当前场景：indexes 为在场景顺序中的插入位置（大于列表长度时放在最上面），新角色被选中。
     * isCopy 为 true 时是复制，撤销记录由复制的一方负责
     */
    public void addActors(List<ActorVO> list, List<StyleVO> styles, List<Integer> indexes, boolean isCopy) {
        if (list.isEmpty()) {
            return;
        }
        ActorVO old = currentActor;
        AddAcotorMsgInfo msg = new AddAcotorMsgInfo();
        for (int i = 0; i < list.size(); i++) {
            ActorVO actor = list.get(i);
            actor.setScene_id(currentScene.getId());
            bcmVO.getActors().getActors_dict().put(actor.getId(), actor);
            actorNameList.add(actor.getName());
            // Only copies use the requested index, clamped to the list length; other actors are
            // always appended at the end, which is the top of the displayed list. Example: 3
            // existing actors plus 2 new ones get indexes 3 and 4.
            int index = Math.min(indexes.size() > i && isCopy ? indexes.get(i) : currentScene.getActors().size(), currentScene.getActors().size());
            currentScene.getActors().add(index, actor.getId());
            msg.getActorVOS().add(actor);
            msg.getIndexes().add(index);
        }
        // Styles only go into the message. For copies, copyActor has already put them in the bcm
        // style map.
        msg.getStyles().addAll(styles);
        callJsHelper.postMsg("ADD_ACTORS", msg.toString());
        // The last actor in the list becomes current, and the list is rebuilt around it.
        ActorVO newest = list.get(list.size() - 1);
        currentScene.setCurrentActorId(newest.getId());
        initActorList(currentScene);
        // initActorList does not clear the background's flag, so the previous selection is cleared
        // here.
        if (old != null) {
            old.setSelected(false);
        }
        if (!isCopy) {
            CreateOptionActorAdd add = new CreateOptionActorAdd(old, newest);
            add.getActors().addAll(list);
            add.getIndexs().addAll(msg.getIndexes());
            operationCacheManager.addRevokeOperation(new CreateOptionInfo<>(0, add));
        }
        postSelect();
        callBack.updateUserList();
        callBack.actorScrollTo(actors.indexOf(newest));
    }

    /**
     * 删除角色：先从场景与列表中去掉，真正从 bcm 删除等到保存时（toDeleteList）。
     * fromWeb 为 true 时网页已删，不再通知网页；fromCache 为 true 时是撤销重做，不记录
     */
    public void deleteActorInCache(List<ActorVO> list, boolean fromCache, boolean fromWeb) {
        if (list.isEmpty()) {
            return;
        }
        ActorVO old = currentActor;
        DeleteAcotorMsgInfo msg = new DeleteAcotorMsgInfo();
        List<Integer> indexes = new ArrayList<>();
        for (ActorVO actor : list) {
            // Each index is taken after the earlier removals in this loop. Example: scene [a, b,
            // c] with a and then b deleted records 0 and 0.
            indexes.add(currentScene.getActors().indexOf(actor.getId()));
            currentScene.getActors().remove(actor.getId());
            actorNameList.remove(actor.getName());
            // The actor stays in the bcm actor map until doRealDelete. A later entry with the same
            // id replaces the earlier one.
            toDeleteList.put(actor.getId(), new CreateDeleteCacheInfo(1, actor));
            msg.getActor_ids().add(actor.getId());
            // actors is only rebuilt after the loop, so these indexes refer to the list as it was
            // shown before this call.
            callBack.deleteActor(actors.indexOf(actor));
        }
        if (!fromWeb) {
            callJsHelper.postMsg("DELETE_ACTORS", msg.toString());
        }
        // Clearing the scene's current id makes initActorList fall back to entry 0.
        if (list.contains(currentActor)) {
            currentScene.setCurrentActorId(null);
        }
        initActorList(currentScene);
        if (!fromCache) {
            // Holds the new current actor and the one that was current before the deletion.
            CreateOptionActorDelete delete = new CreateOptionActorDelete(currentActor, old);
            delete.getActors().addAll(list);
            delete.getIndexs().addAll(indexes);
            operationCacheManager.addRevokeOperation(new CreateOptionInfo<>(1, delete));
        }
        postSelect();
        callBack.updateUserList();
    }

    /**
     * 复制造型：新造型插在 copyIndex 之后，用户图片沿用同一个文件
     */
    public StyleVO softCopyStyle(String skinId, String newId, String name, int copyIndex) {
        StyleVO style = bcmVO.getStyles().getStyles_dict().get(skinId);
        // Returns null when the source style is missing, and nothing is added.
        if (style == null) {
            return null;
        }
        // The copy is stored only in the bcm style map. It is not added to any actor's or scene's
        // style list here.
        StyleVO copy = style.copy();
        copy.setId(newId);
        copy.setName(name);
        bcmVO.getStyles().getStyles_dict().put(newId, copy);
        ImgDictVO img = userImgDictVO.getUser_img_dict().get(skinId);
        if (img != null) {
            ImgDictVO imgCopy = new ImgDictVO();
            imgCopy.setId(newId);
            imgCopy.setPath(img.getPath());
            userImgDictVO.getUser_img_dict().put(newId, imgCopy);
        }
        return copy;
    }

    /**
     * 保存时把网页给出的积木、变量、广播、函数写进 bcm
     */
    public void saveFinal(FinalXmlInfoMsg msg) {
        if (msg == null) {
            return;
        }
        // The four dictionaries are replaced wholesale with the message's maps, not merged.
        bcmVO.getVariable().setVariable_dict(msg.getVariable_dict());
        bcmVO.getBroadcast().setBroadcast_dict(msg.getBroadcast_dict());
        bcmVO.getSplit_options().setOptions_dict(msg.getSplit_options());
        bcmVO.getProcedures().setProcedure_dict(msg.getProcedure_dict());
        if (msg.getXml() != null) {
            for (Map.Entry<String, String> item : msg.getXml().entrySet()) {
                // Keys are matched as actor ids first, then as scene ids. Keys that match neither
                // are ignored.
                ActorVO actor = bcmVO.getActors().getActors_dict().get(item.getKey());
                if (actor != null) {
                    actor.setBlocksXML(item.getValue());
                } else if (bcmVO.getScenes().getScenes_dict().get(item.getKey()) != null) {
                    bcmVO.getScenes().getScenes_dict().get(item.getKey()).setBlocksXML(item.getValue());
                }
            }
        }
    }

    /**
     * 把 toDeleteList 中的场景、角色、造型从 bcm 删去；用户图片的文件记入 toDeleteImgPath
     */
    public void doRealDelete() {
        // Removal goes through the iterator so entries can be dropped while looping, which leaves
        // toDeleteList empty afterwards.
        for (Iterator<CreateDeleteCacheInfo> it = toDeleteList.values().iterator(); it.hasNext(); ) {
            CreateDeleteCacheInfo info = it.next();
            // Type 0 removes a scene with all its actors and styles, type 1 an actor with its
            // styles, and any other type is treated as a style.
            if (info.getType() == 0) {
                SceneVO scene = (SceneVO) info.getValue();
                for (String actorId : scene.getActors()) {
                    // Ids not in the actor map give null, which deleteActor ignores.
                    deleteActor(bcmVO.getActors().getActors_dict().get(actorId));
                }
                for (String styleId : scene.getStyles()) {
                    deleteStyle(styleId);
                }
                bcmVO.getScenes().getScenes_dict().remove(scene.getId());
            } else if (info.getType() == 1) {
                deleteActor((ActorVO) info.getValue());
            } else {
                deleteStyle(((StyleVO) info.getValue()).getId());
            }
            it.remove();
        }
        // Runs once after the loop, so the page receives every collected path at once.
        updateToDeleteImg();
    }

    private void deleteActor(ActorVO actor) {
        if (actor == null) {
            return;
        }
        for (String styleId : actor.getStyles()) {
            deleteStyle(styleId);
        }
        bcmVO.getActors().getActors_dict().remove(actor.getId());
    }

    private void deleteStyle(String styleId) {
        // Example: basePath /u/ and image path img/1.png give /u/img/1.png, since the two are
        // joined without a separator.
        ImgDictVO img = userImgDictVO.getUser_img_dict().remove(styleId);
        if (img != null) {
            toDeleteImgPath.add(basePath + img.getPath());
        }
        bcmVO.getStyles().getStyles_dict().remove(styleId);
    }

    /**
     * 待删除的图片文件交给页面保存，下次打开时删除
     */
    public void updateToDeleteImg() {
        // A copy is handed over, so later additions to toDeleteImgPath do not change the set the
        // page received.
        callBack.updateToDeleteImg(new HashSet<>(toDeleteImgPath));
    }

    /**
     * 页面关闭：释放列表
     */
    public void recycle() {
        // Only the lists and these references are released. bcmVO, metaVO and userImgDictVO
        // remain, and toDeleteList and toDeleteImgPath keep their contents.
        actors.clear();
        scenes.clear();
        sounds.clear();
        actorNameList.clear();
        currentActor = null;
        currentScene = null;
        materialsDownloadManager = null;
    }
}
