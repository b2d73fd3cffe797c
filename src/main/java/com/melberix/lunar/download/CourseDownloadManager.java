/*
 * Downloads a course's resource files and its "bcm" projects through one shared instance, and
 * reports progress and the final result to a DownloadListStateListener. downloadAll removes
 * resources that are already recorded in the database and whose local file has a matching MD5. It
 * then sets the shared total count and starts one downloadRes per file plus downLoadBcm for the
 * project. Each download runs on the io scheduler, delivers its callbacks on the main thread, is
 * resubscribed through RetryStrategy, and registers its observer in observerHashMap so that one
 * failure can cancel every running download. Each success goes through onSuccessCallback, which
 * increments the shared counter and reports success once the counter equals the total.
 * justDownLoadBcm and justDownLoadRobotBcm instead consume a list one item at a time, starting the
 * next item from the previous item's callback.
 */
package com.melberix.lunar.download;

import android.text.TextUtils;
import android.util.Log;

import com.melberix.cmlog.CMLog;
import com.melberix.lunar.MainApplication;
import com.melberix.lunar.bean.BcmResource;
import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.bean.Resource;
import com.melberix.lunar.bean.RobotBcmResource;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean;
import com.melberix.lunar.download.resourcedb.ResourceDB;
import com.melberix.lunar.download.resourcedb.ResourceDatabase;
import com.melberix.lunar.download.resourcedb.SucaiDB;
import com.melberix.lunar.download.resourcedb.robot.RealRobotDB;
import com.melberix.lunar.download.resourcedb.robot.RobotDaoHelper;
import com.melberix.lunar.listener.BcmDownloadCallBack;
import com.melberix.lunar.retro2.CommonService;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunarb2c.R;
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper;
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.utils.MD5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class CourseDownloadManager {
	
	/**
	 * 需要下载的文件总数，记录需要下载的个数
	 */
	private AtomicInteger fileTotalCount = new AtomicInteger(0);
	/**
	 * 下载完成的数量
	 */
	private AtomicInteger fileDownloadCount = new AtomicInteger(0);
	
	/**
	 * 资源下载重试次数
	 */
	public int retryTime = 3;
	
	/**
	 * 是否中断下载
	 */
	private boolean interrupt = false;
	
	private CourseDownloadManager() {}
	
	/**
	 * The private constructor and this holder class mean every caller of get() shares one
	 * instance, so the counters, the interrupt flag, downloadInfo and the observer map are shared
	 * too.
	 */
	private static class SingletonHolder {
		static CourseDownloadManager INSTANCE = new CourseDownloadManager();
	}
	
	/**
	 * Keys are the local path for files and the URL for bcm projects. A second download with the
	 * same key replaces the earlier entry, so only the latest observer stays reachable by
	 * cancelAllDownload.
	 */
	private HashMap<String,DownloadObserver> observerHashMap = new HashMap<>();
	
	public static CourseDownloadManager get() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * 下载单个资源
	 * @param res 文件的相关资源
	 */
	private void downloadRes(Resource res,DownloadListStateListener downloadListStateListener){
		String url = res.getUrl();
		String path = res.getPath();
		// An empty path, or one ending in "/", names a directory rather than a file, so the error
		// is reported and no request is made.
		if (TextUtils.isEmpty(path) || path.endsWith("/")){
			MLog.e("Download","back path error,path is: " + path);
			downloadListStateListener.onDownloadListError("后台路径配置有误");
			return;
		}
		// The server path is mapped under the local root (with zip brackets removed). isInsideRoot
		// then rejects anything that resolves outside that root, for example a path containing
		// "../".
		String localPath = path2LocalPath(path);
		if (!isInsideRoot(localPath)) {
			MLog.e("Download","back path error,path is: " + path);
			downloadListStateListener.onDownloadListError("后台路径配置有误");
			return;
		}
		
		// Because of observeOn(mainThread) these callbacks run on the main thread. Success and
		// failure both go through the shared counting and cancelling logic.
		DownloadObserver<Long> downloadObserver = new DownloadObserver<Long>() {
			/**
			 * 下载开始
			 */
			@Override
			public void onDownloadStart() {
				if (downloadListStateListener!=null)
					downloadListStateListener.onDownloadStart(localPath);
			}
			
			@Override
			public void onDownloadSuccess(Long bytes) {
				MLog.d("Download","download finish res： " + localPath);
				onSuccessCallback(downloadListStateListener);
			}
			
			@Override
			public void onDownloadError(String errorMsg) {  //全部取消
				MLog.e("Download","onDownloadError: " + errorMsg);
				onFailureCallback(errorMsg,downloadListStateListener);
			}
		};
		
		File file = new File(localPath);
		File pFile = file.getParentFile();
		
		// The parent directories and an empty file are created before the request. A creation
		// failure is only logged; the later FileOutputStream would raise the IOException.
		if (!pFile.exists()) {
			pFile.mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace();
				MLog.e("Download","download: create file error：" + e.getMessage());
			}
		}
		// Registered before subscribe so that a failure elsewhere can dispose this download
		// through cancelAllDownload.
		observerHashMap.put(localPath,downloadObserver);
		
		// execute() blocks, which is why the subscription runs on Schedulers.io(). With a body,
		// saveFile ends the stream with onNext or onError; a missing body raises an error that
		// goes to the retry logic.
		Observable.create((ObservableOnSubscribe<Long>) emitter -> {
			MLog.d("Download","创建连接： " + url);
			Response<ResponseBody> response =
					RetrofitManager.get().httpDnsCreate(CommonService.class).download(url).execute();
			ResponseBody body = response.body();
			if (body != null) {
				MLog.d("Download","创建文件： " + localPath);
				saveFile(body,res,file,emitter, downloadListStateListener);
			}
			else {
				MLog.d("Download","数据返回异常： " + localPath);
				emitter.onError(new Throwable("响应体为空"));
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryStrategy(retryTime)).subscribe(downloadObserver);
	}
	
	/**
	 * 单个资源下载失败或出现异常的回调
	 * @param errorMsg
	 */
	private void onFailureCallback(String errorMsg, DownloadListStateListener downloadListStateListener) {
		// One failed item disposes every registered download, not only its own, so the whole batch
		// stops before the listener hears the error.
		cancelAllDownload();
		if (downloadListStateListener != null)
			downloadListStateListener.onDownloadListError(errorMsg);
	}
	
	
	public void cancelAllDownload() {
		if (observerHashMap == null || observerHashMap.isEmpty()) {
			MLog.e("Download","取消所有下载cancelAllDownload can not cancel , app is killed or observerHashMap is empty");
			return;
		}
		// Observers that are already disposed are skipped. Clearing the map afterwards means a
		// later cancel finds nothing left to dispose.
		for (Map.Entry<String,DownloadObserver> entry : observerHashMap.entrySet()){
			DownloadObserver observer = entry.getValue();
			if (observer != null && !observer.isDisposed()) {
				observer.dispose();
			}
		}
		observerHashMap.clear();
	}
	
	/**
	 *  从网络保存文件到本地
	 * @param body 网络响应体
	 * @param file 要保存的本地文件对象
	 * @param emitter RXJava生产者
	 */
	private void saveFile(ResponseBody body,Resource resource,File file,ObservableEmitter<Long> emitter
			, DownloadListStateListener callback) {
		
		InputStream is = null;
		FileOutputStream fos = null;
		// Data is copied in 8 KB chunks, and each chunk is flushed right after it is written.
		byte[] buf = new byte[8 * 1024];
		int totalLen = 0;
		
		// 网络传来的下载数据流放入is，并设置读取输出流到文件
		try {
			int len;
			is = body.byteStream();
			fos = new FileOutputStream(file);
			// 开始读取字节
			while ((len = is.read(buf)) != -1) {
				// The cancel and the listener call are posted to the main thread because saveFile
				// runs on an io thread. The partial file is deleted, and the emitter gets no event
				// on this path.
				if (interrupt) {
					MLog.w("Download","interrupt download ");
					AndroidSchedulers.mainThread().scheduleDirect(() -> {
						cancelAllDownload();
						if (callback != null) {
							callback.onDownloadListError("interrept cancel");
						}
					});
					file.delete();
					return;
				}
				// 写入
				fos.write(buf,0,len);
				fos.flush();
				totalLen += len;
				
				// Progress here is in bytes across the whole resource batch. For example, a total
				// of 2,000,000 with 500,000 received gives 25. The listener is only called when
				// that whole-number percentage changes.
				if (callback != null && this.downloadInfo != null && this.downloadInfo.getTotalFileLength() != 0){
					downloadInfo.setCurrentDownloadLength(downloadInfo.getCurrentDownloadLength() + len);
					downloadInfo.setTotalProgress((int) (downloadInfo.getCurrentDownloadLength() * 100 / downloadInfo.getTotalFileLength()));
					if (downloadInfoTotalProgress != downloadInfo.getTotalProgress()){
						downloadInfoTotalProgress = downloadInfo.getTotalProgress();
						callback.onDownloadTotalProgress(downloadInfoTotalProgress);
					}
				}
			}
			//文件下载完成时计算文件的MD5值，若比对正确则通知成功，比对失败则认为下载失败，反之则为下载成功。
			String serverMd5 = resource.getMd5();
			String localMd5 = MD5Util.md5ForFile(file);
			if (!serverMd5.equals(localMd5)) {  //Md5校验失败
				CMLog.INSTANCE.createCustomLog()
						.add("path",file.getPath())
						.add("localMd5",localMd5)
						.add("remoteMd5",serverMd5)
						.commitLogAndException("下载失败","文件MD5对比失败");
				if (emitter != null)
					emitter.onError(new Throwable("Md5校验失败"));
				downloadInfo.setCurrentDownloadLength(downloadInfo.getCurrentDownloadLength() - totalLen);
				return;
			}
			
			// Archives are unpacked only after the MD5 check has passed.
			if (file.getPath().endsWith(".zip")) {
				PackageHelper.unZip(file,false);
			}
			
			// Recording the resource lets a later downloadAll for the same course and term skip it
			// while the file on disk still matches.
			ResourceDB impl = new ResourceDB();
			impl.courseId = resource.getCourseId();
			impl.md5 = resource.getMd5();
			impl.size = resource.getSize();
			impl.path = resource.getPath();
			impl.termId = resource.getTermId();
			impl.url = resource.getUrl();
			ResourceDatabase.getInstance().resourcesDao().insertAll(impl);
			
			// Only this success path emits a value; the observer counts the file once it receives
			// it.
			if (emitter != null)
				emitter.onNext(1L); // 通知下载一个文件成功
			
		}
		catch (IOException e) {
			e.printStackTrace();
			CMLog.INSTANCE.createCustomLog()
					.add("path",file.getPath())
					.add("error",e.getLocalizedMessage())
					.commitLogAndException("下载失败","文件写入失败");
			MLog.d("Download","文件写入失败： " + file.getPath());
			emitter.onError(new Throwable("文件IO异常"));
			downloadInfo.setCurrentDownloadLength(downloadInfo.getCurrentDownloadLength() - totalLen);
		}
		finally {
			// 关闭资源
			try {
				// Runs on every exit, including the interrupt and MD5-failure returns, so both
				// streams are closed each time.
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			catch (IOException e) {
				MLog.e("saveFile",e.getMessage());
			}
		}
	}
	
	
	/**
	 * 下载需要的所有资源和编程积木
	 */
	public void downloadAll(long courseId,long termId,List<Resource> normalResources,BcmResource bcmResource
			,DownloadListStateListener downloadListStateListener) {
		// With nothing to download at all, the user sees a toast and the listener gets an error
		// instead of a success.
		if (normalResources == null && bcmResource == null) {
			RxToastKt.toastError(R.string.params_error);
			if (downloadListStateListener != null)
				downloadListStateListener.onDownloadListError("params error");
			return;
		}
		
		//比对数据库，将已经存在且Md5相同的资源剔除(根据课程id)
		if (normalResources != null && normalResources.size() > 0) {
			List<ResourceDB> resourceDBList = ResourceDatabase.getInstance().resourcesDao().queryAllByCourseId(courseId,termId);
			if (resourceDBList != null && resourceDBList.size() > 0) {
				for (Iterator<Resource> it = normalResources.iterator(); it.hasNext(); ) {
					Resource resource = it.next();
					Resource mat = getResourceByMd5(resource,resourceDBList);
					if (mat != null) {
						String path =path2LocalPath(resource.getPath());
						File file = new File(path);
						if (file.exists() && MD5Util.md5ForFile(file).equals(resource.getMd5())) {
							it.remove();
						}
					}
				}
			}
		}
		// For example, 3 remaining resources plus a bcm resource give a total of 4, so each
		// success adds 25 percent.
		int resourcesCount = normalResources == null ? 0 : normalResources.size();
		int bcmCount = bcmResource == null ? 0 : 1;
		
		int totalCount = resourcesCount + bcmCount;
		
		fileTotalCount.set(totalCount);
		fileDownloadCount.set(0);
		
		// Cleared before starting, so an earlier setInterrupt(true) does not abort the new batch.
		interrupt = false;
		// When every file is already present and there is no bcm resource, success is reported at
		// once and no observer is registered.
		if (totalCount == 0) {
			if (downloadListStateListener != null)
				downloadListStateListener.onDownloadListSuccess();
			return;
		}
		if (normalResources != null && normalResources.size() > 0)
			downloadResList(normalResources,downloadListStateListener);
		if (bcmResource != null)
			downLoadBcm(bcmResource,downloadListStateListener);
	}
	
	/**
	 * 用于暂存用户需要下载的资源文件信息
	 */
	private DownloadInfo downloadInfo;
	
	/**
	 * 记录之前回调过的totalProgress
	 */
	private int downloadInfoTotalProgress;
	
	/**
	 * 下载所有资源
	 */
	public void downloadResList(List<Resource> resourceList,DownloadListStateListener downloadListStateListener) {
		// Each size is added before its download starts, so the byte total grows while earlier
		// downloads may already be running.
		downloadInfo = new DownloadInfo();
		for (Resource resource : resourceList){
			downloadInfo.setTotalFileLength(
					downloadInfo.getTotalFileLength() + resource.getSize()
			);
			downloadRes(resource,downloadListStateListener);
		}
	}
	/**
	 下载bcm
	 * @param bcmList bcm资源
	 */
	public void downloadBcmList(List<BcmResource> bcmList,CourseDownloadRelativeBean courseDownloadRelativeBean,DownloadListStateListener downloadListStateListener) {
		justDownLoadBcm(bcmList,courseDownloadRelativeBean,downloadListStateListener);
	}
	
	public void downloadRobotBcmList(List<RobotBcmResource> bcmList, CourseDownloadRelativeBean courseBean, DownloadListStateListener downloadListStateListener) {
		justDownLoadRobotBcm(bcmList,courseBean,downloadListStateListener);
	}
	
	/**
	 * 下载Bcm
	 *
	 * @param bcmResource       Bcm下载所需要的参数
	 * @param downloadStateListener Bcm下载的回调
	 */
	private void downLoadBcm(BcmResource bcmResource,DownloadListStateListener downloadStateListener) {
		// If a matching project is already stored locally, its cover path is copied onto the
		// resource and it counts as one success without any network request.
		CreateData localCreateData = getBcmFromLocal(bcmResource);
		if (localCreateData != null) {
			bcmResource.setCoverPath(localCreateData.coverPath);
			onSuccessCallback(downloadStateListener);
			return;
		}
		
		CreateData createData = new CreateData();
		createData.bcm_url = bcmResource.getUrl();
		// Type 2 is the value getBcmFromLocal filters on when it looks for stored projects.
		createData.template_type = 2;
		createData.template_id = bcmResource.getCourseId();
		createData.worksName = bcmResource.getWorksName();
		createData.term_id = bcmResource.getTermId();
		createData.linkId = bcmResource.getLinkId();
		createData.courseType = bcmResource.getCourseType();
		createData.isCanCommitWork = bcmResource.isCanCommitWork();
		createData.bcmVersion = bcmResource.getBcmVersion();
		createData.stepId = bcmResource.getStepId();
		// work_id is set, as a string, only when the id is positive; otherwise it stays as
		// CreateData's default.
		if (bcmResource.getWorkId() > 0){
			createData.work_id = bcmResource.getWorkId() + "";
		}
		createData.reviewState = bcmResource.getReviewState();
		DownloadObserver<CreateData> downloadObserver = new DownloadObserver<CreateData>() {
			@Override
			public void onDownloadStart() {
				if (downloadStateListener!=null)
					downloadStateListener.onDownloadStart(null);
			}
			
			@Override
			public void onDownloadSuccess(CreateData createData) {
				bcmResource.setCoverPath(createData.coverPath);
				// The flag is reset on both success and error, so it no longer shows a running
				// download either way.
				AppConstants.HAS_BCM_DOWNLOAD = false;
				onSuccessCallback(downloadStateListener);
			}
			
			@Override
			public void onDownloadError(String errorMsg) {
				AppConstants.HAS_BCM_DOWNLOAD = false;
				onFailureCallback(errorMsg,downloadStateListener);
			}
		};
		
		observerHashMap.put(bcmResource.getUrl(),downloadObserver);
		
		// Wraps the callback-based BcmHelperV2.download in an Observable. Success emits the result
		// and completes; an error becomes an onError that RetryStrategy handles.
		Observable.<CreateData>create(emitter -> BcmHelperV2.download(true,false,createData,null,new BcmDownloadCallBack() {
			@Override
			public void onSuccess(CreateData createDataResult) {
				emitter.onNext(createDataResult);
				emitter.onComplete();
			}
			
			@Override
			public void onError(String errorMsg) {
				emitter.onError(new Error(errorMsg));
			}
		})).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryStrategy(retryTime)).subscribe(downloadObserver);
	}
	
	/**
	 * 直接下载bcm，下载工程完毕后回调
	 */
	public void justDownLoadBcm(List<BcmResource> bcmResources,CourseDownloadRelativeBean courseDownloadRelativeBean,DownloadListStateListener downloadStateListener) {
		// Takes the first item from the caller's list, so the list shrinks as it is processed. The
		// next item starts from this item's success or error callback, so items run one after
		// another, and an empty list ends the chain.
		if (bcmResources == null||bcmResources.size() == 0) return;
		BcmResource bcmResource = bcmResources.remove(0);
		CreateData createData = new CreateData();
		createData.bcm_url = bcmResource.getUrl();
		createData.template_type = 2;
		createData.template_id = bcmResource.getCourseId();
		createData.worksName = bcmResource.getWorksName();
		createData.term_id = bcmResource.getTermId();
		// Package and course names are optional and are copied only when the bean is given.
		if (courseDownloadRelativeBean !=null){
			createData.packageName = courseDownloadRelativeBean.getPackageName();
			createData.courseName = courseDownloadRelativeBean.getCourseName();
			createData.packageId = courseDownloadRelativeBean.getPackageId();
		}
		
		createData.linkId = bcmResource.getLinkId();
		createData.courseType = bcmResource.getCourseType();
		createData.bcmVersion = bcmResource.getBcmVersion();
		createData.coverPath = bcmResource.getCoverPath();
		createData.stepId = bcmResource.getStepId();
		if (bcmResource.getWorkId() > 0){
			createData.work_id = bcmResource.getWorkId() + "";
		}
		createData.reviewState = bcmResource.getReviewState();
		createData.materialsUrl = bcmResource.getMaterialsUrl();
		DownloadObserver<CreateData> downloadObserver = new DownloadObserver<CreateData>() {
			@Override
			public void onDownloadStart() {
				if (downloadStateListener!=null)
					downloadStateListener.onDownloadStart(null);
			}
			
			@Override
			public void onDownloadSuccess(CreateData downloadedData) {
				AppConstants.HAS_BCM_DOWNLOAD = false;
				onSuccessCallback(downloadStateListener);
				
				// After the project is counted, its material id, local bcm version and project
				// path are stored in SucaiDB.
				SucaiDB impl = new SucaiDB();
				impl.bcmVersion = bcmResource.getLocalBcmVersion();
				impl.sucaiId = bcmResource.getMaterialId();
				// The bcm path is the text before the first ".cover", e.g. "/a/work.cover.png" gives "/a/work".
				String path =createData.coverPath.split("\\.cover")[0];
				impl.bcmPath = path;
				impl.materialsUrl = createData.materialsUrl;
				ResourceDatabase.getInstance().sucaiDao().insertAll(impl);
				justDownLoadBcm(bcmResources,courseDownloadRelativeBean,downloadStateListener);
			}
			
			@Override
			public void onDownloadError(String errorMsg) {
				AppConstants.HAS_BCM_DOWNLOAD = false;
				onFailureCallback(errorMsg, downloadStateListener);
				// After an error the remaining items are still started, although onFailureCallback
				// has already disposed the registered observers and told the listener.
				justDownLoadBcm(bcmResources,courseDownloadRelativeBean,downloadStateListener);
			}
		};
		
		observerHashMap.put(bcmResource.getUrl(),downloadObserver);
		Observable.<CreateData>create(emitter -> {
			// When a material library URL exists, the library is fetched first and the project is
			// downloaded from inside its success callback. A library error fails this item without
			// fetching the project.
			if (createData.materialsUrl != null && !createData.materialsUrl.isEmpty()) {//有素材库
				BcmHelperV2.downloadMaterialLibrary(createData, new BcmDownloadCallBack() {
					@Override
					public void onSuccess(CreateData materialData) {
						BcmHelperV2.download(true,false,createData,null,new BcmDownloadCallBack() {
							@Override
							public void onSuccess(CreateData createDataResult) {
								emitter.onNext(createDataResult);
								emitter.onComplete();
							}
							
							@Override
							public void onError(String errorMsg) {
								emitter.onError(new Error(errorMsg));
							}
						});
					}
					
					@Override
					public void onError(String s) {
						emitter.onError(new Error(s));
					}
				});
			}else{
				BcmHelperV2.download(true,false,createData,null,new BcmDownloadCallBack() {
					@Override
					public void onSuccess(CreateData createDataResult) {
						emitter.onNext(createDataResult);
						emitter.onComplete();
					}
					
					@Override
					public void onError(String errorMsg) {
						emitter.onError(new Error(errorMsg));
					}
				});
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryStrategy(retryTime)).subscribe(downloadObserver);
	}
	
	/**
	 * 收集和整理回调中的信息，计数器加一，并上报外部回调
	 */
	public synchronized void onSuccessCallback(DownloadListStateListener downloadStateListener) {
		// Synchronized so that concurrent successes each get their own count. For example, 2 of 3
		// gives 2 * 100 / 3 = 66 through integer division. Completion is checked by equality, so
		// it fires once, when the count reaches the total.
		int totalCount = fileTotalCount.get();
		int downloadCount = fileDownloadCount.incrementAndGet(); //计数器加1
		int progress = downloadCount * 100 / totalCount;
		if (downloadStateListener != null)
			downloadStateListener.onDownloadingList(progress);
		
		Log.d("Download","下载进度回调 "+ downloadCount + "/" + totalCount);
		
		//下载结束回调
		if (fileDownloadCount.get() == totalCount) {
			Log.d("Download","下载任务完成 "+ downloadCount + "/" + totalCount);
			// Releases the registered observers once the whole batch is done.
			cancelAllDownload();
			if (downloadStateListener != null)
				downloadStateListener.onDownloadListSuccess();
		}
	}
	
	/**
	 * 下载bcm：
	 * 如果本地存在就直接用了
	 * 如果不存在就下载
	 * @param resource
	 * @return
	 */
	public CreateData getBcmFromLocal(BcmResource resource) {
		// Returns the first stored project with the same course id and template type 2 whose step
		// also matches. Course types 1 and 2 accept an exact linkId and stepId match or a record
		// without them. Challenges accept only an exact match, and every other type returns null.
		List<CreateData> createDatas = BcmHelperV2.getBcms();
		for (CreateData createData : createDatas) {
			if (resource.getCourseId() != createData.template_id || createData.template_type != 2) {
				continue;
			}
			if (resource.getCourseType() == 1 || resource.getCourseType() == 2) {
				if (createData.linkId == resource.getLinkId() && TextUtils.equals(createData.stepId, resource.getStepId())) {
					return createData;
				}
				//本地数据没有记录 linkId 和 stepId 时也视为匹配
				if (createData.linkId == 0 && TextUtils.isEmpty(createData.stepId)) {
					return createData;
				}
			} else if (resource.isChallenge()) {
				if (createData.linkId == resource.getLinkId() && TextUtils.equals(createData.stepId, resource.getStepId())) {
					return createData;
				}
			}
		}
		return null;
	}
	
	/**
	 * 按MD5码在数据库记录中查找资源
	 *
	 * @param inputList 数据库中的资源记录
	 * @return 存在相同MD5码的记录时返回该资源，否则返回null
	 */
	public static Resource getResourceByMd5(Resource res,List<ResourceDB> inputList) {
		if (res == null) {
			return null;
		}
		for (ResourceDB input : inputList) {
			if (res.getMd5().equals(input.md5)) {
				return res;
			}
		}
		return null;
	}
	
	/**
	 * 字符串后缀存在括号时，去除这一坨 如果不为zip压缩也不需要处理
	 * @param path
	 * @return
	 */
	public static String clearBracket(String path) {
		// Removes only the first bracketed part of a zip path. For "a/b(1).zip", '(' is at index 3
		// and ')' at 5, giving "a/b" + ".zip" = "a/b.zip". Paths that are not zips, or have no
		// brackets, come back unchanged.
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		if (!path.endsWith(".zip")) {
			return path;
		}
		if (!path.contains("(") && !path.contains(")")) {
			return path;
		}
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == '(') {
				int end = i + 1;
				while (end < path.length() && path.charAt(end) != ')') {
					end++;
				}
				return path.substring(0,i) + path.substring(end + 1);
			}
		}
		return path;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
	 * stops a sibling such as "/data/course2/x" from passing as inside "/data/course". Any
	 * IOException rejects the path.
	 */
	private static boolean isInsideRoot(String localPath) {
		try {
			String base = new File(path2LocalPath("")).getCanonicalPath();
			String target = new File(localPath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}
		catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * The root and the path are joined with no separator added. Only when getRootPath throws is
	 * the app's files directory plus "course" used, with separators.
	 */
	public static String path2LocalPath(String path) {
		//zip路径要把括号去掉
		path = clearBracket(path);
		String localPath;
		try {
			localPath = PackageHelper.getRootPath() + path;
		}
		catch (Exception e) {
			localPath = MainApplication.get().getFilesDir().getAbsolutePath() + File.separator + "course" +
					File.separator + path;
		}
		return localPath;
	}
	
	
	/**
	 * Returns the live counter, so changing it changes the progress that onSuccessCallback
	 * computes.
	 */
	public AtomicInteger getFileTotalCount() {
		return fileTotalCount;
	}
	
	public AtomicInteger getFileDownloadCount() {
		return fileDownloadCount;
	}
	
	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}
	
	/**
	 * 设置是否中断下载
	 * @param interrupt true:下载过程中中断下载
	 */
	public void setInterrupt(boolean interrupt) {
		// true makes every running saveFile loop stop at its next chunk, delete its partial file
		// and report an error to the listener.
		this.interrupt = interrupt;
	}
	
	/**
	 * 下载完成回调监听
	 */
	interface OnBcmDownloadSuccess {
	}
	
	/**
	 * Works like justDownLoadBcm, but through the robot helper. courseDownloadRelativeBean must
	 * not be null here, since its course name and id are read directly.
	 */
	public void justDownLoadRobotBcm(List<RobotBcmResource> bcmResources,CourseDownloadRelativeBean courseDownloadRelativeBean,DownloadListStateListener downloadStateListener) {
		if (bcmResources == null||bcmResources.size() == 0) return;
		RobotBcmResource bcmResource = bcmResources.remove(0);
		RobotCreativeCreateData createData = new RobotCreativeCreateData();
		createData.bcm_url = bcmResource.getUrl();
		createData.template_type = 2;
		
		
		createData.template_id = bcmResource.getCourseId();
		
		
		// The work is named "<course name>-<works name>".
		createData.worksName = courseDownloadRelativeBean.getCourseName()+ "-" + bcmResource.getWorksName();
		createData.coverPath = bcmResource.getCoverPath();

		
		//传参
		createData.extraDatas.put("linkId",bcmResource.getLinkId());
		createData.extraDatas.put("packageId",bcmResource.getPackageId());
		createData.extraDatas.put("stepId",bcmResource.getStepId());
		createData.extraDatas.put("courseId",bcmResource.getCourseId());
		createData.extraDatas.put("termId",bcmResource.getTermId());
		Long workId = bcmResource.getWorkId();
		if (workId != null && workId > 0){
			createData.work_id = workId + "";
		}
		// Set before the download and reset to false in both the success and the error callback.
		AppConstants.HAS_ROBOT_DOWNLOAD = true;
		DownloadObserver<RobotCreativeCreateData> downloadObserver = new DownloadObserver<RobotCreativeCreateData>() {
			@Override
			public void onDownloadStart() {
				if (downloadStateListener!=null)
					downloadStateListener.onDownloadStart(null);
			}
			
			@Override
			public void onDownloadSuccess(RobotCreativeCreateData downloadedData) {
				Log.d("Download","机器人素材下载成功 : " + bcmResource.getMaterialId() + " : 名称 : " + createData.worksName);
				Log.d("Download","路径 : " + downloadedData.workPath);
				AppConstants.HAS_ROBOT_DOWNLOAD = false;
				onSuccessCallback(downloadStateListener);
				
				RealRobotDB impl = new RealRobotDB();
				impl.sucaiId = bcmResource.getMaterialId();
				impl.courseId = courseDownloadRelativeBean.getCourseId();
				Long materialVersion = bcmResource.getMaterialVersion();
				// A missing material version is stored as 0.
				impl.materialVersion = materialVersion == null ? 0 : materialVersion;
				String path = createData.coverPath.split("\\.cover")[0];
				impl.bcmPath = path;
				RobotDaoHelper.insertAll(impl);
				//robotMetaVO中添加数据
				try {
					RobotCreativeBcmHelper.modifyMetaVOData(downloadedData.workPath,robotMetaVO -> {
						HashMap<String,Object> hashMap = new HashMap<>();
						hashMap.put("linkId" , downloadedData.extraDatas.get("linkId"));
						hashMap.put("packageId" , downloadedData.extraDatas.get("packageId"));
						hashMap.put("stepId" , downloadedData.extraDatas.get("stepId"));
						hashMap.put("courseId" , downloadedData.extraDatas.get("courseId"));
						hashMap.put("termId" , downloadedData.extraDatas.get("termId"));
						robotMetaVO.setExtraDatas(hashMap);
						return null;
					});
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				justDownLoadRobotBcm(bcmResources,courseDownloadRelativeBean,downloadStateListener);
			}
			
			@Override
			public void onDownloadError(String errorMsg) {
				Log.d("Download","机器人素材下载失败 : " + bcmResource.getMaterialId() + " : 名称 : " + createData.worksName);
				AppConstants.HAS_ROBOT_DOWNLOAD = false;
				onFailureCallback(errorMsg, downloadStateListener);
				justDownLoadRobotBcm(bcmResources,courseDownloadRelativeBean,downloadStateListener);
			}
		};
		
		observerHashMap.put(bcmResource.getUrl(),downloadObserver);
		Observable.<RobotCreativeCreateData>create(emitter -> {
			com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack callBack = new com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack() {
				@Override
				public void onSuccess(RobotCreativeCreateData createData) {
					emitter.onNext(createData);
					emitter.onComplete();
				}
				
				@Override
				public void onError(String er) {
					emitter.onError(new Error(er));
				}
			};
			// Without a work id the shorter overload is used; with one, the longer overload is
			// used.
			if (TextUtils.isEmpty(createData.work_id)) {
				RobotCreativeBcmHelper.download(true,false,createData,null,callBack);
			}else {
				RobotCreativeBcmHelper.download(true, false,false,"",createData, null, callBack);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryStrategy(retryTime)).subscribe(downloadObserver);
	}
}
