/*
 * Shows one large file's details and lets the user open the local copy with another app, or
 * download it through the app-wide FileDownloadManager with pause and resume. initDataFromIntent
 * reads the file parameters. initViews checks them, builds the download listener and calls
 * refreshStatus to choose the first UI state from the local file and the manager's current task.
 * Clicks go to doDownload, pauseDownload or openLocalFile, and doDownload resumes through
 * startDownload from the local file's length. The listener is registered in onResume and removed
 * in onPause, and its callbacks only touch the UI when the manager's task has this page's MD5.
 */
package com.garmevex.wowchat.logic.chat_friend.sendfile;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.FileOpener;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.alert.dialog.AlertDialogBuilder;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.download.FileDownloadManager;
import com.garmevex.wowchat.download.FileDownloadManager.DownloadListener;
import com.garmevex.wowchat.download.FileDownloadManager.DownloadStatus;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * 大文件查看页面。
 * <p>
 * 根据传入的文件名、目录、MD5和大小定位本地文件：文件完整时可直接用其他应用打开，
 * 否则可通过文件下载管理器下载（支持暂停与继续），并显示下载进度。
 */
public class BigFileViewerActivity extends DataLoadableActivity {
	private final static String TAG = BigFileViewerActivity.class.getSimpleName();
	// ------------------------- Intent携带的参数 START --------------
	/** 文件名（不含路径的） */
	private String fileName;
	/** 文件存放目录 */
	private String fileDir;
	/** 文件的MD5 */
	private String fileMd5;
	/** 文件大小（单位：Byte字节） */
	private long fileLength;
	/** 标识该参数实际上是用来标识来执行文件的下载逻辑的 */
	private boolean downloadTask = false;
	//--------------------------------------------
	private ImageView fileIcon = null;
	private TextView fileNameView = null;
	private TextView fileSizeView = null;
	private RelativeLayout downloadingLayout;
	private RoundCornerProgressBar progressBar = null;
	private TextView statusView;
	private TextView processView;
	private Button actionButton = null;
	//--------------------------------------------
	/** 主页面sdk页面的跟view */
	private View rootView;
	private View topLineView;

	/** 文件下载管理类的回调函数（执行结果观察者模式）：用于显示下载进度、isSameFile判断状态等 */
	private DownloadListener downloadListener = null;

	/**
	 * Returns null because the page loads nothing from the server; its state comes from the Intent
	 * and the download manager.
	 */
	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object decodedObj) {
	}

	/** 读取本页面必须的参数，重点是：fileName、fileDir、fileMd5、fileLength这4个值，否则本页面将无法使用 */
	@Override
	protected void initDataFromIntent() {
		// --------------------- 从Intent中获取上一个activity设置好的参数（文件名、目录、MD5、文件大小等） START
		ArrayList<Object> extractedParams = ActivityIntents.parseBigFileExtras(getIntent());
		// The list is read by position: name, directory, MD5, length, then the download flag. A
		// wrong type at any index throws ClassCastException, and a null Long or Boolean throws
		// NullPointerException when unboxed.
		this.fileName = (String) extractedParams.get(0);
		this.fileDir = (String) extractedParams.get(1);
		this.fileMd5 = (String) extractedParams.get(2);
		this.fileLength = (Long) extractedParams.get(3);
		this.downloadTask = (Boolean) extractedParams.get(4);
		AppLogger.error(TAG, "【文件查看】Intent传进来的参数：fileName=" + this.fileName + ", fileDir=" + this.fileDir + ", fileMd5="
				+ this.fileMd5 + ", fileLen="
				+ this.fileLength);
		// A negative length is clamped to 0, which checkParams then rejects.
		if(fileLength < 0) {
			this.fileLength = 0;
		}
		// --------------------- 从Intent中获取上一个activity设置好的参数（文件名、目录、MD5、文件大小等） END
	}
	/** 文件下载进度更新ui框 */
	private void updateProcess(float process) {
		progressBar.setProgress(process);
		// The float is printed as is, so 42 shows as "42.0%".
		processView.setText(process + "%");
	}
	/** 根据文件下载状态设置状态布局隐藏与显示 */
	private void updateStatus(FileDownloadManager.DownloadStatus status) {
		// The two idle states show the action button and hide the progress area. The two active
		// states hide the button and label the progress area with the next action: 继续 resumes, 暂停
		// pauses. Any other status changes only the size text.
		switch (status){
			case FILE_COMPLETE:
				actionButton.setText("其他应用打开");
				actionButton.setVisibility(View.VISIBLE);
				downloadingLayout.setVisibility(View.GONE);
				break;
			case FILE_NOT_COMPLETE:
				actionButton.setText("下载文件");
				actionButton.setVisibility(View.VISIBLE);
				downloadingLayout.setVisibility(View.GONE);
				break;
			case FILE_DOWNLOAD_PAUSE:
				actionButton.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.VISIBLE);
				statusView.setText("继续");
				break;
			case FILE_DOWNLOADING:
				actionButton.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.VISIBLE);
				statusView.setText("暂停");
				break;
			default:
		}
		updateSizeText();
	}

	private void startDownload(FileDownloadManager downloadMgr) {
		if(checkParams() && downloadMgr != null) {
			// The resume offset is the local file's current length, and File.length() gives 0 when
			// the file does not exist.
			long dlPos = 0;
			dlPos = getDownloadedSize();
			if (dlPos <= 0) {
				dlPos = 0;
			}
			// A local file longer than the expected size cannot be a prefix of it. With fileLength
			// 1000 and a 1200-byte local file, the file is deleted and the download restarts at 0.
			if (dlPos > fileLength) {
				AppLogger.error(TAG, "出现文件大小异常，尝试将本地已经下载好的删除");
				final File localFile = getLocalFile();
				if (localFile.exists()) {
					localFile.delete();
				}
				dlPos = 0;
			}

			// The outcome is not returned here; it arrives through downloadListener callbacks.
			downloadMgr.startDownload(fileMd5, dlPos, fileDir, fileName, fileLength);
		}
	}

	private void setDownloadingVisible(boolean visible) {
		if(visible) {
			downloadingLayout.setVisibility(View.VISIBLE);
			int process = 0;
			final long getDownLoadSize = getDownloadedSize();
			// Integer percent: 250 of 1000 bytes gives 25. A size at or above fileLength gives
			// 100. Because File.length() is never negative, a fileLength of 0 always takes this
			// branch, so the division never divides by zero.
			if (getDownLoadSize >= fileLength) {
				process = 100;
			} else {
				process = (int) (getDownLoadSize * 100 / fileLength);
			}
			updateProcess(process);
		} else {
			downloadingLayout.setVisibility(View.GONE);
		}
	}

	/** 参数合法性检查 */
	private boolean checkParams() {
		// The MD5 is not checked; only a non-empty name, a non-empty directory and a positive
		// length are required.
		final boolean validFileName = !CommonUtils.isStringEmpty(fileName);
		final boolean validFileDir = !CommonUtils.isStringEmpty(fileDir);
		final boolean validFileLen = fileLength > 0;

		if(!validFileName || !validFileDir || !validFileLen) {
			MessageDialog.showAlert(this, "提示", "无效的文件信息参数！");
			AppLogger.error(TAG, "【文件查看】fileName=" + fileName + ", fileDir=" + fileDir+ ", fileMd5=" + fileMd5 + ", fileLen=" + fileLength);
			return false;
		}
		return true;
	}

	/**
	 * 执行文件的下载任务。
	 * <p>
	 * <br>
	 * <b>说明：</b>外部调用本方法后，只需要观察{@link #downloadListener}的回调通知就可知道下载的结果状态了。
	 */
	private void doDownload() {
		// One shared manager from AppConfig holds the current download task for the whole app.
		final FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
		AppLogger.verbose(TAG, "【文件查看】[doDownload] bfdm=" + bfdm +", bfdm.fileStatus=" + bfdm.getStatus());
		bfdm.logState();
		//如果下载任务正在下载其它文件，则提示用户将那个下载任务先停止
		if(!bfdm.isSameFile(fileMd5) && bfdm.isDownloading()) {
			AppLogger.verbose(TAG, "【文件查看】下载管理器中存在未完成的下载任务。。。");

			// 当有其它文件正在后台下载时，需要提示用户“先停止其它未完成的文件下载”
			AlertDialogBuilder b = new AlertDialogBuilder(this);
			b.setTitle(R.string.wc_general_prompt);
			b.setMessage("\""+bfdm.getFileName()+"\"正在后台下载中，开始新的下载前需先停止该文件的下载，确认要这样做吗？");
			// Yes cancels the other task first, then starts this one; No leaves everything
			// unchanged.
			b.setPositiveButton(R.string.wc_general_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 停止其它文件的下载任务
					bfdm.cancelTask(true);
					// 开始当前新的文件的下载任务
					startDownload(bfdm);
				}
			});
			b.setNegativeButton(R.string.wc_general_no, null);
			b.show();
		}
		// 否则可以直接开始下载啦
		else {
			startDownload(bfdm);
		}
	}

	private void openLocalFile() {
		final File file = getLocalFile();
		String tip = null;
		if(file.exists()) {
			// FileOpener returning false means no app could open the file, so a message is shown
			// instead.
			boolean rs = FileOpener.openFile(this, file.getAbsolutePath());
			if(rs)
				return;
			else
				tip = "没有找到可以打开此文件的程序，请安装相关程序后再试！";
		} else {
			tip = "文件不存在！";
		}
		MessageDialog.showAlert(this, "友情提示", tip);
	}

	private void pauseDownload() {
		FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
		// The status is read back right after pausing so the UI updates without waiting for the
		// onPaused callback.
		bfdm.pauseTask();
		updateStatus(bfdm.getStatus());
	}

	/** 返回当前文件已经下载的字节大小 */
	private long getDownloadedSize() {
		return getLocalFile().length();
	}

	/** 返回本地文件的File对象 */
	private File getLocalFile() {
		// The directory is joined to the name with a separator, so fileDir is expected without a
		// trailing slash.
		return new File(fileDir + File.separator + fileName);
	}

	private void refreshStatus(){
		DownloadStatus status;
		// nextStep becomes false when the manager's own status has already been applied, so
		// updateStatus is not called a second time.
		boolean nextStep = true;

		// Without the download flag, the page only opens the file and treats it as complete
		// without checking the disk.
		if(downloadTask){
			File localFile = getLocalFile();
			if(!isFileComplete()){
				AppLogger.info(TAG, localFile.getAbsolutePath() + " 未下载完成。。。");
				FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
				// The manager's live status, such as downloading or paused, is used only when its
				// task is this file. Otherwise an incomplete file is shown as not yet downloaded.
				if (bfdm.isSameFile(fileMd5)) {
					status = bfdm.getStatus();
					updateStatus(status);
					nextStep = false;
					if(bfdm.isDownloading() || bfdm.isPaused()) {
						setDownloadingVisible(true);
					}
				} else{
					status = DownloadStatus.FILE_NOT_COMPLETE;
				}
			}else {
				status = DownloadStatus.FILE_COMPLETE;
			}
		} else{
			status = DownloadStatus.FILE_COMPLETE;
		}
		if (nextStep) {
			updateStatus(status);
		}

	}

	/** 文件下载回调。用于显示下载进度、isSameFile判断状态等 */
	private void createDownloadListener(){
		// The manager reference is captured once when the listener is built. Every callback first
		// checks that the manager's task is this page's MD5, because the manager can be running
		// another file.
		downloadListener = new DownloadListener() {
			FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
			/**
			 * 如果有更新状态栏信息，先判断当前文件是否是想要的文件，如果判断相同则更新状态栏信息
			 * */
			private void updateIfCurrent() {
				if (bfdm.isSameFile(fileMd5)) {
					updateStatus(bfdm.getStatus());
				}
			}

			@Override
			protected void onCancelled(String key) {
				if (bfdm.isSameFile(fileMd5)) {
					AppLogger.verbose(TAG, "[观察者实现类中-当前任务] onCancel被调用了！");
					updateIfCurrent();
				} else {
					AppLogger.verbose(TAG, "[观察者实现类中-非当前任务] onCancel被调用了！");
				}
			}
			@Override
			protected void onFailure(String key, Exception e) {
				if (bfdm.isSameFile(fileMd5)) {
					AppLogger.verbose(TAG, "[观察者实现类中-当前任务] onPostExecute_onException被调用了！");
					updateIfCurrent();
					// Only a failure for this file shows a tip to the user; the exception message
					// is just logged.
					MessageDialog.showTip(BigFileViewerActivity.this, "文件下载无法继续，请稍后重试", MessageDialog.TipType.FAIL);
					AppLogger.verbose(TAG, "【文件查看】文件下载停止了，原因是："+e.getMessage());
				} else {
					AppLogger.verbose(TAG, "[观察者实现类中-非当前任务] onPostExecute_onException被调用了！");
				}
			}

			@Override
			protected void onSuccess(String key, String saveFileName) {
				if (bfdm.isSameFile(fileMd5)) {
					AppLogger.verbose(TAG, "[观察者实现类中-当前任务] onPostExecute_onSucess被调用了！");
					updateIfCurrent();
				} else {
					AppLogger.verbose(TAG, "[观察者实现类中-非当前任务] onPostExecute_onSucess被调用了！");
				}
			}

			@Override
			protected void onProgress(String key, Integer... progress) {
				if (bfdm.isSameFile(fileMd5)) {
					updateIfCurrent();
					// progress[0] goes to the bar and label unchanged, and the size text is
					// recomputed from the local file length.
					updateProcess(progress[0]);
					updateSizeText();
				}
			}

			@Override
			protected void onPaused(String key) {
				if (bfdm.isSameFile(fileMd5)) {
					AppLogger.verbose(TAG, "[观察者实现类中-当前任务] onPause被调用了！");
					updateIfCurrent();
				} else {
					AppLogger.verbose(TAG, "[观察者实现类中-非当前任务] onPause被调用了！");
				}
			}

			@Override
			protected void onStarted(String key) {
				if (bfdm.isSameFile(fileMd5)) {
					AppLogger.verbose(TAG, "[观察者实现类中-当前任务] onPreExecute被调用了！");
					// 当下载器的启动时的初始化到真正执行下载之间，
					// 不知道会响应多久，因此，先响应一下，让用户知道文件下载的“开始行为”已经被触发
					updateIfCurrent();
					// The progress area is shown as soon as the task starts. Its value is computed
					// from the bytes already on disk, before any progress callback arrives.
					setDownloadingVisible(true);
				} else {
					AppLogger.verbose(TAG, "[观察者实现类中-非当前任务] onPreExecute被调用了！");
				}
			}
		};
	}

	/** 本方法返回文件是否已经下载完整了（依据是：文件存在且文件大小相吻合） */
	private boolean isFileComplete() {
		final File localFile = getLocalFile();
		// Complete means the length is exactly fileLength, so a larger local file counts as
		// incomplete.
		return localFile.exists() && localFile.length() == fileLength;
	}

	/** 用于更新文件的大小信息 */
	private void updateSizeText() {
		final long dledSize = getDownloadedSize();
		//只下载了一部分时显示“已下载大小/总大小”，否则只显示总大小
		if(dledSize > 0 && dledSize !=fileLength) {
			String curSize = CommonUtils.getConvenientFileSize(dledSize,2);
			String totalSize = CommonUtils.getConvenientFileSize(fileLength,2);
			fileSizeView.setText(curSize+"/"+totalSize);
		} else {
			String totalSize = CommonUtils.getConvenientFileSize(fileLength,2);
			fileSizeView.setText(totalSize);
		}
	}

	@Override
	protected void initListeners() {
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the download flag, the click falls through to openLocalFile.
				if(BigFileViewerActivity.this.downloadTask) {
					final FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
					// 如果是当前文件的下载任务：可能下载中、未开始、下载完成等状态。
					if (bfdm.isSameFile(fileMd5)) {
						// 但如果文件当前已经下载完整了，用户点击按钮后应该是直接打开本地对应的文件，而不是再执行下载
						if (!isFileComplete()) {
							AppLogger.verbose(TAG, "【文件查看-当前任务】[isFileCompelte=false]initListeners调用中。。（bfdm.getFileStatus()="
									+ bfdm.getStatus()
									+ ")");
							// FILE_NOT_COMPLETE starts or resumes the download, and FILE_COMPLETE
							// opens the file. Downloading or paused does nothing here apart from
							// the status refresh below.
							switch (bfdm.getStatus()){
								case FILE_NOT_COMPLETE:
									//下载或继续下载文件
									doDownload();
									break;
								case FILE_COMPLETE:
									//打开文件
									openLocalFile();
									break;
							}
							updateStatus(bfdm.getStatus());
							// Returning here keeps openLocalFile at the end from also running.
							return;
						} else {
							AppLogger.verbose(TAG, "【文件查看-当前任务】[isFileCompelte=true]initListeners调用中。。");
						}
					}
					// 当前界面对应的文件不是当前（后台）的下载任务
					else {
						// 如果文件不是当前（后台）下载任务并且还未下载完成，则直接加入新的下载逻辑
						if (!isFileComplete()) {
							AppLogger.verbose(TAG, "【文件查看-非当前任务】initListeners调用中，用户应是点击 doDownload()了");
							// A different file that is still incomplete goes to doDownload, which
							// asks for confirmation if another task is still running.
							doDownload();
							return;
						}
						// 否则，用户可以直接打开文件
						else {
							AppLogger.verbose(TAG, "【文件查看-非当前任务】initListeners调用中，用户可以直接打开文件，因为文件已就绪。");
						}
					}
				}
				// Reached when there is no download flag, or when the local file is already
				// complete.
				openLocalFile();
			}
		});

		progressBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
				// The bar acts as a pause/resume toggle based on the manager's status. doDownload
				// still handles the case where the manager is busy with another file.
				switch (bfdm.getStatus()){
					case FILE_NOT_COMPLETE:
					case FILE_DOWNLOAD_PAUSE:
						doDownload();
						break;
					case FILE_DOWNLOADING:
						pauseDownload();
						break;
				}
			}
		});
	}

	@Override
	protected void initViews() {
		this.customeTitleBarResId = R.id.wc_big_file_viewer_activity_titlebar;
		this.setContentView(R.layout.wc_big_file_viewer_activity);

		this.rootView = findViewById(R.id.wc_big_file_viewer_activity_root);
		this.topLineView = findViewById(R.id.wc_big_file_viewer_top_v_line);

		this.fileIcon = (ImageView)findViewById(R.id.wc_v_big_file_viewer_activity_fileicon);
		this.fileNameView = (TextView)findViewById(R.id.wc_tv_big_file_viewer_activity_filename);
		this.fileSizeView = (TextView)findViewById(R.id.wc_tv_big_file_viewer_activity_filesize);
		this.progressBar = (RoundCornerProgressBar) findViewById(R.id.wc_big_file_viewer_activity_downloadbar);
		this.actionButton = (Button)findViewById(R.id.wc_btn_big_file_viewer_activity_opr);
		this.downloadingLayout = (RelativeLayout)findViewById(R.id.wc_layout_downloading_file);
		this.statusView = (TextView) findViewById(R.id.wc_tv_download_status);
		this.processView = (TextView) findViewById(R.id.wc_tv_download_process);
		// The progress area stays hidden until refreshStatus or a listener callback shows it.
		downloadingLayout.setVisibility(View.GONE);

		this.getCustomeTitleBar().setTitle("文件详情", null);
		this.getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BigFileViewerActivity.this.finish();
			}
		});

		// finish() does not leave this method, so the setup below still runs before the page
		// closes.
		if(!checkParams()) {
			this.finish();
		}
		this.fileIcon.setImageDrawable(this.getResources().getDrawable(FileSendHelper.getFileIcon(fileName)));
		this.fileNameView.setText(fileName);

		// 这里就不显示任何下载进度，而是交由文件下载管理器的观察者通知来显示（因为不知道实际线程何时开始执行）
		createDownloadListener();
		refreshStatus();
		loadData(false);
		this.applyThemeColors();
	}


	/**
	 * 主页布局样式设置
	 */
	public void applyThemeColors(){
		// A colour of 0 or a null drawable leaves the layout's default look in place.
		if (ThemeColorLayout.livenessChatTitleColor != 0) {
			this.getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
		}
		if (ThemeColorLayout.livenessChatBackDrawable != null) {
			this.getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
			this.getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
		}
		if (ThemeColorLayout.livenessRootColor != 0) {
			rootView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
			this.getCustomeTitleBar().setBackgroundColor(ThemeColorLayout.livenessRootColor);
		}
		if (ThemeColorLayout.livenessChatTopLineColor != 0) {
			topLineView.setBackgroundColor(ThemeColorLayout.livenessChatTopLineColor);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
		// Unregistering stops callbacks from updating this page's views while it is in the
		// background. The download itself keeps running in the manager.
		bfdm.listener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FileDownloadManager bfdm = AppConfig.getInstance().getFileDownloadManager();
		bfdm.listener(downloadListener);
	}

}
