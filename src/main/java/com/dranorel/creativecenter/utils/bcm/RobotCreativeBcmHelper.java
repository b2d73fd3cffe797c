/*
 * Manages a user's robot creative works stored on the device, each in its own numbered folder
 * holding .bcm project JSON, .meta summary, .cover data-URL text and an optional .userimg image
 * index. Listing scans the per-user folder and rebuilds shared caches of names, folder ids and
 * work ids, then appends placeholders for downloads still in progress. A download fetches the bcm,
 * then the cover, then missing sounds, then missing images, and finally writes the meta and
 * reports through a callback on the main thread. An upload sends local images, then local sounds,
 * then the bcm and cover to object storage using per-file tokens, and then saves the work on the
 * server and records the result in the meta. Copy, rename and delete keep the name and id caches
 * in step, and initPath must run before any of the path fields are used.
 */
package com.dranorel.creativecenter.utils.bcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.http.CommonSubcriber;
import com.dranorel.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.dranorel.creativecenter.utils.DateFormats;
import com.dranorel.creativecenter.utils.bcm.api.BcmService;
import com.dranorel.creativecenter.utils.bcm.api.UploadService;
import com.dranorel.creativecenter.utils.bcm.bean.CreativeWorkDetailInfo;
import com.dranorel.creativecenter.utils.bcm.bean.RenameWorkVO;
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData;
import com.dranorel.creativecenter.utils.bcm.bean.UploadResponse;
import com.dranorel.creativecenter.utils.bcm.bean.UploadResponseVO;
import com.dranorel.creativecenter.utils.bcm.bean.WorkVO;
import com.melberix.lunar.event.DownloadProgressEvent;
import com.dranorel.creativecenter.utils.bcm.events.UploadProgressEvent;
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack;
import com.dranorel.creativecenter.utils.bcm.listener.UploadCallBack;
import com.melberix.creativecenter.utils.bcm.listener.UploadFileCallBack;
import com.dranorel.creativecenter.utils.upload.GetQiniuResponse;
import com.dranorel.creativecenter.utils.upload.UploadFileTokenInfo;
import com.dranorel.creativestore.CreativeStoreUtils;
import com.dranorel.creativestore.bean.ActorVO;
import com.melberix.creativestore.bean.CloudVariable;
import com.melberix.creativestore.bean.ImgDictVO;
import com.dranorel.creativestore.bean.RobotBcmVO;
import com.dranorel.creativestore.bean.RobotMetaVO;
import com.dranorel.creativestore.bean.SceneVO;
import com.dranorel.creativestore.bean.SoundVO;
import com.melberix.lunar.bean.SoundsVO;
import com.dranorel.creativestore.bean.StyleVO;
import com.dranorel.creativestore.bean.UserImgDictVO;
import com.dranorel.creativestore.bean.VariableVO;
import com.dranorel.creativestore.utils.CreativeBaseMaterialUtils;
import com.dranorel.creativestore.utils.CreativeCommonUtil;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;
import com.melberix.creativestore.utils.CreativeStringUtil;
import com.dranorel.creativestore.utils.CreativeThreadPoolUtil;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static, so the lists, counters and bucket URL below are shared by every caller
 * in the process. The upload and download counters are reset whenever a new upload or download
 * starts.
 */
public class RobotCreativeBcmHelper {

    /**
     * Rebuilt on each getBcms call from the work_id and parent_id of every scanned work. Cleared
     * at the start of the scan and refilled as extractedFromFile reads each meta.
     */
    public static Set<Long> totalIds = new HashSet<>();
    /**
     * Filled lazily by getBasePath on first use. Once set it is never recomputed, so later calls
     * ignore their context argument.
     */
    public static String BASE_PATH = "";
    /**
     * Set by initPath to the user id, or to "unlogin" when there is none. Besides naming the
     * user's folder, it is the first segment of the relative image paths written into .userimg
     * files, and it is compared with a work's owner id after a download.
     */
    public static String USER_DIR = "";
    public static String USER_IMAGE_PATH = "";
    public static String USER_WORKS_PATH = "";
    /**
     * While true, extractedFromFile rewrites any meta whose upload status is 3 back to 1.
     * loadBcmListByPath clears it after its first scan, and getBcms also clears it if scanning
     * throws.
     */
    public static boolean FIRST_ENTER = true;//第一次获取作品需要矫正 上传中状态
    /**
     * Placeholder entries for downloads in progress. download adds one before any request starts,
     * and removeDownloadData drops it by matching coverPath. The listing shows these entries in
     * place of their half-written folders.
     */
    public static List<RobotCreativeCreateData> DOWNLOAD_DATAS = new ArrayList<>();
    /**
     * Entries are added by uploadBcm and removed by removeUploadData, matched by coverPath.
     */
    public static List<RobotCreativeCreateData> UPLOAD_DATAS = new ArrayList<>(); //正在上传的作品
    /**
     * Set when a download starts with a non-empty work_id. Nothing in this class clears it.
     */
    public static String DOWNLOADING_BCM_ID = null; //正在下载的作品ID
    public static boolean HAS_BCM_DOWNLOAD = false;
    public static List<String> ASSIST_CODES = new ArrayList<>();

    /**
     * 本地作品的名称
     */
    private static List<String> localBcmNames = new ArrayList<>();
    /**
     * 本地作品的uuid
     */
    private static List<Integer> localBcmUUID = new ArrayList<>();
    /**
     * Cleared at the start of every upload and again when saving the work fails. Cover and image
     * URLs are collected here as their uploads finish.
     */
    private static List<String> uploadUrls = new ArrayList<>();
    /**
     * Counts finished resource uploads for the current upload only. The image, sound, bcm and
     * cover steps all compare against it to decide when to move on.
     */
    private static AtomicInteger uploadSuccessCount = new AtomicInteger(0);
    /**
     * The expected number of files in the current upload: 2 for bcm and cover, plus every local
     * image and local sound. For example, 3 images and 2 sounds give 7.
     */
    private static AtomicInteger uploadCount = new AtomicInteger(0);
    /**
     * Counts failures in the current upload. Only the failure that takes it to 1 is reported, so
     * each upload step reports at most one error.
     */
    private static AtomicInteger errorCount = new AtomicInteger(0);
    /**
     * The number of sounds and images still missing for the current download. It drives the
     * progress events and the completion check.
     */
    private static AtomicInteger downloadCount = new AtomicInteger(0);
    private static AtomicInteger downloadSuccessCount = new AtomicInteger(0);
    /**
     * Overwritten by every token response. Uploaded file URLs are built as this value followed by
     * the returned key.
     */
    private static String bucket_url;


    /**
     * 重命名作品，已上传的作品同时修改线上名称
     */
    public static boolean rename(RobotCreativeCreateData createData, String originName, String newName, BcmCallBack callBack) {

        // Strips the extension from the cover path to get the shared prefix of the work's files.
        // For example, ".../works/42/42.cover" becomes ".../works/42/42".
        String newPath = getPrefixPart(createData.coverPath);

        File bcmFile = new File(newPath + ".bcm");
        File metaFile = new File(newPath + ".meta");

        // The rename only happens when both the .bcm and .meta exist. Otherwise it returns false
        // without showing any message.
        if (metaFile.exists() && bcmFile.exists()) {
            // The same path is passed as source and destination, so the meta is rewritten in place
            // with the new name.
            boolean isRenameSuccess = modifyMetaBcmName(newName, metaFile.getAbsolutePath(), metaFile.getAbsolutePath());
            if (isRenameSuccess) {
                // Swaps the old name for the new one in the name cache so that getName sees the
                // new name when it builds later copy names. remove only drops the first occurrence
                // of the old name.
                localBcmNames.remove(originName);
                addLocalBcmNames(newName);
                createData.worksName = newName;
                // Only works that are already uploaded also rename on the server. The method
                // returns true straight away, and the server's answer arrives later through
                // callBack.
                if (isWorkUploaded(createData)) {
                    updateName(createData, callBack);
                }
                return true;
            } else {
                Toast.makeText(RobotCreativeCenterUtils.getInstance().getApplication(), "重命名失败", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * An uploadStatus of 2 means the work is on the server. 1 means it is local only, and 3 is an
     * in-progress state that the first scan resets to 1.
     */
    private static boolean isWorkUploaded(RobotCreativeCreateData createData) {
        return createData.uploadStatus == 2;
    }

    /**
     * Empty or null names are skipped. Duplicates are kept, so a name can be listed more than
     * once.
     */
    private static void addLocalBcmNames(String bcmName) {
        if (!TextUtils.isEmpty(bcmName))
            localBcmNames.add(bcmName);
    }

    /**
     * Posts the work's current name with work type 14 to the work's rename endpoint under the
     * configured host. A business failure and a network failure both end in callBack.onError with
     * the server message, so callBack must not be null.
     */
    public static void updateName(RobotCreativeCreateData createData, BcmCallBack callBack) {
        RenameWorkVO vo = new RenameWorkVO();
        vo.setName(createData.worksName);
        vo.setWork_type(14);
        CreativeRetrofitManager.get()
                .create(BcmService.class)
                .rename(CreativeRetrofitManager.get().getHost() + "/work/works/" + createData.work_id + "/rename", vo)
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<WorkVO>() {
                    @Override
                    protected void onSuccess(WorkVO workVO) {
                        callBack.onSuccess();
                    }

                    @Override
                    protected void onFailure(String code, String message) {
                        callBack.onError(message);
                    }

                    @Override
                    protected void onNetError(String code, String message) {
                        callBack.onError(message);
                    }
                });
    }

    public static List<RobotCreativeCreateData> getBcms() {
        return getBcms(false);
    }

    /**
     * The useAssistCodes argument is not read. The caches are cleared before the scan so that they
     * only reflect what is on disk plus pending downloads. When the user is logged out, the result
     * is an empty list and pending downloads are not included.
     */
    public static List<RobotCreativeCreateData> getBcms(boolean useAssistCodes) {
        List<RobotCreativeCreateData> bcmDatas = new ArrayList<>();

        // Any exception during the scan is printed and swallowed, and whatever was collected
        // before the failure is still returned.
        try {
            localBcmNames.clear();
            localBcmUUID.clear();
            totalIds.clear();
            initPath();
            if (!TextUtils.isEmpty(RobotCreativeBcmHelper.USER_DIR) && !"unlogin".equalsIgnoreCase(RobotCreativeBcmHelper.USER_DIR)) {
                List<RobotCreativeCreateData> createData = loadBcmListByPath(RobotCreativeBcmHelper.USER_WORKS_PATH);
                bcmDatas.addAll(createData);
            }


        } catch (Exception e) {
            FIRST_ENTER = false;
            e.printStackTrace();
        }

        return bcmDatas;
    }

    /**
     * Scans a sibling folder named by replacing "user_robot_works" in the works path with dirName.
     * For example, dirName "drafts" scans base/uid/drafts. Unlike getBcms it does not clear the
     * caches first, so repeated calls keep adding to them.
     */
    public static List<RobotCreativeCreateData> getCustomWorks(String dirName) {
        List<RobotCreativeCreateData> bcmDatas = new ArrayList<>();
        try {
            initPath();
            if (isLogin()) {
                List<RobotCreativeCreateData> createData = loadBcmListByPath(RobotCreativeBcmHelper.USER_WORKS_PATH.replace("user_robot_works", dirName));
                bcmDatas.addAll(createData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bcmDatas;
    }

    private static boolean isLogin() {
        return !TextUtils.isEmpty(RobotCreativeBcmHelper.USER_DIR) && !"unlogin".equalsIgnoreCase(RobotCreativeBcmHelper.USER_DIR);
    }


    /**
     * Matches a work by the name of the folder that holds its cover, which is the numeric id that
     * createNewPath chose.
     */
    public static RobotCreativeCreateData getCustomBcmByUuid(String uuidOrWorkId, String dirName) {
        RobotCreativeCreateData data = new RobotCreativeCreateData();
        try {
            List<RobotCreativeCreateData> bcms = getCustomWorks(dirName);
            for (RobotCreativeCreateData bcm : bcms) {
                File coverFile = new File(bcm.coverPath);
                if (coverFile.getParentFile().getName().equals(uuidOrWorkId)) {
                    return bcm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CreativeLoggerUtil.e("getCustomBcmByUuid:" + e.getLocalizedMessage());
        }
        // When nothing matches, a fresh object is returned whose paths are built from the id
        // without checking that any file exists.
        data.coverPath = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + USER_DIR + "/" + dirName + "/" + uuidOrWorkId + ".cover";
        data.workPath = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + USER_DIR + "/" + dirName + "/" + uuidOrWorkId;
        return data;
    }

    /**
     * getBcms clears and rebuilds the shared caches, so every lookup also rescans the whole works
     * folder.
     */
    public static RobotCreativeCreateData getBcmByUuid(String uuidOrWorkId) {
        RobotCreativeCreateData data = new RobotCreativeCreateData();
        try {
            List<RobotCreativeCreateData> bcms = getBcms();
            for (RobotCreativeCreateData bcm : bcms) {
                File coverFile = new File(bcm.coverPath);
                if (coverFile.getParentFile().getName().equals(uuidOrWorkId)) {
                    return bcm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback paths point under user_robot_works and are not checked against the disk.
        data.coverPath = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + USER_DIR + "/user_robot_works/" + uuidOrWorkId + ".cover";
        data.workPath = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + USER_DIR + "/user_robot_works/" + uuidOrWorkId;
        return data;
    }

    /**
     * 删除无效的作品目录及其引用的用户图片
     *
     * @param filePath 作品目录
     */
    private static void deleteErrorWork(String filePath) {
        // Builds the .userimg path inside the folder from the folder's own name. For example,
        // ".../works/42" gives ".../works/42/42.userimg".
        String userImagePath = filePath + filePath.substring(filePath.lastIndexOf("/")) + ".userimg";
        File userImgFile = new File(userImagePath);
        if (userImgFile.exists()) {
            try {
                //拿到userimg中的图片内容
                UserImgDictVO material_vo = CreativeFileUtil.parse(userImgFile, UserImgDictVO.class);

                Map<String, ImgDictVO> user_img_dict = material_vo.getUser_img_dict();
                if (user_img_dict.size() > 0) {
                    for (Map.Entry<String, ImgDictVO> entryValue : user_img_dict.entrySet()) {
                        ImgDictVO value = entryValue.getValue();
                        CreativeFileUtil.deleteFile(getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + value.getPath());
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CreativeFileUtil.deleteDirectory(filePath);
    }

    public static List<RobotCreativeCreateData> loadBcmListByPath(String filePath) {
        List<RobotCreativeCreateData> bcmDatas = new ArrayList<>();
        File worksFileDir = new File(filePath);
        if (worksFileDir.exists() && worksFileDir.isDirectory()) {
            //以随机数命名的作品目录
            File[] files = worksFileDir.listFiles();
            // listFiles returns null when the directory cannot be read. In that case only pending
            // downloads are returned.
            if (files != null) {
                for (File file : files) {
                    RobotCreativeCreateData bcmData = extractedFromFile(file);
                    if (bcmData != null) {
                        bcmDatas.add(bcmData);
                    }
                }
            }
        }
        // Pending downloads are added to the list and their names and folder ids are registered,
        // so new names and new folder ids avoid them.
        if (DOWNLOAD_DATAS != null && DOWNLOAD_DATAS.size() > 0) {
            bcmDatas.addAll(DOWNLOAD_DATAS);
            for (RobotCreativeCreateData createData : DOWNLOAD_DATAS) {
                addLocalBcmNames(createData.worksName);
                File coverDirFile = new File(createData.coverPath);
                File dirFile = coverDirFile.getParentFile();
                if (dirFile != null) {
                    // Integer.valueOf throws on a folder name that is not a number. getBcms
                    // catches that and returns the list it has so far.
                    localBcmUUID.add(Integer.valueOf(dirFile.getName()));
                }
            }
        }
        FIRST_ENTER = false;
        // Sorted by RobotCreativeCreateData's own Comparable order.
        Collections.sort(bcmDatas);
        return bcmDatas;
    }

    /**
     * Turns one work folder into list data. Returns null for a non-folder, a work still
     * downloading, an empty folder, a folder without meta, or meta that fails to parse.
     */
    private static RobotCreativeCreateData extractedFromFile(File file) {
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        File[] files = file.listFiles();

        //以c结尾的文件（bcmc、metac、userimgc、coverc）去掉c还原为正常文件
        boolean isEncrypt = false;
        String pre = "";
        for (File fileTemp : files) {
            // If any file ends in one of the "c" suffixes, its path without the extension is taken
            // as the prefix for all four files. For example, ".../42/42.bcmc" gives ".../42/42",
            // and each existing .bcmc, .metac, .userimgc and .coverc is renamed back.
            if (isEndOf(fileTemp, "bcmc") || isEndOf(fileTemp, "metac")
                    || isEndOf(fileTemp, "userimgc") || isEndOf(fileTemp, "coverc")) {
                isEncrypt = true;
                String path = fileTemp.getAbsolutePath();
                pre = path.substring(0, path.lastIndexOf("."));
                break;
            }
        }
        if (isEncrypt) {
            CreativeFileUtil.moveFile(pre + ".bcmc", pre + ".bcm");
            CreativeFileUtil.moveFile(pre + ".metac", pre + ".meta");
            CreativeFileUtil.moveFile(pre + ".userimgc", pre + ".userimg");
            CreativeFileUtil.moveFile(pre + ".coverc", pre + ".cover");
        }
        // A work still downloading gets its meta last, so its folder is left as it is; the list
        // shows it through DOWNLOAD_DATAS.
        for (RobotCreativeCreateData createData : DOWNLOAD_DATAS) {
            // The folder belongs to a pending download when it is the parent of that placeholder's
            // cover path.
            if (file.equals(new File(createData.coverPath).getParentFile())) {
                return null;
            }
        }
        // The file count comes from the listing taken before any renames. An empty folder, like a
        // folder with no meta below, is deleted along with any images its .userimg lists.
        if (files.length <= 0) {
            deleteErrorWork(file.getAbsolutePath());
            return null;
        }
        String prePath = file.getAbsolutePath();
        // The meta is expected at folder/folderName.meta. The folder is listed again below, so
        // files renamed above are now visible.
        String metaPath = prePath + prePath.substring(prePath.lastIndexOf("/")) + ".meta";
        File metaFile = new File(metaPath);
        if (!metaFile.exists()) {
            deleteErrorWork(file.getAbsolutePath());
            return null;
        }
        //解析.bcm文件，生成RobotCreativeCreateData对象
        for (File fileTemp : file.listFiles()) {
            if (fileTemp.exists() && !fileTemp.isDirectory()) {
                // The first .bcm whose meta parses produces the result. If parsing throws, the
                // loop moves on to the next file. If no file succeeds, the method returns null.
                if (isEndOf(fileTemp, "bcm")) {
                    RobotCreativeCreateData data = new RobotCreativeCreateData();
                    String filePreName = getPrefixPart(fileTemp.getAbsolutePath());
                    data.coverPath = filePreName + ".cover";
                    data.workPath = filePreName;
                    data.modifiedTime = DateFormats.formatYmdHmsS(fileTemp.lastModified());
                    try {
                        File metaFilel = new File(filePreName + ".meta");
                        RobotMetaVO robotMetaVO = CreativeFileUtil.parse(metaFilel, RobotMetaVO.class);
                        data.worksName = robotMetaVO.getBcm_name();
                        data.template_type = robotMetaVO.getType();
                        data.bcmVersion = robotMetaVO.getBcm_version();
                        data.cloudVariables = robotMetaVO.getMcloudVariable();
                        // Gson reads untyped JSON numbers as Double, so an id stored as 12345
                        // arrives as 12345.0 and becomes "12345". A string id such as "12345" goes
                        // through Double.valueOf to reach the same text.
                        Object workId = robotMetaVO.getUpload_status().get("work_id");
                        if (workId != null) {
                            if (workId instanceof Double) {
                                data.work_id = ((int) (double) robotMetaVO.getUpload_status().get("work_id")) + "";
                            } else {
                                if (workId instanceof Long) {
                                    data.work_id = "" + workId;
                                } else if (workId instanceof Integer) {
                                    data.work_id = "" + workId;
                                } else {
                                    data.work_id = Double.valueOf(workId.toString()).intValue() + "";
                                }
                            }
                        }
                        // Long.parseLong throws if the id text is not an integer. That exception
                        // lands in the catch below and skips the file.
                        if (!TextUtils.isEmpty(data.work_id)) {
                            long work_id = Long.parseLong(data.work_id);
                            RobotCreativeBcmHelper.totalIds.add(work_id);
                        }

                        Long parent_id = robotMetaVO.getParent_id();
                        data.parent_id = parent_id;

                        if (parent_id != null) {
                            RobotCreativeBcmHelper.totalIds.add(parent_id);
                        }

                        data.publishStatus = robotMetaVO.getPublish_status();
                        // Counts are accepted as Double or Integer. A missing count or any other
                        // type gives 0.
                        Object block_cnt = robotMetaVO.getBcm_count().get("block_cnt");
                        Object entity_cnt = robotMetaVO.getBcm_count().get("entity_cnt");
                        if (block_cnt instanceof Double) {
                            data.blocks = (int) (double) block_cnt;
                        } else {
                            if (block_cnt instanceof Integer) {
                                data.blocks = (int) block_cnt;
                            } else {
                                data.blocks = 0;
                            }
                        }
                        if (entity_cnt instanceof Double) {
                            data.roles = (int) (double) entity_cnt;
                        } else if (entity_cnt instanceof Integer) {
                            data.roles = (int) entity_cnt;
                        } else {
                            data.roles = 0;
                        }
                        data.have_published_status = robotMetaVO.isHave_published_status();
                        data.parent_id = robotMetaVO.getParent_id();
                        data.bcm_url = robotMetaVO.getBcm_url();
                        data.template_id = robotMetaVO.getTemplate_id();
                        data.desc = robotMetaVO.getDesc();
                        // A numeric have_uploaded value is used as the status directly. A boolean
                        // maps true to 2 and false to 1, and any other value leaves the object's
                        // default.
                        Object upload_status = robotMetaVO.getUpload_status().get("have_uploaded");
                        if (upload_status instanceof Double) {
                            data.uploadStatus = ((Double) upload_status).intValue();
                        } else if (upload_status instanceof Boolean) {
                            data.uploadStatus = ((boolean) upload_status) ? 2 : 1;
                        }

                        if (FIRST_ENTER) {
                            if (data.uploadStatus == 3) {
                                // 修复上传中状态
                                data.uploadStatus = 1;
                                // Writes the corrected status 1 back to the meta so the fix lasts
                                // beyond this scan.
                                robotMetaVO.getUpload_status().put("have_uploaded", 1);
                                CreativeFileUtil.writeToFile(filePreName + ".meta", new Gson().toJson(robotMetaVO));
                            }
                        }
                        // A meta flagged as a failed download gives status 3, and anything else
                        // gives 2 (complete).
                        data.downloadStatus = (robotMetaVO.isDownload_fail() ? 3 : 2);
                        data.isMould = false;

                        addLocalBcmNames(robotMetaVO.getBcm_name());
                        try {
                            // The folder id is read from the file name without its extension, so
                            // "42.bcm" gives 42. If that is not a number, the work id is used
                            // instead. If the work id is not a number either, the outer catch
                            // skips the file.
                            Integer uuid = Integer.valueOf(getPrefixPart(fileTemp.getName()));
                            localBcmUUID.add(uuid);
                        } catch (Exception e) {
                            if (data.work_id != null)
                                localBcmUUID.add(Integer.valueOf(data.work_id));
                        }
                        data.isLandscape = robotMetaVO.isLandscape();
                        data.robot_type = robotMetaVO.getRobot_type();
                        data.extraDatas = robotMetaVO.getExtraDatas();
                        return data;
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isEndOf(File file, String extName) {
        return isEndOf(file.getName(), extName);
    }

    /**
     * Compares the text after the last dot. A name with no dot is compared as a whole, so "bcm"
     * matches "bcm".
     */
    public static boolean isEndOf(String fileName, String extName) {
        int lastIndex = fileName.lastIndexOf(".");
        String substring = fileName.substring(lastIndex + 1);
        return extName.equals(substring);
    }


    /**
     * Downloads into a new folder and numbers the name if it is already taken.
     */
    public static void download(RobotCreativeCreateData createData, CreativeWorkDetailInfo workDetailInfo, BcmDownloadCallBack callBack) {
        download(false, true, true, "", createData, workDetailInfo, callBack);
    }

    /**
     * Keeps idCanEqual false and uses no sub folder and no fixed path.
     */
    public static void download(boolean isNew, boolean reName, RobotCreativeCreateData createData, CreativeWorkDetailInfo workDetailInfo, BcmDownloadCallBack callBack) {
        download(false, isNew, reName, "", createData, workDetailInfo, callBack);
    }

    public static void download(boolean idCanEqual, boolean isNew, boolean reName, String childDir, RobotCreativeCreateData createData, CreativeWorkDetailInfo workDetailInfo, BcmDownloadCallBack callBack) {
        download(idCanEqual, isNew, reName, childDir, "", createData, workDetailInfo, callBack);
    }

    /**
     * @param idCanEqual      是否沿用原作品id
     * @param isNew           是否新建存放路径
     * @param reName          是否重命名
     * @param childDir        存入不同的文件夹
     * @param oldCoverFilePre 指定的存放路径前缀
     * @param createData      数据
     * @param workDetailInfo  作品详情
     * @param callBack        回调
     */
    public static void download(boolean idCanEqual, boolean isNew, boolean reName, String childDir, String oldCoverFilePre, RobotCreativeCreateData createData, CreativeWorkDetailInfo workDetailInfo, BcmDownloadCallBack callBack) {
        String coverFilePre;
        RobotCreativeCreateData bcmData = new RobotCreativeCreateData();
        bcmData.bcmVersion = createData.bcmVersion;
        // getName type 2 returns the name unchanged when it is unused. If the name is taken, it
        // appends "-N" one above the highest number in use, so with "A" and "A-2" present the
        // result is "A-3".
        if (reName) {
            bcmData.worksName = getName(createData.worksName, 2);
            addLocalBcmNames(bcmData.worksName);
        } else {
            bcmData.worksName = createData.worksName;
            addLocalBcmNames(createData.worksName);
        }
        String downLoadUrl = createData.bcm_url;
        // Picks the destination prefix in this order. A given oldCoverFilePre wins. Otherwise an
        // existing cover prefix is reused when isNew is false, and the detail's bcm URL is used
        // with it. Otherwise a new folder is made. A non-empty childDir then replaces either
        // choice with a new folder inside that directory.
        if (TextUtils.isEmpty(oldCoverFilePre)) {
            if (!isNew && !TextUtils.isEmpty(createData.coverPath)) {
                coverFilePre = createData.coverPath.split("\\.cover")[0];
                if (workDetailInfo != null) {
                    downLoadUrl = workDetailInfo.getBcm_url();
                }
            } else {
                coverFilePre = createNewPath();
            }
            if (!TextUtils.isEmpty(childDir)) {
                coverFilePre = createNewPath(childDir);
            }
        } else {
            coverFilePre = oldCoverFilePre;
        }
        // The caller's object is moved to the new location. removeDownloadData matches on
        // coverPath, so the caller and the placeholder must share this path.
        createData.coverPath = coverFilePre + ".cover";
        createData.workPath = coverFilePre;

        bcmData.downloadStatus = 1;
        if (!TextUtils.isEmpty(createData.work_id)) {
            RobotCreativeBcmHelper.DOWNLOADING_BCM_ID = createData.work_id;//正在下载的作品BCM
        }
        bcmData.modifiedTime = DateFormats.formatYmdHmsS(new Date().getTime());

        bcmData.have_published_status = createData.have_published_status;
        bcmData.coverPath = coverFilePre + ".cover";
        bcmData.workPath = coverFilePre;
        bcmData.bcm_url = downLoadUrl;
        bcmData.extraDatas = createData.extraDatas;
        if (workDetailInfo != null) {
            bcmData.work_id = "" + workDetailInfo.getId();
        }
        if (idCanEqual) {
            bcmData.work_id = createData.work_id;
        }
        // The placeholder is added before any request starts, so a listing shown during the
        // download includes it.
        DOWNLOAD_DATAS.add(bcmData);
        String finalCoverFilePre = coverFilePre;
        // Type 1 saves the response body as text, which is the bcm JSON.
        downloadFile(1, createData, downLoadUrl, coverFilePre + ".bcm", new BcmCallBack() {
            @Override
            public void onSuccess() {
                //矫正云变量数据
                try {
                    // Every public or private variable's value is reset to 0 and the variable is
                    // kept as a cloud variable for the meta. The bcm is then rewritten with those
                    // zeroed values. A failure here is printed and the download continues.
                    RobotBcmVO robotBcmVO = CreativeFileUtil.parse(finalCoverFilePre + ".bcm", RobotBcmVO.class);
                    bcmData.cloudVariables = new ArrayList<>();
                    for (Map.Entry<String, VariableVO> entry : robotBcmVO.getVariable().getVariable_dict().entrySet()) {
                        VariableVO variableVO = entry.getValue();
                        if (TextUtils.equals(variableVO.getType(), "public") || TextUtils.equals(variableVO.getType(), "private")) {
                            variableVO.setValue(0);
                            CloudVariable cloudVariable = CloudVariable.create(variableVO);
                            bcmData.cloudVariables.add(cloudVariable);
                        }
                    }
                    CreativeFileUtil.writeToFile(finalCoverFilePre + ".bcm", (robotBcmVO.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The cover is fetched only when a preview URL exists. It is saved as a base64
                // data URL (type 2), and the resources are downloaded after it.
                if (!TextUtils.isEmpty(createData.publishPreview)) {
                    downloadFile(2, createData, createData.publishPreview, finalCoverFilePre + ".cover", new BcmCallBack() {
                        @Override
                        public void onSuccess() {
                            try {
                                downloadBcmImage(createData, bcmData, finalCoverFilePre, workDetailInfo, callBack);
                            } catch (Exception exx) {
                                onDownloadError(createData, callBack, exx.getMessage());
                            }
                        }

                        @Override
                        public void onError(String error) {
                            onDownloadError(createData, callBack, error);
                        }
                    });
                } else {
                    try {
                        downloadBcmImage(createData, bcmData, finalCoverFilePre, workDetailInfo, callBack);
                    } catch (Exception ex) {
                        onDownloadError(createData, callBack, ex.getMessage());
                    }
                }
            }

            @Override
            public void onError(String error) {
                onDownloadError(createData, callBack, error);
            }
        });

    }

    /**
     * A new main-looper Handler is created for every post, and null runnables are ignored. Callers
     * use it so that callbacks reach the UI thread.
     */
    private static void postMain(Runnable run) {
        if (run != null) {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    /**
     * Removes the placeholder first so a failed download drops out of the listing, then reports
     * the error on the main thread.
     */
    private static void onDownloadError(RobotCreativeCreateData createData, BcmDownloadCallBack callBack, String error) {
        removeDownloadData(createData);
        postMain(() -> {
            callBack.onError(error);
        });
    }

    /**
     * The same as onDownloadError, but for the internal BcmCallBack used by each file step.
     */
    private static void onDownloadBcmError(RobotCreativeCreateData createData, BcmCallBack callBack, String error) {
        removeDownloadData(createData);
        postMain(() -> {
            callBack.onError(error);
        });
    }

    /**
     * Removes only the first entry whose coverPath equals the given one.
     */
    public static void removeDownloadData(RobotCreativeCreateData createData) {
        if (DOWNLOAD_DATAS != null && DOWNLOAD_DATAS.size() > 0) {
            for (Iterator<RobotCreativeCreateData> iterator = DOWNLOAD_DATAS.iterator(); iterator.hasNext(); ) {
                RobotCreativeCreateData data = iterator.next();
                if (data.coverPath.equals(createData.coverPath)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public static void removeUploadData(RobotCreativeCreateData createData) {
        if (UPLOAD_DATAS != null && UPLOAD_DATAS.size() > 0) {
            for (Iterator<RobotCreativeCreateData> iterator = UPLOAD_DATAS.iterator(); iterator.hasNext(); ) {
                RobotCreativeCreateData data = iterator.next();
                if (data.coverPath.equals(createData.coverPath)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }


    /**
     * 下载图片、声音作品
     */
    private static void downloadBcmImage(RobotCreativeCreateData networkCreateData, RobotCreativeCreateData localCreateData, String localCoverPre, CreativeWorkDetailInfo detailInfo, BcmDownloadCallBack callBack) throws Exception {
        // An existing .userimg index is loaded, so images it already maps to a local path are not
        // downloaded again.
        File file = new File(localCoverPre + ".userimg");
        UserImgDictVO userImgDictVO = new UserImgDictVO();
        if (file.exists()) {
            userImgDictVO = CreativeFileUtil.parse(localCoverPre + ".userimg", UserImgDictVO.class);
        }
        continueDownloadImage(networkCreateData, localCreateData, localCoverPre, callBack, detailInfo, userImgDictVO);

    }

    //继续下载audio
    private static void continueDownloadImage(RobotCreativeCreateData networkCreateData, RobotCreativeCreateData localCreateData, String localCoverPre, BcmDownloadCallBack callBack, CreativeWorkDetailInfo detailInfo, UserImgDictVO dictVO) throws Exception {
        localCreateData.coverPath = localCoverPre + ".cover";
        localCreateData.workPath = localCoverPre;
        localCreateData.isMould = false;
        RobotBcmVO bcmVO = CreativeFileUtil.parse(localCoverPre + ".bcm", RobotBcmVO.class);
        //style取出
        Map<String, StyleVO> styles = bcmVO.getStyles().getStyles_dict();
        Map<String, ImgDictVO> user_img_dict = dictVO.getUser_img_dict();
        // The counters are reset per download. Starting a second download while one is running
        // resets the counts the first one relies on.
        downloadCount.set(0);
        downloadSuccessCount.set(0);
        // Sounds with absolute URLs are stored in a record folder beside the work. For example,
        // ".../42/42" gives ".../42/record/".
        String localSoundPre = new File(localCoverPre).getParent() + "/record/";
        ArrayList<SoundVO> downloadSounds = new ArrayList<>();
        // 获取声音目录
        SoundsVO audios = bcmVO.getAudios();
        if (audios != null) {
            Map<String, SoundVO> sounds = audios.getSounds();
            if (sounds != null) {
                for (String key : sounds.keySet()) {
                    SoundVO voiceVO = sounds.get(key);
                    if (voiceVO != null && !TextUtils.isEmpty(voiceVO.getUrl())) {
                        File desFile;
                        String desDir;
                        // An http URL is saved as id.ext under the record folder. Any other URL is
                        // treated as a path relative to the shared material base and is fetched
                        // from the cloud material base later.
                        if (voiceVO.getUrl().startsWith("http")) {
                            desDir = localSoundPre;
                            desFile = new File(localSoundPre + voiceVO.getId() + "." + voiceVO.getExt());
                        } else {
                            desDir = RobotCreativeCenterUtils.getInstance().basePath;
                            desFile = new File(RobotCreativeCenterUtils.getInstance().basePath + voiceVO.getUrl());
                        }
                        // Rejects any sound whose resolved file would fall outside its target
                        // folder, for example a URL containing "..". The IOException ends the
                        // download with an error through the caller's catch.
                        if (!isInsideDir(desDir, desFile)) {
                            throw new IOException("资源路径异常");
                        }
                        if (!desFile.exists()) {
                            downloadSounds.add(voiceVO);
                        }
                    }
                }
            }
        }
        ArrayList<StyleVO> downloadImgs = new ArrayList<>();
        for (String styleKey : styles.keySet()) {
            StyleVO styleVO = styles.get(styleKey);
            if (styleVO != null && !TextUtils.isEmpty(styleVO.getUrl())) {
                //在线贴图已在userimg中有本地路径时不再下载
                ImgDictVO userImgDict = user_img_dict.get(styleKey);
                if (userImgDict == null || userImgDict.getPath() == null) {
                    downloadImgs.add(styleVO);
                }
            } else if (styleVO != null && !TextUtils.isEmpty(styleVO.getTexture())) {
                // Built-in base materials are never downloaded. Other textures are fetched only
                // when their file under the material base is missing.
                boolean mouldMaterial = CreativeBaseMaterialUtils.getInstance().isLocalBaseMaterial(styleVO.getTexture());
                if (mouldMaterial) {
                    continue;
                }
                File desFile = new File(RobotCreativeCenterUtils.getInstance().basePath + styleVO.getTexture());
                if (!isInsideDir(RobotCreativeCenterUtils.getInstance().basePath, desFile)) {
                    throw new IOException("资源路径异常");
                }
                if (!desFile.exists()) {
                    downloadImgs.add(styleVO);
                }
            }
        }
        downloadCount.addAndGet(downloadSounds.size());
        downloadCount.addAndGet(downloadImgs.size());
        EventBus.getDefault().post(new DownloadProgressEvent(downloadCount.get(), downloadSuccessCount.get()));
        // With nothing missing, the meta is written at once and isNext is false.
        if (downloadCount.get() == 0) {
            localCreateData.downloadStatus = 2;
            removeDownloadData(localCreateData);
            onDownloadSuccess(networkCreateData, localCreateData.worksName, localCoverPre, false, bcmVO, localCreateData, detailInfo, callBack);
        } else {
            localCreateData.downloadStatus = 1;
            // All sounds are requested at once, and images start only after every sound has
            // succeeded. For example, 2 sounds and 3 images set the count to 5: the image
            // downloads start when the success count reaches 2, and the download finishes at 5.
            if (downloadSounds.size() > 0) {
                for (SoundVO soundVO : downloadSounds) {
                    // Type 4 is a sound and type 5 is a MIDI file. downloadFile streams both to
                    // disk the same way.
                    int downloadType = 4;
                    if (soundVO.getExt().equals("mid")) {
                        downloadType = 5;
                    }
                    String localPath = "";
                    String netPath = "";
                    if (soundVO.getUrl().startsWith("http")) {
                        localPath = localSoundPre + soundVO.getId() + "." + soundVO.getExt();
                        netPath = soundVO.getUrl();
                    } else {
                        localPath = RobotCreativeCenterUtils.getInstance().basePath + soundVO.getUrl();
                        netPath = RobotCreativeCenterUtils.getInstance().baseCloudMaterialPath + soundVO.getUrl();
                    }
                    downloadFile(downloadType, localCreateData, netPath, localPath, new BcmCallBack() {
                        @Override
                        public void onSuccess() {
                            downloadSuccessCount.incrementAndGet();
                            EventBus.getDefault().post(new DownloadProgressEvent(downloadCount.get(), downloadSuccessCount.get()));
                            if (downloadSounds.size() == downloadSuccessCount.get()) {
                                try {
                                    downloadImgs(networkCreateData, localCreateData, localCoverPre, callBack, detailInfo, dictVO, bcmVO, user_img_dict, downloadImgs);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    onDownloadError(localCreateData, callBack, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            onDownloadError(localCreateData, callBack, error);
                        }
                    });
                }
            } else {
                downloadImgs(networkCreateData, localCreateData, localCoverPre, callBack, detailInfo, dictVO, bcmVO, user_img_dict, downloadImgs);
            }

        }

    }


    private static boolean isInsideDir(String dir, File file) throws IOException {
        // Canonical paths resolve ".." and links before the comparison. A null dir is treated as
        // "", which resolves to the working directory.
        String base = new File(dir == null ? "" : dir).getCanonicalPath();
        String target = file.getCanonicalPath();
        // Adding a trailing separator makes "/a/b" match only "/a/b/..." and not "/a/bc".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private static void downloadImgs(RobotCreativeCreateData networkCreateData, RobotCreativeCreateData localCreateData, String localCoverPre, BcmDownloadCallBack callBack, CreativeWorkDetailInfo detailInfo, UserImgDictVO dictVO, RobotBcmVO bcmVO, Map<String, ImgDictVO> user_img_dict, ArrayList<StyleVO> downloadImgs) throws IOException {
        // Each image download is started straight away. Completion is detected inside
        // justDownloadImg when the shared success count reaches the total.
        if (downloadImgs.size() > 0) {
            for (StyleVO img : downloadImgs) {
                justDownloadImg(networkCreateData, localCreateData, localCoverPre, callBack, detailInfo, dictVO, bcmVO, user_img_dict, img.getId(), img);
            }
        } else {
            removeDownloadData(localCreateData);
            localCreateData.downloadStatus = 2;
            addLocalBcmNames(localCreateData.worksName);
            // Reached only when no images are missing. isNext is true if any sounds were
            // downloaded.
            onDownloadSuccess(networkCreateData, localCreateData.worksName, localCoverPre, downloadCount.get() != 0, bcmVO, localCreateData, detailInfo, callBack);
        }
    }

    private static void justDownloadImg(RobotCreativeCreateData networkCreateData, RobotCreativeCreateData localCreateData, String localCoverPre, BcmDownloadCallBack callBack, CreativeWorkDetailInfo detailInfo, UserImgDictVO dictVO, RobotBcmVO bcmVO, Map<String, ImgDictVO> user_img_dict, String key, StyleVO imgVO) {
        String uuid = UUID.randomUUID().toString();
        String localImgUrl = "";
        String netUrl = "";
        // An online image gets a new random .webp file in the user material folder. A texture is
        // stored under the material base at the same relative path it has in the cloud.
        if (!TextUtils.isEmpty(imgVO.getUrl())) {
            localImgUrl = USER_IMAGE_PATH + "/" + uuid + ".webp";
            netUrl = imgVO.getUrl();
        } else {
            localImgUrl = RobotCreativeCenterUtils.getInstance().basePath + imgVO.getTexture();
            netUrl = RobotCreativeCenterUtils.getInstance().baseCloudMaterialPath + imgVO.getTexture();
        }

        downloadFile(3, localCreateData, netUrl, localImgUrl, new BcmCallBack() {
            @Override
            public void onSuccess() {
                downloadSuccessCount.incrementAndGet();
                EventBus.getDefault().post(new DownloadProgressEvent(downloadCount.get(), downloadSuccessCount.get()));
                // Only online images are recorded in the index. Their path is relative to the base
                // folder, USER_DIR/user_material/uuid.webp, which is the same file as
                // USER_IMAGE_PATH/uuid.webp.
                if (!TextUtils.isEmpty(imgVO.getUrl())) {
                    String newPath = USER_DIR + "/user_material/" + uuid + ".webp";
                    ImgDictVO imgDictVO = new ImgDictVO();
                    imgDictVO.setId(key);
                    imgDictVO.setPath(newPath);
                    user_img_dict.put(key, imgDictVO);
                    //userImgVO 重新构建
                    dictVO.setUser_img_dict(user_img_dict);
                }
                try {
                    //写入文件
                    CreativeFileUtil.writeToFile(localCoverPre + ".userimg", CreativeGsonUtil.getInstance().toJsonStr(dictVO));
                    int downloadCnt = downloadCount.get();
                    // Finishes when the shared success count reaches the total of sounds plus
                    // images. For example, 1 sound and 2 images finish on the third success.
                    if (downloadCnt == downloadSuccessCount.get()) {
                        removeDownloadData(localCreateData);
                        localCreateData.downloadStatus = 2;
                        addLocalBcmNames(localCreateData.worksName);
                        onDownloadSuccess(networkCreateData, localCreateData.worksName, localCoverPre, true, bcmVO, localCreateData, detailInfo, callBack);
                    }
                } catch (Exception e) {
                    onDownloadError(localCreateData, callBack, e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                onDownloadError(localCreateData, callBack, error);
            }
        });

    }

    /**
     * 下载完成后生成meta文件并回调
     *
     * @param prePath
     * @param isNext
     * @param bcmVO
     */
    private static void onDownloadSuccess(RobotCreativeCreateData networkCreateData, String work_name, String prePath, boolean isNext, RobotBcmVO bcmVO, RobotCreativeCreateData localData, CreativeWorkDetailInfo workDetailInfo, BcmDownloadCallBack callBack) throws IOException {
        int blockCount = 0;
        int roles = 0;
        // Without a stored block count, every actor and scene counts as one role, and blocks are
        // counted as occurrences of "<block" in their XML. For example,
        // "<xml><block/><block/></xml>" splits into 3 pieces, which gives 2 blocks.
        if (bcmVO.getBlock_count() == null) {
            Map<String, ActorVO> actors_dict = bcmVO.getActors().getActors_dict();
            for (String key : actors_dict.keySet()) {
                roles++;
                ActorVO actorVO = actors_dict.get(key);
                String blocksXML = actorVO.getBlocksXML();
                if (!TextUtils.isEmpty(blocksXML) && blocksXML.contains("<block")) {
                    String[] block = blocksXML.split("<block");
                    if (block != null) {
                        blockCount = blockCount + block.length - 1;
                    }
                }
            }
            Map<String, SceneVO> scenes_dict = bcmVO.getScenes().getScenes_dict();
            for (String key : scenes_dict.keySet()) {
                roles++;
                SceneVO sceneVO = scenes_dict.get(key);
                String blocksXML = sceneVO.getBlocksXML();
                if (!TextUtils.isEmpty(blocksXML) && blocksXML.contains("<block")) {
                    String[] block = blocksXML.split("<block");
                    if (block != null) {
                        blockCount = blockCount + block.length - 1;
                    }
                }
            }
        } else {
            // With a stored block count, roles are the sizes of the actor and scene maps, and
            // blocks come from the stored total.
            if (bcmVO.getActors() != null && bcmVO.getActors().getActors_dict() != null) {
                roles = roles + bcmVO.getActors().getActors_dict().size();
            }
            if (bcmVO.getScenes() != null && bcmVO.getScenes().getScenes_dict() != null) {
                roles = roles + bcmVO.getScenes().getScenes_dict().size();
            }
            blockCount = bcmVO.getBlock_count().getAll_block_count();
            int visible_block_count = bcmVO.getBlock_count().getVisible_block_count();
        }

        RobotMetaVO metaVO = new RobotMetaVO();
        metaVO.setBcm_name(work_name);
        // Defaults to local only. The parent id is taken from the source's work id.
        localData.uploadStatus = 1;
        if (!TextUtils.isEmpty(networkCreateData.work_id)) {
            metaVO.setParent_id(Long.parseLong(networkCreateData.work_id));
        }
        if (!TextUtils.isEmpty(localData.work_id)) {
            metaVO.getUpload_status().put("work_id", localData.work_id);
        }
        // Without details the work stays local. With details but no owner info, the work is marked
        // uploaded and unpublished, and its parent is the details' parent.
        if (workDetailInfo == null) {
            //修改meta作品上传状态
            metaVO.getUpload_status().put("have_uploaded", 1);
        } else {
            if (workDetailInfo.getUser_info() == null) {
                metaVO.setPublish_status(0);
                localData.uploadStatus = 2;
                metaVO.getUpload_status().put("have_uploaded", 2);
                metaVO.setParent_id(workDetailInfo.getParent_id());
            } else {
                // When the owner id equals the current user folder, the download is the user's own
                // work. It is marked published and local only, and its parent is the work itself.
                // A work owned by someone else is marked uploaded.
                if (USER_DIR.equalsIgnoreCase(String.valueOf(workDetailInfo.getUser_info().getId()))) {
                    // 自己下载自己的
                    metaVO.setPublish_status(2);
                    metaVO.setHave_published_status(true);
                    localData.have_published_status = true;
                    metaVO.getUpload_status().put("have_uploaded", 1);
                    metaVO.setParent_id(workDetailInfo.getId());
                } else {
                    metaVO.setPublish_status(0);
                    localData.uploadStatus = 2;
                    metaVO.getUpload_status().put("have_uploaded", 2);
                    metaVO.setParent_id(workDetailInfo.getParent_id());
                }
            }
            metaVO.getUpload_status().put("work_id", String.valueOf(workDetailInfo.getId()));
            localData.bcm_url = workDetailInfo.getBcm_url();
            // setBcm_count further down replaces this map, so the counts computed above are what
            // get written.
            metaVO.getBcm_count().put("block_cnt", workDetailInfo.getN_brick());
            metaVO.getBcm_count().put("entity_cnt", workDetailInfo.getN_roles());
        }
        Map<String, Object> bcm_count = new HashMap<String, Object>();
        bcm_count.put("block_cnt", blockCount);
        bcm_count.put("entity_cnt", roles);
        metaVO.setBcm_version(networkCreateData.bcmVersion);
        metaVO.setBcm_count(bcm_count);
        metaVO.setPublish_preview(localData.publishPreview);
        metaVO.setHave_remote_resources(isNext);
        metaVO.setType(networkCreateData.template_type);
        metaVO.setTemplate_id(networkCreateData.template_id);
        ArrayList<CloudVariable> cloudVariables = new ArrayList<>();
        metaVO.setMcloudVariable(cloudVariables);
        metaVO.getMcloudVariable().addAll(localData.cloudVariables);

        metaVO.setBcm_url(localData.bcm_url);
        // Callers set downloadStatus to 2 before calling this method, so the meta records success
        // and the callback below fires.
        metaVO.setDownload_fail(localData.downloadStatus != 2);
        metaVO.setLandscape(bcmVO.isLandscape());
        metaVO.setRobot_type(bcmVO.getRobot_type());
        metaVO.setExtraDatas(networkCreateData.extraDatas);
        Gson gson = new Gson();
        String json = gson.toJson(metaVO);
        CreativeFileUtil.writeToFile(prePath + ".meta", json);
        localData.extraDatas = networkCreateData.extraDatas;
        localData.roles = roles;
        localData.blocks = blockCount;
        localData.template_type = networkCreateData.template_type;
        localData.template_id = networkCreateData.template_id;
        localData.worksName = work_name;
        localData.isMould = false;
        localData.isLandscape = bcmVO.isLandscape();
        // An existing parent id is kept. Only a null one is filled from the meta.
        if (localData.parent_id == null) {
            localData.parent_id = metaVO.getParent_id();
        }
        localData.coverPath = prePath + ".cover";
        localData.workPath = prePath;
        localData.robot_type = bcmVO.getRobot_type();

        if (localData.downloadStatus == 2) {
            postMain(() -> {
                callBack.onSuccess(localData);
            });
        }
    }

    /**
     * Errors are printed and swallowed, so the caller cannot tell whether the file was written.
     */
    public static void writeResponseBody(String path, ResponseBody body) {
        try {
            copyResponseBody(path, body);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyResponseBody(String path, ResponseBody body) throws IOException {
        // A null body returns without creating or deleting any file.
        if (body == null) {
            return;
        }
        try (InputStream is = body.byteStream()) {
            File necessaryFile = new File(path);
            // Creates any missing parent folders and deletes an old file at the path. The body is
            // then copied through a 1 KB buffer.
            if (!necessaryFile.getParentFile().exists()) {
                necessaryFile.getParentFile().mkdirs();
            }
            if (necessaryFile.exists()) {
                necessaryFile.delete();
                necessaryFile = new File(path);
            }

            try (FileOutputStream fileOutputStream = new FileOutputStream(necessaryFile);
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                byte[] bytes = new byte[1024];
                int length = 0;
                while ((length = bis.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, length);
                }
                fileOutputStream.flush();
            }
        }
    }

    /**
     * Returns the Base64 text of the given bytes, or null for null input or on failure.
     */
    public static String decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] encodedBytes = Base64.encodeBase64(data);
            return new String(encodedBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载文件
     */
    private static void downloadFile(int fileType, RobotCreativeCreateData createData, String downLoadUrl, String destPath, BcmCallBack callBack) {
        if (!TextUtils.isEmpty(downLoadUrl)) {
            if (downLoadUrl.startsWith("https:/") && !downLoadUrl.startsWith("https://")) {
                downLoadUrl = downLoadUrl.replace("https:/", "https://");
            }
            if (downLoadUrl.startsWith("http:/") && !downLoadUrl.startsWith("http://")) {
                downLoadUrl = downLoadUrl.replace("http:/", "http://");
            }
        }
        Call<ResponseBody> downloadFile = CreativeRetrofitManager.get().create(BcmService.class).downloadFile(downLoadUrl);
        downloadFile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Type 1 saves the body as text. Type 2 saves the cover as a JPEG data URL
                        // of its Base64 bytes. Types 3 to 5 stream the bytes to the file. Any
                        // other type writes nothing but still reports success.
                        if (fileType == 1) {
                            CreativeFileUtil.writeToFile(destPath, response.body().string());
                        } else if (fileType == 2) {
                            CreativeFileUtil.writeToFile(destPath, "data:image/jpeg;base64," + decode(response.body().bytes()));
                        } else if (fileType == 3 || fileType == 4 || fileType == 5) {
                            RobotCreativeBcmHelper.copyResponseBody(destPath, response.body());
                        }
                        callBack.onSuccess();
                    } catch (Exception e) {
                        onDownloadBcmError(createData, callBack, e.getMessage());
                    }
                } else {
                    // An HTTP error status calls onError directly without removing the
                    // placeholder. The callers' onError handlers remove it.
                    callBack.onError("未知错误");
                }
                CallUtil.removeDownload(createData.coverPath, call);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onDownloadBcmError(createData, callBack, t.getMessage());
                CallUtil.removeDownload(createData.coverPath, call);
            }
        });
        // The call is registered under the cover path so that cancelDownloadBcm or deleteBcm can
        // cancel it. It is removed again when it completes.
        CallUtil.addDownloadCall(createData.coverPath, downloadFile);
    }

    public static RobotCreativeCreateData copyBcm(RobotCreativeCreateData createData, String uuidOrWorkId, String dirName) {
        int uuid;
        // A numeric id passed in becomes the folder id. An empty or non-numeric id gets a fresh
        // random id that is not already in use.
        if (TextUtils.isEmpty(uuidOrWorkId)) {
            uuid = getUUID(localBcmUUID);
        } else {
            try {
                uuid = Integer.parseInt(uuidOrWorkId);
            } catch (Exception e) {
                uuid = getUUID(localBcmUUID);
            }
        }
        String prePath = RobotCreativeBcmHelper.getPrefixPart(createData.coverPath);
        // The new files go to folder/uuid/uuid in the default works folder, or in the folder named
        // by dirName. For example, uuid 42 gives ".../user_robot_works/42/42".
        String path = (TextUtils.isEmpty(dirName) ? RobotCreativeBcmHelper.USER_WORKS_PATH : RobotCreativeBcmHelper.USER_WORKS_PATH.replace("user_robot_works", dirName)) + "/" + uuid;
        String newPath = (TextUtils.isEmpty(dirName) ? RobotCreativeBcmHelper.USER_WORKS_PATH : RobotCreativeBcmHelper.USER_WORKS_PATH.replace("user_robot_works", dirName)) + "/" + uuid + "/" + uuid;
        try {
            RobotMetaVO metaVO;
            String workName = "";
            // Without a given id, the copy is named with the "-副本" suffix from getNewFileName.
            // With an id, the name is kept.
            if (TextUtils.isEmpty(uuidOrWorkId)) {
                workName = RobotCreativeBcmHelper.getName(createData.worksName, 1);
            } else {
                workName = createData.worksName;
            }
            RobotCreativeCreateData template_type = new RobotCreativeCreateData();
            // A template (mould) is copied from the app assets, and its meta is rebuilt with type
            // 1.
            if (createData.isMould) {
                InputStream inputStream = RobotCreativeCenterUtils.getInstance().getApplication().getAssets().open(prePath + ".meta");
                CreativeFileUtil.copyFilesAssets(RobotCreativeCenterUtils.getInstance().getApplication(), prePath + ".cover", newPath + ".cover");
                CreativeFileUtil.copyFilesAssets(RobotCreativeCenterUtils.getInstance().getApplication(), prePath + ".bcm", newPath + ".bcm");
                metaVO = RobotCreativeBcmHelper.parseMeta(true, workName, inputStream, newPath + ".meta");
                template_type.template_id = createData.template_id;
                template_type.template_type = 1;
            } else {
                // A work of type 2 becomes type 3 when copied, which matches what handleMeta
                // writes into the meta.
                if (createData.template_type == 2) {
                    template_type.template_type = 3;
                } else {
                    template_type.template_type = createData.template_type;
                }
                template_type.template_id = createData.template_id;
                CreativeFileUtil.copyFiles(prePath + ".cover", newPath + ".cover", false);
                //需要重新解析bcm
                RobotBcmVO robotBcmVO = CreativeFileUtil.parse(prePath + ".bcm", RobotBcmVO.class);
                // Public and private variable values are reset to 0 before the bcm is written to
                // the copy.
                for (Map.Entry<String, VariableVO> entry : robotBcmVO.getVariable().getVariable_dict().entrySet()) {
                    VariableVO variableVO = entry.getValue();
                    if (TextUtils.equals(variableVO.getType(), "public") || TextUtils.equals(variableVO.getType(), "private")) {
                        variableVO.setValue(0);
                    }
                }
                CreativeFileUtil.writeToFile(newPath + ".bcm", robotBcmVO.toString());
                metaVO = RobotCreativeBcmHelper.copyMeta(workName, prePath + ".meta", newPath + ".meta");
                //复制与作品同级的record目录中的声音
                copyRecord(prePath, newPath);
            }
            template_type.bcmVersion = createData.bcmVersion;
            template_type.worksName = workName;
            template_type.coverPath = newPath + ".cover";
            template_type.workPath = newPath;
            template_type.modifiedTime = DateFormats.formatYmdHm(new File(newPath + ".bcm").lastModified());
            template_type.cloudVariables = new ArrayList<>();
            template_type.cloudVariables.addAll(metaVO.getMcloudVariable());
            Object block_cnt = metaVO.getBcm_count().get("block_cnt");
            Object entity_cnt = metaVO.getBcm_count().get("entity_cnt");
            if (block_cnt instanceof Double) {
                template_type.blocks = (int) (double) block_cnt;
            } else {
                if (block_cnt instanceof Integer) {
                    template_type.blocks = (int) block_cnt;
                } else {
                    template_type.blocks = 0;
                }
            }
            if (entity_cnt instanceof Double) {
                template_type.roles = (int) (double) entity_cnt;
            } else if (entity_cnt instanceof Integer) {
                template_type.roles = (int) entity_cnt;
            } else {
                template_type.roles = 0;
            }
            template_type.uploadStatus = 1;
            template_type.downloadStatus = 2;
            template_type.isMould = false;
            template_type.parent_id = metaVO.getParent_id();

            // Registers the new id and name so that later copies and downloads avoid them.
            RobotCreativeBcmHelper.localBcmUUID.add(Integer.valueOf(uuid));
            RobotCreativeBcmHelper.addLocalBcmNames(workName);
            if (!createData.isMould) {
                RobotCreativeBcmHelper.copyToUserImg(prePath, newPath);
            }
            return template_type;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the partly built folder is deleted and null is returned.
            RobotCreativeBcmHelper.deleteErrorWork(path);
            return null;
        }
    }

    /**
     * Copies the record sound folder beside the source work to the record folder beside the copy.
     */
    private static void copyRecord(String pre, String newPath) {
        String oldPreDocument = new File(pre).getParent();
        String oldPath = oldPreDocument + "/record/";
        File file = new File(oldPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length > 0) {
                String newWay = new File(newPath).getParent();
                String newPathSound = newWay + "/record/";

                // The copy runs only when mkdirs creates the folder. If the destination record
                // folder already exists, nothing is copied.
                if (new File(newPathSound).mkdirs()) {
                    try {
                        CreativeFileUtil.copyFiles(oldPath, newPathSound, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public static void cancelDownloadBcm(RobotCreativeCreateData createData) {
        // Cancels the network calls registered under this work's cover path and drops its
        // placeholder from the listing.
        CallUtil.cancelDownloadById(createData.coverPath);
        removeDownloadData(createData);
    }

    public static void cancelUploadBcm(RobotCreativeCreateData createData) {
        CallUtil.cancelUploadById(createData.coverPath);
        removeUploadData(createData);
    }


    public static boolean deleteBcm(RobotCreativeCreateData bcmData) {
        // A work that is still downloading (1) or failed (3) has its calls cancelled and its
        // placeholder removed before its files are deleted.
        if (bcmData.downloadStatus == 1 || bcmData.downloadStatus == 3) {
            CallUtil.cancelDownloadById(bcmData.coverPath);
            removeDownloadData(bcmData);
        }
        boolean result = true;
        File coverDirFile = new File(bcmData.coverPath);
        File dirFile = coverDirFile.getParentFile();
        // Integer.valueOf throws if the folder name is not a number. Because uuid is an Integer,
        // the remove below removes by value and not by index.
        Integer uuid = Integer.valueOf(dirFile.getName());
        localBcmNames.remove(bcmData.worksName);
        localBcmUUID.remove(uuid);
        String preFix = RobotCreativeBcmHelper.getPrefixPart(bcmData.coverPath);
        // Each deletion has its own try, so one failure does not stop the rest. The result is
        // false if any step threw.
        try {
            CreativeFileUtil.deleteFile(preFix + ".bcm");
        } catch (Exception e) {
            result = false;
        }
        try {
            CreativeFileUtil.deleteFile(preFix + ".cover");
        } catch (Exception e) {
            result = false;
        }
        try {
            CreativeFileUtil.deleteFile(preFix + ".meta");
        } catch (Exception e) {
            result = false;
        }
        try {
            RobotCreativeBcmHelper.deleteUserImage(preFix);
        } catch (Exception e) {
            result = false;
        }
        try {
            CreativeFileUtil.deleteFile(dirFile);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static void uploadBcm(RobotCreativeCreateData createData, UploadCallBack callBack) {
        uploadBcm(createData, false, callBack);
    }

    public static void uploadBcm(RobotCreativeCreateData createData, boolean keepStatus, UploadCallBack callBack) {
        // A work already on the server uploads as type 2, and any other work as type 1.
        uploadBcm(true, true, createData, keepStatus, isWorkUploaded(createData) ? 2 : 1, callBack);
    }

    /**
     * @param needBindWorkId      是否新建或者修改作品
     * @param needPublishProgress 是否发送上传进度
     * @param createData          数据
     * @param keepStatus          已有作品id时只更新本地meta，不再保存作品
     * @param type                上传类型
     * @param callBack            回调
     */
    public static void uploadBcm(boolean needBindWorkId, boolean needPublishProgress, RobotCreativeCreateData createData, boolean keepStatus, int type, UploadCallBack callBack) {
        uploadUrls.clear();
        // Names longer than 30 characters are cut to the first 30, and the caller's object keeps
        // the shortened name.
        if (createData.worksName.length() > 30) {
            createData.worksName = createData.worksName.substring(0, 30);
        }
        String work_name = createData.worksName;
        String prePath = RobotCreativeBcmHelper.getPrefixPart(createData.coverPath);
        // Starts at 2 for the bcm and cover. The images and sounds found below are added to it.
        uploadCount.set(2);//.bcm ,.cover
        uploadSuccessCount.set(0);
        errorCount.set(0);
        RobotCreativeBcmHelper.UPLOAD_DATAS.add(createData);
        CallUtil.startUpload(createData.coverPath);
        try {
            RobotBcmVO finalBcmVO = CreativeFileUtil.parse(prePath + ".bcm", RobotBcmVO.class);
            ArrayList<SoundVO> localUploadSounds = new ArrayList<>();
            // A sound with an empty URL exists only on the device and must be uploaded. A missing
            // audio section is treated as no sounds.
            Map<String, SoundVO> sounds = finalBcmVO.getAudios() == null || finalBcmVO.getAudios().getSounds() == null ? new HashMap<>() : finalBcmVO.getAudios().getSounds();
            for (String key : sounds.keySet()) {
                SoundVO value = sounds.get(key);
                if (TextUtils.isEmpty(value.getUrl())) {
                    localUploadSounds.add(value);
                }
            }
            ArrayList<StyleVO> localUploadImages = new ArrayList<>();
            UserImgDictVO tempUserImgDictVO = null;
            File userImgFile = new File(prePath + ".userimg");
            if (userImgFile.exists()) {
                tempUserImgDictVO = CreativeFileUtil.parse(prePath + ".userimg", UserImgDictVO.class);
                // Images to upload are the styles listed in the .userimg index that have no URL
                // yet.
                for (String tempKey : tempUserImgDictVO.getUser_img_dict().keySet()) {
                    StyleVO styleVO = finalBcmVO.getStyles().getStyles_dict().get(tempKey);
                    if (styleVO != null) {
                        if (TextUtils.isEmpty(styleVO.getUrl())) {
                            localUploadImages.add(styleVO);
                        }
                    }
                }
            }
            UserImgDictVO finalUserImgDictVO = tempUserImgDictVO;
            uploadCount.addAndGet(localUploadImages.size());
            uploadCount.addAndGet(localUploadSounds.size());
            if (needPublishProgress)
                EventBus.getDefault().post(new UploadProgressEvent(uploadCount.get(), 0));
            // The steps run in this order: images, then sounds, then the bcm, then the cover, then
            // saving the work. Each step starts from the previous step's success callback.
            if (localUploadImages.size() > 0) {
                uploadImageList(needPublishProgress, createData, prePath, localUploadImages, finalUserImgDictVO, finalBcmVO, new BcmCallBack() {
                    @Override
                    public void onSuccess() {
                        doUploadSound(needBindWorkId, needPublishProgress, createData, keepStatus, type, callBack, work_name, prePath, finalBcmVO, localUploadSounds, finalUserImgDictVO);
                    }

                    @Override
                    public void onError(String error) {
                        postMain(() -> {
                            callBack.onError(error);
                        });
                    }
                });
            } else {
                doUploadSound(needBindWorkId, needPublishProgress, createData, keepStatus, type, callBack, work_name, prePath, finalBcmVO, localUploadSounds, finalUserImgDictVO);
            }

        } catch (Exception e) {
            e.printStackTrace();
            postMain(() -> {
                callBack.onError(e.getMessage());
            });
        }
    }

    private static void doUploadSound(boolean needBindWorkId, boolean needPublishProgress, RobotCreativeCreateData createData, boolean keepStatus, int type, UploadCallBack callBack, String work_name, String prePath, RobotBcmVO finalBcmVO, ArrayList<SoundVO> localUploadSounds, UserImgDictVO finalUserImgDictVO) {
        if (localUploadSounds.size() > 0) {
            uploadSounds(needPublishProgress, createData, prePath, localUploadSounds, finalUserImgDictVO, finalBcmVO, new BcmCallBack() {
                @Override
                public void onSuccess() {
                    uploadBcmAndCover(needBindWorkId, needPublishProgress, createData, prePath, type, keepStatus, work_name, callBack);
                }

                @Override
                public void onError(String error) {
                    postMain(() -> {
                        callBack.onError(error);
                    });
                }
            });
        } else {
            uploadBcmAndCover(needBindWorkId, needPublishProgress, createData, prePath, type, keepStatus, work_name, callBack);
        }
    }

    /**
     * After the bcm upload, the work's URL is the current bucket URL followed by the returned key.
     */
    private static void uploadBcmAndCover(boolean needBindWorkId, boolean needPublishProgress, RobotCreativeCreateData createData, String prePath, int type, boolean keepStatus, String work_name, UploadCallBack callBack) {
        //最终上传 bcm和cover
        WorkVO workVO = new WorkVO();
        workVO.setCloud_variables(createData.cloudVariables);
        uploadByType(createData, prePath, 1, new UploadFileCallBack() {
            @Override
            public void onSuccess(String bucketUrl, String key) {
                if (needPublishProgress)
                    EventBus.getDefault().post(new UploadProgressEvent(RobotCreativeBcmHelper.uploadCount.get(), uploadSuccessCount.get() + 1));
                workVO.setWork_url(RobotCreativeBcmHelper.bucket_url + key);
                createData.bcm_url = RobotCreativeBcmHelper.bucket_url + key;
                // Without binding, the caller gets only the bcm URL. The cover upload and save are
                // skipped, and this callback is not posted to the main thread.
                if (!needBindWorkId) {
                    callBack.onSuccess("", "", createData.bcm_url);
                } else {
                    File coverFile = new File(createData.coverPath);
                    // A work with no cover file skips the cover upload and goes straight to
                    // saving.
                    if (!coverFile.exists()) {
                        uploadCoverSuccess(needPublishProgress, false, type, keepStatus, prePath, work_name, createData, workVO, key, callBack);
                        return;
                    }
                    uploadByType(createData, prePath, 2, new UploadFileCallBack() {
                        @Override
                        public void onSuccess(String bucketUrl, String key2) {
                            uploadCoverSuccess(needPublishProgress, true, type, keepStatus, prePath, work_name, createData, workVO, key2, callBack);
                        }

                        @Override
                        public void onError(String error) {
                            postMain(() -> {
                                callBack.onError(error);
                            });
                        }
                    });
                }

            }

            @Override
            public void onError(String error) {
                postMain(() -> {
                    callBack.onError(error);
                });
            }
        });
    }

    private static void uploadSounds(boolean needPublishProgress, RobotCreativeCreateData createData, String prePath, List<SoundVO> localUploadSounds, UserImgDictVO finalUserImgDictVO, RobotBcmVO finalBcmVO, BcmCallBack callBack) {
        try {
            // Every sound upload starts at once. Each success writes its URL into the bcm and
            // rewrites the bcm file.
            for (SoundVO localUploadSound : localUploadSounds) {
                String path = new File(prePath).getParent() + "/record/";
                uploadSound(createData, path + localUploadSound.getId() + "." + localUploadSound.getExt(), new UploadFileCallBack() {
                    @Override
                    public void onSuccess(String bucketUrl, String key) {
                        try {
                            localUploadSound.setUrl(RobotCreativeBcmHelper.bucket_url + key);
                            CreativeFileUtil.writeToFile(prePath + ".bcm", new Gson().toJson(finalBcmVO));
                            uploadSuccessCount.incrementAndGet();
                            if (needPublishProgress)
                                EventBus.getDefault().post(new UploadProgressEvent(uploadCount.get(), uploadSuccessCount.get()));
                        } catch (Exception e) {
                            errorCount.incrementAndGet();
                            if (errorCount.get() == 1) {
                                callBack.onError("语音上传失败");
                            }
                            return;
                        }
                        // The expected total is uploadCount minus the bcm and cover. Because
                        // images are counted first, 3 images and 2 sounds give 7 − 2 = 5, reached
                        // after both sounds succeed.
                        int sure = uploadCount.get() - 2;
                        if (uploadSuccessCount.get() == sure) {
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        errorCount.incrementAndGet();
                        if (errorCount.get() == 1) {
                            try {
                                // On the first failure, the bcm is rewritten so that the URLs of
                                // sounds that already uploaded are kept.
                                CreativeFileUtil.writeToFile(prePath + ".bcm", new Gson().toJson(finalBcmVO));
                            } catch (IOException e) {
                            }
                            callBack.onError(error);
                        }
                    }
                });
            }
        } catch (Exception e) {
            callBack.onError(e.getMessage());
        }
    }

    private static void uploadCoverSuccess(boolean needPublishProgress, boolean isValid, int type, boolean keepStatus, String prePath, String work_name, RobotCreativeCreateData createData, WorkVO workVO, String key2, UploadCallBack callBack) {
        // Sends a progress event counting the bcm and cover as done.
        if (needPublishProgress)
            EventBus.getDefault().post(new UploadProgressEvent(uploadCount.get(), uploadSuccessCount.get() + 2));
        workVO.setWork_id(createData.work_id);
        workVO.setPreview(createData.publishPreview);
        String bcmVersion = createData.bcmVersion;
        workVO.setBcm_version(TextUtils.isEmpty(bcmVersion) ? RobotCreativeCenterUtils.getInstance().getBcmVersion() : bcmVersion);
        workVO.setN_blocks(createData.blocks);
        workVO.setName(work_name);
        workVO.setN_roles(createData.roles);
        List<Long> list = new ArrayList<>();
        // The parent id is sent as a root id only when it is positive.
        if (createData.parent_id != null && createData.parent_id > 0) {
            list.add(createData.parent_id);
        }
        workVO.setRoot_ids(list);
        workVO.setRobot_type(createData.robot_type);
        if (createData.template_id != 0) {
            workVO.setTemplate_id(createData.template_id);
        }
        // A template type is sent only with a positive template id. A non-zero id is always sent.
        if (createData.template_id > 0) {
            workVO.setTemplate_id(createData.template_id);
            workVO.setTemplate_type(createData.template_type);
        }

        // When keepStatus is set and a work id exists, the server save is skipped and only the
        // meta is updated, with have_uploaded 1. In every other case the work is saved on the
        // server.
        if (!keepStatus || TextUtils.isEmpty(workVO.getWork_id())) {
            saveWork(prePath, workVO, callBack);
        } else {
            try {
                onSuccessSaveWork(prePath, true, workVO);
                postMain(() -> {
                    callBack.onSuccess(workVO.getWork_id(), "", "");
                });
            } catch (Exception e) {
                postMain(() -> {
                    callBack.onError(e.getMessage());
                });
            }
        }
    }

    private static void uploadImageList(boolean needPublishProgress, RobotCreativeCreateData createData, String prePath, List<StyleVO> localUploadImages, UserImgDictVO finalUserImgDictVO, RobotBcmVO finalBcmVO, BcmCallBack callBack) {
        try {
            for (StyleVO localUploadImage : localUploadImages) {
                // Each image's local file is found from its relative path in the index, resolved
                // against the base folder.
                String path = RobotCreativeBcmHelper.getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + finalUserImgDictVO.getUser_img_dict().get(localUploadImage.getId()).getPath();
                uploadImage(createData, path, new UploadFileCallBack() {
                    @Override
                    public void onSuccess(String bucketUrl, String key) {
                        try {
                            localUploadImage.setUrl(RobotCreativeBcmHelper.bucket_url + key);
                            CreativeFileUtil.writeToFile(prePath + ".bcm", new Gson().toJson(finalBcmVO));
                            uploadSuccessCount.incrementAndGet();
                            if (needPublishProgress)
                                EventBus.getDefault().post(new UploadProgressEvent(uploadCount.get(), uploadSuccessCount.get()));
                        } catch (Exception e) {
                            errorCount.incrementAndGet();
                            if (errorCount.get() == 1) {
                                callBack.onError("图片上传失败");
                            }
                            return;
                        }
                        // The success counter starts at 0 for this upload and images are the first
                        // step, so reaching the image count means all images are done.
                        if (uploadSuccessCount.get() == localUploadImages.size()) {
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        errorCount.incrementAndGet();
                        if (errorCount.get() == 1) {
                            try {
                                CreativeFileUtil.writeToFile(prePath + ".bcm", new Gson().toJson(finalBcmVO));
                            } catch (IOException e) {
                            }
                            callBack.onError(error);
                        }
                    }
                });
            }
        } catch (Exception e) {
            callBack.onError(e.getMessage());
        }
    }

    private static void uploadImage(RobotCreativeCreateData createData, String uuid, UploadFileCallBack callBack) {
        uploadByType(createData, uuid, 3, callBack);
    }

    private static void uploadSound(RobotCreativeCreateData createData, String path, UploadFileCallBack callBack) {
        // .aac maps to type 4, .mid to 5 and .mp3 to 6. A path with any other extension starts no
        // upload, and the callback is not called.
        if (path.endsWith(".aac")) {
            uploadByType(createData, path, 4, callBack);
        } else if (path.endsWith(".mid")) {
            uploadByType(createData, path, 5, callBack);
        } else if (path.endsWith(".mp3")) {
            uploadByType(createData, path, 6, callBack);
        }
    }

    private static void uploadByType(RobotCreativeCreateData createData, String path, int type, UploadFileCallBack callBack) {
        String fileType;
        String fileFormat;
        // The cover uses file type "2001" and every other file uses "2002". For images, a name
        // ending in jpeg or jpg uses ".jpg" and anything else ".webp". Type 1 falls through to
        // ".bcm".
        if (type == 2) {
            fileType = "2001";
            fileFormat = ".cover";
        } else {
            if (type == 3) {
                if (path.endsWith("jpeg") || path.endsWith("jpg")) {
                    fileFormat = ".jpg";
                } else {
                    fileFormat = ".webp";
                }
            } else if (type == 4) {
                fileFormat = ".aac";
            } else if (type == 5) {
                fileFormat = ".mid";
            } else if (type == 6) {
                fileFormat = ".mp3";
            } else {
                fileFormat = ".bcm";
            }
            fileType = "2002";
        }
        Call<GetQiniuResponse> getQiniuResponseCall = getUploadTokenCall(fileType, fileFormat, createData.work_id);
        // The token request is registered under the cover path so that cancelUploadBcm can cancel
        // it.
        CallUtil.addUploadCall(createData.coverPath, getQiniuResponseCall);
        getQiniuResponseCall.enqueue(new Callback<GetQiniuResponse>() {
            @Override
            public void onResponse(Call<GetQiniuResponse> call, Response<GetQiniuResponse> response) {
                CallUtil.removeUploadCall(createData.coverPath, call);

                if (response.isSuccessful()) {
                    GetQiniuResponse body = response.body();
                    RobotCreativeBcmHelper.bucket_url = body.getBucket_url();
                    // For type 1, path is a prefix and ".bcm" is appended. For type 2, ".cover" is
                    // appended. Types 3 to 6 already carry a full file path.
                    File file = new File(path + ".bcm");
                    if (type == 2) {
                        file = new File(path + ".cover");
                    } else if (type == 3 || type == 4 || type == 5 || type == 6) {
                        file = new File(path);
                    }
                    // Only the first token in the response is used. Its file path becomes the
                    // storage key.
                    UploadFileTokenInfo tokenInfo = body.getTokens().get(0);
                    RobotCreativeBcmHelper.uploadBcmFile(createData, type, file, tokenInfo.getFile_path(), tokenInfo.getToken(), RobotCreativeBcmHelper.bucket_url, callBack);
                } else {
                    RobotCreativeBcmHelper.removeUploadData(createData);
                    CallUtil.removeUploadCall(createData.coverPath, call);
                    try {
                        String error = "qiniu Token 获取失败";
                        // Uses the raw error body when the response has no message text, and the
                        // message otherwise.
                        if (response.errorBody() != null && TextUtils.isEmpty(response.message())) {
                            error = response.errorBody().string();
                        } else {
                            error = response.message();
                        }
                        callBack.onError(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onError("qiniu Token 获取失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<GetQiniuResponse> call, Throwable t) {
                RobotCreativeBcmHelper.removeUploadData(createData);
                CallUtil.removeUploadCall(createData.coverPath, call);
                callBack.onError(t.getMessage());
            }
        });
    }

    public static void uploadBcmFile(RobotCreativeCreateData createData, int type, File
            file, String key, String token, String bucket_url, UploadFileCallBack callBack) {
        if (type == 2) {
            String baseStr64 = "";
            try {
                baseStr64 = CreativeFileUtil.readFile(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cover is stored as a data URL, so the Base64 payload after the first comma is
            // uploaded. Text with no comma is rejected.
            String[] split = baseStr64.split(",");
            if (split.length < 2) {
                callBack.onError("未知错误:封面文件异常");
                return;
            }
            String encode = key;
            try {
                // The storage key is sent as URL-safe Base64 in the upload address. If UTF-8 is
                // unavailable, the plain key is used.
                encode = android.util.Base64.encodeToString(key.getBytes("UTF-8"), android.util.Base64.URL_SAFE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            String coverUrl = "https://upload.qiniup.com/putb64/-1/key/" + encode;
            Call<UploadResponseVO> call2 = CreativeRetrofitManager.get()
                    .create(BcmService.class).uploadCover(
                            coverUrl,
                            "UpToken " + token, "application/octet-stream",
                            split[1]);
            CallUtil.addUploadCall(createData.coverPath, call2);
            call2.enqueue(new Callback<UploadResponseVO>() {
                @Override
                public void onResponse(Call<UploadResponseVO> call, Response<UploadResponseVO> response) {
                    CallUtil.removeUploadCall(createData.coverPath, call);
                    if (response.isSuccessful()) {
                        UploadResponseVO body = response.body();
                        RobotCreativeBcmHelper.uploadUrls.add(bucket_url + body.getKey());
                        RobotCreativeBcmHelper.removeUploadData(createData);
                        callBack.onSuccess(bucket_url, response.body().getKey());
                    } else {
                        RobotCreativeBcmHelper.removeUploadData(createData);
                        CallUtil.removeUploadCall(createData.coverPath, call);
                        callBack.onError("未知错误");
                    }
                }

                @Override
                public void onFailure(Call<UploadResponseVO> call, Throwable t) {
                    RobotCreativeBcmHelper.removeUploadData(createData);
                    CallUtil.removeUploadCall(createData.coverPath, call);
                    callBack.onError(t.getMessage());
                }
            });
        } else {
            // Every type other than the cover is uploaded from its file by the Qiniu SDK's
            // UploadManager.
            new UploadManager().put(file, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String p1, ResponseInfo info, JSONObject p3) {
                            if (info.isOK()) {
                                // Only image URLs are added to uploadUrls here. The cover's URL is
                                // added in the branch above.
                                if (type == 3)
                                    RobotCreativeBcmHelper.uploadUrls.add(bucket_url + key);
                                callBack.onSuccess(bucket_url, key);

                            } else {
                                String customInterruptCode = info.error;
                                // An error text containing "cancelled" comes from the cancellation
                                // signal below and is reported as "Canceled".
                                if (customInterruptCode != null && customInterruptCode.contains("cancelled")) {
                                    callBack.onError("Canceled");
                                } else {
                                    callBack.onError("未知错误");
                                }
                            }
                        }
                    }, new UploadOptions(null, null, false,
                            null,
                            new UpCancellationSignal() {
                                // The signal checks whether the work's cover path has been marked
                                // cancelled, so cancelUploadBcm also stops uploads already in
                                // flight.
                                private String key = createData.coverPath;

                                @Override
                                public boolean isCancelled() {
                                    return CallUtil.isCancel(key);
                                }
                            }
                    ));
        }
    }


    /**
     * Creates or updates the work on the server. On success, the returned id is written into the
     * meta with have_uploaded 2.
     */
    public static void saveWork(String preFileName, WorkVO workVO, UploadCallBack callBack) {
        workVO.getWork_id();
        CreativeRetrofitManager.get().
                create(BcmService.class).
                uploadByType(workVO).
                compose(CreativeThreadTransformer.create()).
                subscribe(new CommonSubcriber<UploadResponse>() {
                    @Override
                    protected void onSuccess(UploadResponse response) {
                        workVO.setWork_id(response.getId());
                        try {
                            onSuccessSaveWork(preFileName, false, workVO);
                            postMain(() -> {
                                callBack.onSuccess(response.getId(), response.getWork_name(), "");
                            });
                        } catch (Exception e) {
                            postMain(() -> {
                                callBack.onError("网络错误，请确认后再试");
                            });
                        }
                    }

                    @Override
                    protected void onFailure(String code, String message) {
                        uploadUrls.clear();
                        // Code 40101008 means the name or content contains a banned word and goes
                        // to onIlleagal. Codes starting with 402 ask for an app update. Codes
                        // starting with 401 also show the server message as a toast.
                        if ("40101008".equals(code)) {// 违禁词
                            postMain(() -> {
                                callBack.onIlleagal();
                            });
                        } else if (!TextUtils.isEmpty(code) && code.startsWith("402")) {//更新
                            postMain(() -> {
                                callBack.needUpdate(message);
                            });
                        } else if (!TextUtils.isEmpty(code) && code.startsWith("401")) {
                            postMain(() -> {
                                callBack.onError(code);
                            });
                            Toast.makeText(RobotCreativeCenterUtils.getInstance().getApplication(), message, Toast.LENGTH_SHORT).show();

                        } else {
                            postMain(() -> {
                                callBack.onError(code);
                            });
                        }
                    }

                    @Override
                    protected void onNetError(String code, String message) {
                        // Unlike the other outcomes, this call is not posted to the main thread.
                        callBack.onError("网络错误，请确认后再试");
                    }
                });
    }

    /**
     * 保存作品后更新meta中的上传状态、作品id、地址和版本
     */
    private static void onSuccessSaveWork(String preFileName, boolean isUploadSuccess, WorkVO workVO) throws Exception {
        RobotMetaVO metaVO = CreativeFileUtil.parse(preFileName + ".meta", RobotMetaVO.class);
        // Replaces the whole upload_status map, so any keys other than have_uploaded and work_id
        // are dropped. A server save (isUploadSuccess false) records 2, and a meta-only update
        // records 1.
        Map<String, Object> uploadStatus = new HashMap<>();
        if (!isUploadSuccess) {
            uploadStatus.put("have_uploaded", 2);
        } else {
            uploadStatus.put("have_uploaded", 1);
        }
        uploadStatus.put("work_id", workVO.getWork_id());
        metaVO.setBcm_url(workVO.getWork_url());
        metaVO.setBcm_version(workVO.getBcm_version());
        metaVO.setUpload_status(uploadStatus);
        CreativeFileUtil.writeToFile(preFileName + ".meta", new Gson().toJson(metaVO));
    }


    /**
     * Reads the meta, lets the action change it, and writes it back. The action's return value is
     * ignored.
     */
    public static void modifyMetaVOData(String preFileName, Function1<RobotMetaVO, Object> action) throws Exception {
        RobotMetaVO metaVO = CreativeFileUtil.parse(preFileName + ".meta", RobotMetaVO.class);
        action.invoke(metaVO);
        CreativeFileUtil.writeToFile(preFileName + ".meta", new Gson().toJson(metaVO));
    }


    public static String createNewPath(String dir) {
        // The id is reserved before the paths are set up. For example, id 42 and dir "drafts" give
        // base/uid/drafts/42/42.
        int uuid = getUUID(localBcmUUID);//新增一个之前，先生成uuid，然后判断uuid有没有生成，有就重新生成
        if (TextUtils.isEmpty(USER_WORKS_PATH)) {
            initPath();
        }
        return RobotCreativeBcmHelper.USER_WORKS_PATH.replace("user_robot_works", dir) + "/" + uuid
                + "/" + uuid;
    }

    public static String getCustomDirPath(String dirName) {
        return RobotCreativeBcmHelper.USER_WORKS_PATH.replace("user_robot_works", dirName);
    }


    /**
     * Each work is deleted with deleteBcm, and the individual results are not checked.
     */
    public static void deleteCustomBcms(String dirName) {
        List<RobotCreativeCreateData> works = getCustomWorks(dirName);
        for (RobotCreativeCreateData bcm : works) {
            deleteBcm(bcm);
        }
    }

    public static String createNewPath() {
        // Gives folder/id/id under the default works folder, so the folder and the file prefix
        // share the same id.
        int uuid = getUUID(localBcmUUID);//新增一个之前，先生成uuid，然后判断uuid有没有生成，有就重新生成
        if (TextUtils.isEmpty(USER_WORKS_PATH)) {
            initPath();
        }
        return RobotCreativeBcmHelper.USER_WORKS_PATH + "/" + uuid
                + "/" + uuid;
    }

    private static int getUUID(List<Integer> localBcmUUID) {
        // Draws random ids until it finds one not in the list, then adds it so that later calls
        // cannot return it again.
        int uuid = Math.abs(UUID.randomUUID().hashCode());
        while (localBcmUUID.contains(uuid)) {
            uuid = Math.abs(UUID.randomUUID().hashCode());
        }
        localBcmUUID.add(uuid);//说明这个uuid可用
        return uuid;
    }

    public static String getNewFileName(String name) {
        // Examples: "A" gives "A-副本", "A-副本" gives "A-副本2", "A-副本3" gives "A-副本4", and "A-副本12"
        // gives "A-副本13".
        Pattern r = Pattern.compile("-副本(\\d+)?$"); // -副本  -副本1 -副本2 -副本10
        Matcher matcher = r.matcher(name);
        if (matcher.find()) {
            // When the name ends with "本", the suffix has no number yet, so 2 is appended.
            if (name.lastIndexOf("本") == name.length() - 1) {//字符串最后一个字是本
                return name + "2";
            }
            String group = matcher.group();
            int index = name.lastIndexOf(group);
            int length = name.length();
            // A suffix longer than 4 characters has two or more digits, so it is parsed as a
            // whole. For example, "-副本12" parses to 12. A number with a leading zero, such as
            // "05", gets a further "-副本" appended instead.
            if (length - index > 4) {
                String[] split = group.split("-副本");
                String substring = split[1];
                if (substring.startsWith("0")) {
                    return name + "-副本";
                } else {
                    int numFromPre = Integer.parseInt(substring);
                    return name.substring(0, index) + "-副本" + (numFromPre + 1);
                }
            } else {
                // A 4-character suffix has one digit, such as "3" in "-副本3", which gives 4. A 0
                // gets a further "-副本" appended instead.
                String numString = name.substring(length - 1, length);
                int numFromPre = Integer.parseInt(numString);
                if (numFromPre == 0) {
                    return name + "-副本";
                }
                return name.substring(0, index) + "-副本" + (numFromPre + 1);
            }
        }
        return name + "-副本";
    }

    public static String getNewFileNameByNum(String name) {
        // Finds the highest numeric suffix after "name-" in use. With "作品-1" and "作品-3" present,
        // "作品" gives "作品-4". With none, the result is "作品-1".
        int numFromPre = getMaxIndex(name + "-");
        if (numFromPre == 0) {
            return name + "-1";
        }
        return name + "-" + (numFromPre + 1);
    }

    private static int getMaxIndex(String name) {
        if (localBcmNames == null || localBcmNames.size() == 0) {
            return 0;
        }
        int index = 0;
        for (String str : localBcmNames) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            // A name counts only if it starts with the quoted prefix and leaves exactly one
            // remainder. For example, "作品-3" splits into "" and "3". A remainder that is not a
            // number is ignored.
            String[] split = str.split(Pattern.quote(name + ""));
            if (split.length > 0 && split[0].equals("") && split.length == 2) {
                try {
                    index = Math.max(Integer.parseInt(split[1]), index);
                } catch (NumberFormatException e) {
                    continue;
                }
            }

        }
        return index;
    }

    private static boolean hasExistFileName(String name) {
        for (String n : localBcmNames) {
            if (!TextUtils.isEmpty(n) && n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param name
     * @param type type  1: 名称加-副本 2: 名称加-序号
     * @return
     */
    public static String getName(String name, int type) {
        // Type 1 always renames. Type 2 renames only a name already taken. Any other type gives
        // null.
        String newName = null;
        if (type == 1) {
            newName = getNewFileName(name);
        } else if (type == 2) {
            if (hasExistFileName(name)) {
                newName = getNewFileNameByNum(name);
            } else {
                return name;
            }
        }
        // Tries again while the result is still taken. For example, with "A" and "A-副本" both
        // present, type 1 on "A" returns "A-副本2".
        if (hasExistFileName(newName)) {
            return getName(newName, type);
        }
        return newName;
    }

    /**
     * Copies every image in the source index to a new random .webp file and writes a new index
     * pointing at the copies. If no index exists, it returns true without doing anything.
     */
    public static boolean copyToUserImg(String pre, String newPath) throws Exception {
        File orginFile = new File(pre + ".userimg");
        if (orginFile.exists()) {
            UserImgDictVO userImgDicVONew = new UserImgDictVO();
            UserImgDictVO userImgDictVO = parseUserImg(pre + ".userimg");
            Map<String, ImgDictVO> newDict = new HashMap<>();
            Map<String, ImgDictVO> user_img_dict = userImgDictVO.getUser_img_dict();
            try {
                for (String key : user_img_dict.keySet()) {
                    //复制图片并生成新的路径
                    String uuid = UUID.randomUUID().toString();
                    String newUrl = USER_DIR + "/user_material/" + uuid + ".webp";
                    ImgDictVO imgDictVO = new ImgDictVO();
                    imgDictVO.setId(key);
                    imgDictVO.setPath(newUrl);
                    newDict.put(key, imgDictVO);
                    String oldUrl = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + user_img_dict.get(key).getPath();
                    String desPath = USER_IMAGE_PATH + "/" + uuid + ".webp";
                    CreativeFileUtil.copyFiles(oldUrl, desPath, false);
                }
                userImgDicVONew.setUser_img_dict(newDict);
            } catch (Exception e) {
                // If any copy fails, the images copied so far are deleted and the exception is
                // rethrown to the caller.
                for (String key : newDict.keySet()) {
                    //失败时删除已复制的图片
                    String newUrl = newDict.get(key).getPath();
                    String oldUrl = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + newUrl;
                    File file = new File(oldUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                throw e;
            }
            Gson gson = new Gson();
            CreativeFileUtil.writeToFile(newPath + ".userimg", gson.toJson(userImgDicVONew));
        }
        return true;
    }

    /**
     * Deletes each indexed image that exists, resolved against the base folder, and then the index
     * file.
     */
    public static void deleteUserImage(String pre) throws Exception {
        File userImage = new File(pre + ".userimg");
        if (userImage.exists()) {
            UserImgDictVO userImgDictVO = parseUserImg(pre + ".userimg");
            Map<String, ImgDictVO> user_img_dict = userImgDictVO.getUser_img_dict();
            for (String key : user_img_dict.keySet()) {
                String newUrl = user_img_dict.get(key).getPath();
                String oldUrl = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" + newUrl;
                File file = new File(oldUrl);
                if (file.exists()) {
                    file.delete();
                }
            }
            userImage.delete();
        }
    }

    public static void initPath() {
        String userId = RobotCreativeCenterUtils.getInstance().getUserId();
        // With no user id, stale "unlogin" folders are deleted on a background thread while the
        // paths are switched to "unlogin" immediately. For example, user "1001" gives
        // base/1001/user_robot_works.
        if (TextUtils.isEmpty(userId)) {
            deleteUnLoginDirectory();
            RobotCreativeBcmHelper.USER_DIR = "unlogin";
        } else {
            RobotCreativeBcmHelper.USER_DIR = userId;
        }
        USER_IMAGE_PATH = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" +
                USER_DIR
                + "/user_material";
        USER_WORKS_PATH = getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()) + "/" +
                USER_DIR
                + "/user_robot_works";

    }

    /**
     * 删除未登录用户的作品目录
     */
    public static void deleteUnLoginDirectory() {
        // Deletes every top-level entry under the base folder whose name starts with "unlogin".
        CreativeThreadPoolUtil.post(() -> {
            File f = new File(getBasePath(RobotCreativeCenterUtils.getInstance().getApplication()));

            if (f != null && f.exists() && f.isDirectory()) {
                //子文件夹
                File[] files = f.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    String fileName = file.getName();
                    if (fileName.startsWith("unlogin") && file.exists())
                        CreativeFileUtil.deleteFile(file);
                }
            }

        });
    }


    /*返回用户作品数据的根目录*/
    public static String getBasePath(Context context) {
        // The first context seen fixes the path, which is the app's files folder plus
        // "/nemo_users_db". With a null context, the store's application is used instead.
        if (TextUtils.isEmpty(BASE_PATH)) {
            if (context != null) {
                BASE_PATH = context.getFilesDir() + "/nemo_users_db";

            } else {
                BASE_PATH = CreativeStoreUtils.getInstance().getApplication().getFilesDir() + "/nemo_users_db";
            }
        }
        return BASE_PATH;
    }

    public static String getPrefixPart(String path) {
        // Cuts at the last dot in the whole path. A path with no dot makes substring throw.
        return path.substring(0, path.lastIndexOf("."));
    }

    /**
     * @param name 作品名称
     * @param src  源meta文件路径
     * @param to   目标meta文件路径
     * @return
     * @throws Exception
     */
    public static RobotMetaVO copyMeta(String name, String src, String to) throws Exception {
        return parseMeta(false, name, new FileInputStream(new File(src)), to);
    }


    public static RobotMetaVO parseMeta(boolean isMould, String name, InputStream
            inputStream, String to) throws Exception {
        RobotMetaVO robotMetaVO = CreativeFileUtil.parse(inputStream, RobotMetaVO.class);
        return handleMeta(isMould, name, to, robotMetaVO);
    }

    public static UserImgDictVO parseUserImg(String file_path) throws Exception {
        return CreativeFileUtil.parse(file_path, UserImgDictVO.class);
    }


    public static RobotMetaVO handleMeta(boolean isMould, String name, String to, RobotMetaVO robotMetaVO) throws Exception {
        // The new meta always starts as not uploaded. A stored origin_bcm_id is carried over as
        // its work_id.
        RobotMetaVO newMeta = new RobotMetaVO();
        newMeta.getUpload_status().put("have_uploaded", 1);
        if (robotMetaVO.getUpload_status() != null) {
            Object origin_bcm_id = robotMetaVO.getUpload_status().get("origin_bcm_id");
            if (origin_bcm_id != null) {
                newMeta.getUpload_status().put("work_id", origin_bcm_id);
            }
        }
        newMeta.setBcm_count(robotMetaVO.getBcm_count());
        newMeta.setBcm_version(robotMetaVO.getBcm_version());
        newMeta.setHave_remote_resources(robotMetaVO.isHave_remote_resources());
        newMeta.setBcm_name(name);
        newMeta.setParent_id(robotMetaVO.getParent_id());
        // The list is copied, but the CloudVariable objects are shared with the source meta, which
        // is also changed. Each value becomes 0 and each type becomes "number".
        List<CloudVariable> mcloudVariables = new ArrayList<>(robotMetaVO.getMcloudVariable());
        for (CloudVariable cloudVariable : mcloudVariables) {
            cloudVariable.value = 0;
            cloudVariable.param_type = "number";
        }
        newMeta.setMcloudVariable(mcloudVariables);
        newMeta.setPublish_preview(robotMetaVO.getPublish_preview());
        // A template copy becomes type 1. Other copies turn type 2 into 3 and keep any other type.
        // Publish status is not carried over.
        if (isMould) {
            newMeta.setTemplate_id(robotMetaVO.getTemplate_id());
            newMeta.setType(1);
        } else {
            if (robotMetaVO.getType() == 2) {
                newMeta.setType(3);
            } else {
                newMeta.setType(robotMetaVO.getType());
            }
            newMeta.setTemplate_id(robotMetaVO.getTemplate_id());
        }
        newMeta.setHave_published_status(robotMetaVO.isHave_published_status());
        newMeta.setMaterial_urls(robotMetaVO.getMaterial_urls());
        newMeta.setLandscape(robotMetaVO.isLandscape());
        newMeta.setRobot_type(robotMetaVO.getRobot_type());
        newMeta.setExtraDatas(robotMetaVO.getExtraDatas());

        Gson gson = new Gson();
        String json = gson.toJson(newMeta);
        CreativeFileUtil.writeToFile(to, json);
        return newMeta;
    }

    public static boolean modifyMetaBcmName(String newName, String originPath, String newPath) {
        try {
            RobotMetaVO robotMetaVO = CreativeFileUtil.parse(new File(originPath), RobotMetaVO.class);
            robotMetaVO.setBcm_name(newName);

            //归一化 workId
            if (robotMetaVO.getUpload_status().get("work_id") != null) {
                String workId = "";
                if (robotMetaVO.getUpload_status().get("work_id") instanceof String) {
                    double id = Double.valueOf((String) robotMetaVO.getUpload_status().get("work_id"));
                    workId = String.valueOf(id);
                    workId = CreativeCommonUtil.convertNumber(workId);
                    robotMetaVO.getUpload_status().put("work_id", workId);
                } else {
                    double id = (double) robotMetaVO.getUpload_status().get("work_id");
                    workId = String.valueOf(id);
                    workId = CreativeCommonUtil.convertNumber(workId);
                    robotMetaVO.getUpload_status().put("work_id", workId);
                }
            }
            Gson gson =
                    new Gson();
            CreativeFileUtil.writeToFile(newPath, gson.toJson(robotMetaVO));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static Call<GetQiniuResponse> getUploadTokenCall(String fileType, String fileFormat, String
            work_id) {
        // An empty work id is sent as "0". The env setting picks the release, staging or dev
        // endpoint, and any other value uses the test endpoint. The requested name is the
        // generated upload file name plus fileFormat.
        work_id = TextUtils.isEmpty(work_id) == true ? "0" : work_id;
        String env = RobotCreativeCenterUtils.getInstance().env;
        String fileName = CreativeStringUtil.getUploadFileName(fileType, work_id, USER_DIR);
        Call<GetQiniuResponse> getQiniuResponseCall = "release".equals(env) ? CreativeRetrofitManager.get().createByOpenServerHost(UploadService.class).getBucketRelease(fileName + fileFormat) :
                ("staging".equals(env) ? CreativeRetrofitManager.get().createByOpenServerHost(UploadService.class).getBucketStaging(fileName + fileFormat) :
                        ("dev".equals(env) ? CreativeRetrofitManager.get().createByOpenServerHost(UploadService.class).getBucketDev(fileName + fileFormat) :
                                CreativeRetrofitManager.get().createByOpenServerHost(UploadService.class).getBucketTest(fileName + fileFormat)));
        return getQiniuResponseCall;
    }

    /**
     * A two-outcome callback used between the internal download and upload steps, and by rename to
     * report the server update.
     */
    public interface BcmCallBack {
        void onError(String error);

        void onSuccess();
    }

}
