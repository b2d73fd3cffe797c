package com.melberix.creativecenter.utils.bcm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Static registry of in-flight Retrofit calls keyed by work id, kept separately for uploads and
 * downloads.
 */
public class CallUtil{
    private static Map<String, List<Call>>  uploadCall = new HashMap<>();
    private static Map<String, List<Call>>  downloadCall = new HashMap<>();
    /**
     * Created on the first upload cancel. An id maps to true once cancelUploadById has run for it,
     * until startUpload removes it.
     */
    private static Map<String, Boolean> isCanceledMap;

    /**
     * Returns false when no cancel was ever recorded for the id.
     */
    public static boolean isCancel(String id) {
        if (isCanceledMap == null) {
            return false;
        }

        if (!isCanceledMap.containsKey(id)) {
            return false;
        }

        return isCanceledMap.get(id);
    }

    public static void addDownloadCall(String id, Call call) {
        List<Call> calls = downloadCall.get(id);
        if (calls == null) {
            calls = new ArrayList<>();
        }
        calls.add(call);
        downloadCall.put(id, calls);
    }

    /**
     * Cancels every call registered for the id and drops the entry. It also resets the global
     * download flags in CreativeBcmHelper, whichever id was downloading.
     */
    public static void cancelDownloadById(String id) {
        List<Call> calls = downloadCall.get(id);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
        downloadCall.remove(id);

        CreativeBcmHelper.HAS_BCM_DOWNLOAD = false;
        CreativeBcmHelper.DOWNLOADING_BCM_ID = null;
    }

    /**
     * Removes only this call. The id's list stays in the map even when it becomes empty.
     */
    public static void removeDownload(String id, Call call) {
        List<Call> calls = downloadCall.get(id);
        if (calls != null) {
            calls.remove(call);
        }
    }

    //region upload
    public static void addUploadCall(String id, Call call) {
        List<Call> calls = uploadCall.get(id);
        if (calls == null) {
            calls = new ArrayList<>();
        }
        calls.add(call);
        uploadCall.put(id, calls);
    }

    /**
     * Clears an earlier cancel mark so a new upload of the same id is not reported as canceled.
     */
    public static void startUpload(String id){
        if (isCanceledMap != null) {
            isCanceledMap.remove(id);
        }
    }

    /**
     * The mark is set before any call is canceled, so callbacks that check isCancel see true.
     */
    public static void cancelUploadById(String id) {
        if (isCanceledMap == null) {
            isCanceledMap = new HashMap<>();
        }
        isCanceledMap.put(id, true);

        List<Call> calls = uploadCall.get(id);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
        uploadCall.remove(id);
    }

    public static void removeUploadCall(String id, Call call) {
        List<Call> calls = uploadCall.get(id);
        if (calls != null) {
            calls.remove(call);
        }
    }
    //endregion
}
