package com.obrodor.myphoto.pro;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class ConnectSmb {
	private final String TAG = "obrodor";
	private static final int DEFAULT_TIMEOUT_MS = 2000;

	private String address;
	private String user;
	private String pass;
	/**
	 * Status codes returned by downloadSmbFile.
	 */
	static final int DOWNLOAD_SUCCESS = 1;
	static final int DOWNLOAD_FAILED = 2;
	static final int DOWNLOAD_TIMEOUT = 3;
	/**
	 * Shared by every call on this object: each listing call replaces it, and smbDownloadFile only
	 * reads it.
	 */
	NtlmPasswordAuthentication auth = null;

	public ConnectSmb() {
	}
	public boolean smbConnect(String addr, String uName, String uPass) {
		boolean isConnect = false;
		this.address = addr;
		this.user = uName;
		this.pass = uPass;
		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);

			String share = "smb://" + address;
			SmbFile smbFileOut = new SmbFile(share, auth);

			// Success means the share root lists at least one entry, so an empty share gives false
			// just as an error does.
			if (smbFileOut.listFiles().length != 0) {
				isConnect = true;
			}
		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		}
		return isConnect;
	}

	public boolean smbDisconnect() {
		return false;
	}
	public String[] smbGetFolderList(String folderPath) {
		String[] folderList = null;
		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);
			String url1 = "smb://" + address + folderPath;
			SmbFile dir = new SmbFile(url1, auth);
			// A first pass counts directories to size the array exactly, and a second pass over
			// the same listing fills it in order. If listing fails, the method returns null, not
			// an empty array.
			SmbFile[] smbDirList = dir.listFiles();

			int dir_count = 0;
			for (SmbFile dl : smbDirList) {
				if (dl.isDirectory()) {
					dir_count++;
				}
			}

			int cnt = 0;
			folderList = new String[dir_count];
			for (SmbFile dl : smbDirList) {
				if (dl.isDirectory()) {
					folderList[cnt++] = dl.getName();
				}
			}

		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException murle) {
			murle.printStackTrace();
		}
		return folderList;
	}

	public boolean smbIsFolderExist(String _path) {
		boolean bIsExist = false;
		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);

			String url1 = "smb://" + address + _path;
			SmbFile dir = new SmbFile(url1, auth);
			bIsExist = dir.exists();

		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException murle) {
			murle.printStackTrace();
		}
		return bIsExist;
	}

	public String[] smbGetFileList(String _path ,int _depth)
	{
		ArrayList<String> fileList = new ArrayList<>();

		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);
			String baseUrl = "smb://" + address;
			String url1 = baseUrl + _path;
			
			SmbFile dir = new SmbFile(url1, auth);
			// A missing start folder gives an empty array, and so does any exception, since the
			// list is converted whatever happened.
			if (dir.exists()) {
				listFilesRecursive(dir, baseUrl, fileList, _depth);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList.toArray(new String[0]);

	}

	private void listFilesRecursive(SmbFile dir, String _url, ArrayList<String> _fileList, int _depth)
	{
		try {
			SmbFile[] smbFileList = dir.listFiles();
			ExtCheck extCheck = new ExtCheck("");

			if (_depth == 1) {
				if (smbFileList != null) {
					for (SmbFile file : smbFileList) {
						if (file.isDirectory()) { // 디리토리는 재귀 호출
							listFilesRecursive(file, _url,_fileList, _depth);
						} else { // 디리토리가 아닌 경우만 이미지 파일 확장자 체크
							String fileName = file.getPath().replace(_url, "");
							if (extCheck.isImageFile(fileName)) {
								_fileList.add(fileName);
							}
						}
					}
				}
			} else {
				if (smbFileList != null) {
					for (SmbFile file : smbFileList) {
						String fileName = file.getPath().replace(_url, "");
						if (extCheck.isImageFile(fileName)) {
							_fileList.add(fileName);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike smbGetFileList, this gives bare names, not paths, and checks the extension itself.
	 * The text after the last dot must match one of the listed spellings exactly, so "Jpg" is
	 * skipped and a name with no dot is compared whole. Returns null if listing fails.
	 */
	public String[] smbGetFileList2(String folderPath) {
		SmbFile[] smbFileList = null;
		String[] settingFileList = null;

		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);

			String url1 = "smb://" + address + folderPath;
			SmbFile dir = new SmbFile(url1, auth);
			dir.exists();

			smbFileList = dir.listFiles();

			int file_count = 0;
			for (SmbFile sl : smbFileList) {
				if (sl.isFile()) {	//디렉토리 포함하지 않음
					String fileName = sl.getName();
					String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
					if (ext.equals("jpg") || ext.equals("JPG") || ext.equals("png") || ext.equals("PNG") || ext.equals("jpeg") || ext.equals("JPEG")
							|| ext.equals("gif") || ext.equals("GIF") || ext.equals("bmp")|| ext.equals("BMP") || ext.equals("webp") || ext.equals("WEBP")) {
						file_count++;
					}
				}
			}

			int cnt = 0;
			settingFileList = new String[file_count];
			for (SmbFile sl : smbFileList) {
				if (sl.isFile()) {
					String fileName = sl.getName();
					String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
					if (ext.equals("jpg") || ext.equals("JPG") || ext.equals("png") || ext.equals("PNG") || ext.equals("jpeg") || ext.equals("JPEG")
							|| ext.equals("gif") || ext.equals("GIF") || ext.equals("bmp")|| ext.equals("BMP") || ext.equals("webp") || ext.equals("WEBP")) {
						settingFileList[cnt++] = sl.getName();
					}
				}
			}

		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException murle) {
			murle.printStackTrace();
		}
		return settingFileList;
	}

	/**
	 * Waits at most 20 seconds for the copy on a separate thread and gives its result. Timeouts,
	 * interrupts and task exceptions all give false; a timed-out copy is cancelled.
	 */
	public boolean smbDownloadFileTimeout(final String srcFilePath, final String desFilePath) {
		boolean rst = false;

		// A new pool is made per call. Calling shutdown right after execute lets its thread end
		// once the copy finishes, without refusing the task already queued.
		ExecutorService executor = Executors.newCachedThreadPool();
		FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				return smbDownloadFile(srcFilePath, desFilePath);
			}
		});
		executor.execute(task);
		executor.shutdown();
		try {
			// This thread blocks here, for up to 20 seconds, while the copy runs on the pool
			// thread.
			rst = (Boolean) task.get(20, TimeUnit.SECONDS);
		} catch (TimeoutException ex) {
			task.cancel(true);
			ex.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return rst;
	}

	/**
	 * The output stream opens first, so the local file is created or emptied even when the SMB
	 * file then fails to open. Any exception, including one during the copy, returns false.
	 */
	public boolean smbDownloadFile(String fileSrcPath, String fileInPath) {
		boolean rst = false;

		try {
			// The credentials go in auth, not in the URL, where an "@", ":" or "/" would break it.
			String url1 = "smb://" + address + fileSrcPath;
			SmbFile smbFileIn = new SmbFile(url1, auth);
			
			try (FileOutputStream out = new FileOutputStream(fileInPath);
				 SmbFileInputStream in = new SmbFileInputStream(smbFileIn)) {

				int nRead = 0;
				byte[] buf = new byte[8192];
				while ((nRead = in.read(buf)) > 0) {
					out.write(buf, 0, nRead);
				}
			}

			rst = true;
		} catch (Exception e) {
			e.printStackTrace();
			rst = false;
		}
		return rst;
	}

	/**
	 * Downloads an SMB file to a local path.
	 *
	 * @param timeout     time limit for the transfer in milliseconds
	 * @return            1: success, 2: failure, 3: timeout
	 */
	public int downloadSmbFile(String server, String username, String password,
							   String serverPath, String localPath, int timeout) {
		// A null or empty username leaves auth null here. This local auth hides the field of the
		// same name.
		SmbFile smbFile;
		NtlmPasswordAuthentication auth = null;
		if (username != null && !username.isEmpty()) {
			auth = new NtlmPasswordAuthentication(null, username, password);
		}
		try {
			// The credentials go in auth only: in the URL an "@", ":" or "/" of theirs would break it.
			String smbUrl = "smb://" + server + serverPath;
			Log.d("obrodor", "url : smb://" + server + serverPath);
			smbFile = new SmbFile(smbUrl, auth);
			// The clock starts before the stream opens, so opening time counts against timeout.
			long startTime = System.currentTimeMillis();
			Log.d("obrodor", "connect ok ");
			try (SmbFileInputStream in = new SmbFileInputStream(smbFile);
				 FileOutputStream out = new FileOutputStream(localPath)) {

				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
					// The limit is checked only after each 4096-byte chunk is written, so a read
					// that blocks is not cut short here. With timeout 5000, a copy running past 5
					// s stops at the next chunk and returns DOWNLOAD_TIMEOUT, with the chunks so
					// far already written locally.
					if ((System.currentTimeMillis() - startTime) > timeout) {
						Log.e(TAG, "SMB \ud30c\uc77c \ub2e4\uc6b4\ub85c\ub4dc \ud0c0\uc784\uc544\uc6c3: " + serverPath + " -> " + localPath);
						return DOWNLOAD_TIMEOUT;
					}
				}
				Log.d("obrodor", "SMB \ud30c\uc77c \ub2e4\uc6b4\ub85c\ub4dc \uc131\uacf5: " + serverPath + " -> " + localPath);
				return DOWNLOAD_SUCCESS;
			}catch (IOException e) {
				Log.e("obrodor", "SMB \ud30c\uc77c \ub2e4\uc6b4\ub85c\ub4dc \uc2e4\ud328 (" + serverPath + " -> " + localPath + "): " + e.getMessage());
				// An IOException whose message mentions "timed out" counts as a timeout; any other
				// counts as a failure.
				if (e.getMessage().contains("timed out")) return DOWNLOAD_TIMEOUT;
				return DOWNLOAD_FAILED;
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "\uc798\ubabb\ub41c SMB URL: " + serverPath + " - " + e.getMessage());
			return DOWNLOAD_FAILED;
		} catch (IOException e) {
			Log.e(TAG, "SMB \uc5f0\uacb0 \ub610\ub294 \ud30c\uc77c \uc811\uadfc \uc624\ub958 (" + serverPath + "): " + e.getMessage());
			if (e.getMessage().contains("timed out")) return DOWNLOAD_TIMEOUT;
			return DOWNLOAD_FAILED;
		}
	}
}
