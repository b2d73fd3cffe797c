/*
 * Turns sound and style records into downloadable resource lists and passes them to a
 * SynergicSender. Entries are kept only when their URL starts with "http", and nothing is sent
 * when no entry is left. Nothing is sent unless TeamDownloadManager has a config and
 * SynergicTaskManager has a status listener.
 */
package com.melberix.team;

import android.text.TextUtils;

import com.dranorel.creativestore.bean.SoundVO;
import com.dranorel.creativestore.bean.StyleVO;
import com.melberix.team.bean.ResourceInfo;
import com.melberix.team.bean.SynergicReceiveData;
import com.melberix.team.receive.utils.SynergicTaskManager;
import com.melberix.team.send.SynergicSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 作品协同的消息工具类
 * </p>
 */
public class SynergyMsgHelper {

    /**
     * May be null; checkSynergyStatus then rejects every call, so nothing is sent.
     */
    private SynergicSender mSender;

    public SynergyMsgHelper(SynergicSender sender) {
        this.mSender = sender;
    }

    public void addSounds(List<SoundVO> soundVOS) {
        if (soundVOS == null || soundVOS.size() == 0) {
            return;
        }
        if (!checkSynergyStatus()) {
            return;
        }
        List<ResourceInfo> downloadResource = new ArrayList<>(soundVOS.size());
        ResourceInfo resourceInfo;
        int resouceType;
        for (SoundVO soundVO : soundVOS) {
            // Entries with an empty or non-http URL, such as a local path, are dropped silently.
            if (TextUtils.isEmpty(soundVO.getUrl()) || !soundVO.getUrl().startsWith("http")) {
                continue;
            }
            // The test asks whether ".aac" ends with the extension, so an extension of "aac" gives
            // type 2 and "mp3" gives type 3.
            resouceType = ".aac".endsWith(soundVO.getExt()) ? 2 : 3;
            resourceInfo = new ResourceInfo(soundVO.getId(), soundVO.getUrl(), resouceType);
            downloadResource.add(resourceInfo);
        }
        if (downloadResource.isEmpty()) {
            return;
        }
        SynergicReceiveData<List<ResourceInfo>> synergicReceiveData = new SynergicReceiveData<>();
        synergicReceiveData.data = downloadResource;
        // The batch type comes from the first entry only, so a list mixing types 2 and 3 is sent
        // under the first one's type.
        synergicReceiveData.type = downloadResource.get(0).resourceType;
        // Sounds go through the same sender method as styles; only the type field tells them
        // apart.
        mSender.onAddExtraStyles(synergicReceiveData);
    }

    /**
     * Varargs form; the array is wrapped as a list and handled by the list overload.
     */
    public void addSounds(SoundVO... soundVOS) {
        addSounds(Arrays.asList(soundVOS));
    }

    public void addStyles(List<StyleVO> styleVOS) {
        if (styleVOS == null || styleVOS.size() == 0) {
            return;
        }
        if (!checkSynergyStatus()) {
            return;
        }
        List<ResourceInfo> downloadResource = new ArrayList<>(styleVOS.size());
        ResourceInfo resourceInfo;
        for (StyleVO styleVO : styleVOS) {
            if (TextUtils.isEmpty(styleVO.getUrl()) || !styleVO.getUrl().startsWith("http")) {
                continue;
            }
            resourceInfo = new ResourceInfo(styleVO.getId(), styleVO.getUrl());
            downloadResource.add(resourceInfo);
        }
        if (downloadResource.isEmpty()) {
            return;
        }
        SynergicReceiveData<List<ResourceInfo>> synergicReceiveData = new SynergicReceiveData<>();
        synergicReceiveData.data = downloadResource;
        // Styles are always sent as type 1, and their ResourceInfo is built without a resource
        // type.
        synergicReceiveData.type = 1;
        mSender.onAddExtraStyles(synergicReceiveData);
    }

    /**
     * Returns true only when a sender is present and the shared download config and task status
     * listener are both set.
     */
    private boolean checkSynergyStatus() {
        if (mSender == null) {
            return false;
        }
        return TeamDownloadManager.getInstance().getConfig() != null
                && SynergicTaskManager.getInstance().getStatusListener() != null;
    }
}
