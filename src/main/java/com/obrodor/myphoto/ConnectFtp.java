package com.obrodor.myphoto;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ConnectFtp {

	// FTPClient 객체
	public FTPClient mFTPClient = null;
	private final String TAG = "ConnectFtp";

	// 생성자를 통해 객체 초기화
	public ConnectFtp() {
		mFTPClient = new FTPClient();
	}

	/**
	 * FTP 서버 연결
	 * @param host 서버의 주소
	 * @param username 아이디
	 * @param password 비밀번호
	 * @param port 접속 포트
	 * @return 접속 여부 true/false
	 */
	public boolean ftpConnect(String host, String username, String password, int port) {
		boolean status = false;
		try {
            mFTPClient.setAutodetectUTF8(true);
			mFTPClient.setControlEncoding("UTF-8");
			mFTPClient.connect(host, port);
            mFTPClient.setControlKeepAliveTimeout(500);
			if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
				status = mFTPClient.login(username, password);
				mFTPClient.enterLocalPassiveMode();
			}
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * FTP 서버 연결 해제
	 * @return 해제 여부 true/false
	 */
	public  boolean ftpDisconnect() {
		boolean status = false;
		try {
			mFTPClient.logout();
			mFTPClient.disconnect();
			status = true;
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * FTP 디렉토리 이동
	 * @param dir_path 이동할 디렉토리 path
	 * @return 이동 여부 true/false
	 */
	public boolean ftpChangeDirectory(String dir_path) {
		try {
			return mFTPClient.changeWorkingDirectory(dir_path);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * FTP 서버에서 파일 다운로드를 위한 메소드
	 * @param srcFilePath 서버에 있는 파일 디렉토리
	 * @param desFilePath 저장하고자 하는 파일 디렉토리
	 * @return 다운 여부 true/false
	 */
	public boolean ftpDownloadFile(String srcFilePath, String desFilePath) {
		boolean status = false;
		try {
			mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
			mFTPClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
			try (FileOutputStream desFileStream = new FileOutputStream(desFilePath)) {
				status = mFTPClient.retrieveFile(srcFilePath, desFileStream);
			}
		} catch (Exception e) {
		}
		return status;
	}

	public boolean ftpDownloadFileTimeout(final String srcFilePath, final String desFilePath){
		boolean ret = false;
		ExecutorService executor = Executors.newCachedThreadPool();
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ftpDownloadFile(srcFilePath,desFilePath);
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
	 * 현재 연결된 FTP 서버의 디렉토리를 가져오는 메소드
	 * @return 디렉토리 path return
	 */
	public String ftpGetDirectory() {
		String dir = null;
		try {
			dir = mFTPClient.printWorkingDirectory();	// 디렉토리 받아오기
		} catch (Exception e) {
		}
		return dir;
	}

	/**
	 * 특정 폴더 내부의 폴더 리스트를 읽어오는 메소드
	 * @param dirPath 읽어오고자 하는 디렉토리 path
	 * @return 폴더 list return
	 */
	public String[] ftpGetFolderList(String dirPath) {
		String[] folder_list = null;
		try {
			FTPFile[] ftpFiles = mFTPClient.listFiles(dirPath);
			int cnt = 0;
			for (int i = 0; i < ftpFiles.length; ++i) {
				FTPFile ftpFile = ftpFiles[i];
				if(!ftpFile.isFile())
					cnt++;
			}
			folder_list = new String[cnt];
			cnt = 0;
			for (FTPFile ftpFile : ftpFiles) {
	            String name = ftpFile.getName();
	            if(!ftpFile.isFile())
	            	folder_list[cnt++] = name;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return folder_list;
	}

	/**
	 * 특정 폴더 내부의 파일 리스트를 읽어오는 메소드
	 * @param dirPath 읽어오고자 하는 디렉토리 path
	 * @return 파일 list return
	 */
	public String[] ftpGetFileList(String dirPath) {
		String[] file_list = null;
		try {
			FTPFile[] ftpFiles = mFTPClient.listFiles(dirPath);
			int cnt = 0;
			for (int i = 0; i < ftpFiles.length; ++i) {
				FTPFile ftpFile = ftpFiles[i];
	            String name = ftpFile.getName();
	            String extension = name.substring(name.lastIndexOf(".")+1);
	            if(ftpFile.isFile())
		            if(extension.equals("jpg")||extension.equals("JPG")||extension.equals("png")||extension.equals("PNG")
		            	||extension.equals("jpeg")||extension.equals("JPEG")||extension.equals("gif")||extension.equals("GIF")
		            	||extension.equals("bmp")||extension.equals("BMP")||extension.equals("webp")||extension.equals("WEBP")){
		            	cnt ++;
		            }
			}
			file_list = new String[cnt];
			cnt = 0;
			for (FTPFile ftpFile : ftpFiles) {
	            String name = ftpFile.getName();
	            String extension = name.substring(name.lastIndexOf(".")+1);
	            if(ftpFile.isFile())
		            if(extension.equals("jpg")||extension.equals("JPG")||extension.equals("png")||extension.equals("PNG")
		            	||extension.equals("jpeg")||extension.equals("JPEG")||extension.equals("gif")||extension.equals("GIF")
		            	||extension.equals("bmp")||extension.equals("BMP")||extension.equals("webp")||extension.equals("WEBP")){
		            	file_list[cnt++] = name;
		            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file_list;
	}

	/**
	 * ftp 접속 확인 메소드
	 * @return 연결 상태 true/false
	 */
	public boolean ftpIsConnected() {
        String status = "";
		try {
			status = mFTPClient.getStatus();
		} catch (Exception ex) {
		}
		return (status == null || status.equals(""))?false:true;
	}

}
