package com.obrodor.myphoto;

import android.util.Log;

import java.io.FileOutputStream;
import java.net.MalformedURLException;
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
	/**
	 * Null until smbConnect or a listing call sets it.
	 */
	NtlmPasswordAuthentication auth = null;
	private String address;
	private String user;
	private String pass;
	private final String TAG = "ConnectSmb";

	public ConnectSmb(){
	}

	public boolean smbConnect(String address_, String user_, String pass_){
		boolean status = false;
		address = address_;
		user = user_;
		pass = pass_;
		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);
			String string = "smb://" + address;
			SmbFile dir = new SmbFile(string, auth);
			// An empty but reachable root still yields false, because success requires at least
			// one entry.
			status = dir.listFiles().length != 0;
		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * SMB 연결은 유지되지 않으므로 해제할 것이 없음
	 * @return 항상 false
	 */
	public boolean smbDisconnect() {
		return false;
	}

	/**
	 * SMB 서버에서 파일 다운로드를 위한 메소드
	 * @param srcFilePath 서버에 있는 파일 디렉토리
	 * @param desFilePath 저장하고자 하는 파일 디렉토리
	 * @return 다운 여부 true/false
	 */
	public boolean smbDownloadFile(String srcFilePath, String desFilePath) {
		boolean ret = false;
		try {
			// The credentials go in auth, not in the URL, where an "@", ":" or "/" would break it.
			String url = "smb://" + address + srcFilePath;
			SmbFile smbFile = new SmbFile(url, auth);
			try (FileOutputStream out = new FileOutputStream(desFilePath);
				 SmbFileInputStream in = new SmbFileInputStream(smbFile)) {
				// Copies in 8 KB chunks until read returns no bytes; try-with-resources closes
				// both streams even when the copy fails.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			}
			// Set only after the whole copy completes, so a failure partway leaves false.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Runs the download on a new pool thread and waits at most 20 seconds. shutdown() lets the
	 * pool end once its single task finishes. On timeout the task is cancelled with interruption
	 * and the method returns false.
	 */
	public boolean smbDownloadFileTimeout(final String srcFilePath, final String desFilePath){
		boolean ret = false;
		ExecutorService executor = Executors.newCachedThreadPool();
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return smbDownloadFile(srcFilePath,desFilePath);
			}
		});
		executor.execute(task);
		executor.shutdown();
		try {
			ret = task.get(20, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			task.cancel(true);
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * @brief 특정 폴더 내부의 폴더 리스트를 읽어오는 메소드
	 * @param dirPath 읽어오고자 하는 디렉토리 path
	 * @return 폴더 list return
	 */
	public String[] smbGetFolderList(String dirPath) {
		String[] folder_list = null;
		try {
			// Counts the directories first and then fills an array of exactly that size, giving an
			// empty array when there are none and null when listing fails.
			auth = new NtlmPasswordAuthentication(null, user, pass);
			String string = "smb://" + address + dirPath;
			SmbFile dir = new SmbFile(string, auth);
			SmbFile[] smbFiles = dir.listFiles();
			int cnt = 0;
			for (int i = 0; i < smbFiles.length; ++i) {
				SmbFile smbFile = smbFiles[i];
				if(smbFile.isDirectory())
					cnt++;
			}
			folder_list = new String[cnt];
			cnt = 0;
			for (SmbFile smbFile : smbFiles) {
	            String name = smbFile.getName();
	            if(smbFile.isDirectory())
	            	folder_list[cnt++] = name;
	        }
		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return folder_list;
	}

	/**
	 * @brief 특정 폴더 내부의 파일 리스트를 읽어오는 메소드
	 * @param dirPath 읽어오고자 하는 디렉토리 path
	 * @return 파일 list return
	 */
	public String[] smbGetFileList(String dirPath) {
		String[] file_list = null;
		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);
			String string = "smb://" + address + dirPath;
			SmbFile dir = new SmbFile(string, auth);
			// A missing path is only logged; listFiles below still runs and throws, which leads to
			// a null result.
			boolean ex = dir.exists();
			if(!ex)
				Log.d(TAG, "smbDownloadFile not exist");
			SmbFile[] smbFiles = dir.listFiles();
			int cnt = 0;
			for (int i = 0; i < smbFiles.length; ++i) {
				SmbFile smbFile = smbFiles[i];
	            String name = smbFile.getName();
	            // The extension is the text after the last "."; a name with no dot yields the
	            // whole name. Only all-lower or all-upper spellings match, so "a.Jpg" is skipped.
	            String extension = name.substring(name.lastIndexOf(".")+1);
	            if(smbFile.isFile())
		            if(extension.equals("jpg")||extension.equals("JPG")||extension.equals("png")||extension.equals("PNG")
		            	||extension.equals("jpeg")||extension.equals("JPEG")||extension.equals("gif")||extension.equals("GIF")
		            	||extension.equals("bmp")||extension.equals("BMP")||extension.equals("webp")||extension.equals("WEBP")){
		            	cnt ++;
		            }
			}
			// Sized by the first pass so the second pass fills it exactly.
			file_list = new String[cnt];
			cnt = 0;
			SmbFile smbFile;
			for (int i = 0; i < smbFiles.length; ++i) {
				smbFile = smbFiles[i];
	            String name = smbFile.getName();
	            String extension = name.substring(name.lastIndexOf(".")+1);
	            if(smbFile.isFile())
		            if(extension.equals("jpg")||extension.equals("JPG")||extension.equals("png")||extension.equals("PNG")
		            	||extension.equals("jpeg")||extension.equals("JPEG")||extension.equals("gif")||extension.equals("GIF")
		            	||extension.equals("bmp")||extension.equals("BMP")||extension.equals("webp")||extension.equals("WEBP")){
		            	file_list[cnt++] = smbFile.getName();
		            }
	        }
		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return file_list;
	}

	/**
	 * Reports whether the URL resolves to an existing resource, and false when the lookup throws.
	 */
	public boolean smbIsFolderExist(String dirPath) {
		boolean ret = false;
		try {
			auth = new NtlmPasswordAuthentication(null, user, pass);
			String string = "smb://" + address + dirPath;
			SmbFile dir = new SmbFile(string, auth);
			ret = dir.exists();
		} catch (SmbException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
