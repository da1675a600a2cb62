/*
 * Wraps Apache Commons Net FTP clients. A long-lived client made in the constructor is connected
 * and logged in by ftpConnect, then reused for directory moves, image and folder listings, plain
 * downloads and status checks until ftpDisconnect. downloadFtpFile instead builds a fresh client
 * on each call, opens its own session, copies the remote stream in 4096-byte chunks against a time
 * budget and the isDownloading flag, and closes everything in finally blocks. stopDownload and
 * abortDownload reach that second client from another thread through the shared fields, and
 * ftpDownloadFileTimeout runs the shared-client download on a worker thread for at most 20
 * seconds.
 */
package com.obrodor.myphoto.pro;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ConnectFtp {
    /**
     * Used by the direct Log.e and Log.w calls, which still write to logcat, while text passed to
     * mylog is discarded.
     */
    private final String TAG = "obrodor";

    /**
     * Used by every method except downloadFtpFile, so ftpConnect must succeed first; otherwise the
     * wrappers catch the resulting exceptions and return false, null or an empty array.
     */
    public FTPClient mFTPClient = null;
    
    // 다운로드 결과 상수
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAILED = 2;
    /**
     * Returned both for a socket timeout while connecting or logging in and for the elapsed-time
     * check inside the copy loop.
     */
    public static final int DOWNLOAD_TIMEOUT = 3;
    
    // 타임아웃 상수
    public static final int DEFAULT_TIMEOUT_MS = 30 * 1000; // 30초
    /**
     * Volatile because another thread clears it while the copy loop reads it; the loop tests it
     * before each read, and a cleared flag makes the result DOWNLOAD_FAILED without calling
     * completePendingCommand.
     */
    private volatile boolean isDownloading = false; // 현재 다운로드 중인지 표시
    /**
     * Replaced on every downloadFtpFile call and kept afterwards, so stopDownload and
     * abortDownload act on the latest download's client.
     */
    private FTPClient mFtpDownClient; // 다운로드 전용 클라이언트 인스턴스
    
    public ConnectFtp() {
        mFTPClient = new FTPClient();
    }

    /**
     * The connect timeout must be set before connect, while the socket and data timeouts apply to
     * the open socket after it. Login runs only on a 2xx greeting, and passive mode is entered
     * even if login fails; the result is the login outcome, false on a bad greeting or any
     * exception.
     */
    public boolean ftpConnect(String host, String username,
                              String password, int port, String encoding) {
        mylog("ConnectFtp ftpConnect()");
        mylog("host = " + host);
        mylog("username = " + username);
        mylog("password = " + password);
        mylog("port = " + port);
        mylog("encode = " + encoding);
        boolean status = false;
        try {
            mFTPClient.setControlEncoding(encoding);
            mFTPClient.setAutodetectUTF8(true);
            mFTPClient.setConnectTimeout(10000);         //접속 타임아웃도 10초로
            mFTPClient.connect(host, port);
            // Commons Net reads this value in seconds, so a NOOP is sent on the control channel
            // after 500 idle seconds during a transfer.
            mFTPClient.setControlKeepAliveTimeout(500);
            mFTPClient.setSoTimeout(30000);
            mFTPClient.setDataTimeout(20000);
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                status = mFTPClient.login(username, password);
                mFTPClient.enterLocalPassiveMode();
            }
        } catch (Exception e) {
            mylog("Couldn't connect to host");
        }
        return status;
    }

    //close the connection with FTP
    public boolean ftpDisconnect() {
        boolean status = false;
        try {
            // If logout throws, disconnect is not reached and the method reports false.
            mFTPClient.logout();
            mFTPClient.disconnect();
            status = true;
            mylog("success to disconnect with server");
        } catch (Exception e) {
            mylog("Failed to disconnect with server");
        }

        return status;
    }

    //get the current directory
    public String ftpGetDirectory() {
        String workingDir = null;
        try {
            // Stays null both when the server rejects PWD and when an exception is caught.
            workingDir = mFTPClient.printWorkingDirectory();
        } catch (Exception e) {
            mylog("Couldn't get current directory");
        }
        return workingDir;
    }

    //change directory
    public boolean ftpChangeDirectory(String directory_path) {
        boolean result = false;
        try {
            // An exception also leaves result false, so callers cannot tell a network error from a
            // missing directory.
            result = mFTPClient.changeWorkingDirectory(directory_path);
            mylog("ftpChangeDirectory result : " + result);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * A recursive value of 1 walks subfolders, any other value lists only path itself; entries are
     * full paths, and any IOException mid-walk discards the partial list and returns an empty
     * array.
     */
    public String[] ftpGetFileList(String path, int recursive) {
        List<String> imageFiles = new ArrayList<>();

        try {
            listFilesRecursive(mFTPClient, path, imageFiles, recursive);
            return imageFiles.toArray(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // 오류 시 빈 배열 반환
            return new String[0];
        }
    }
    /**
     * Depth-first walk that appends to the caller's list. Example: path "/DCIM", level 1, with
     * a.jpg and folder 100 holding b.png gives "/DCIM/a.jpg" then "/DCIM/100/b.png" if both pass
     * isImageFile.
     */
    private void listFilesRecursive(FTPClient ftpClient, String path, List<String> files,int level) throws IOException {
        FTPFile[] ftpFiles = ftpClient.listFiles(path);
        ExtCheck extCheck = new ExtCheck("");

        if(level==1) {//가져와야하는게 하위폴더포함인경우
            for (FTPFile file : ftpFiles) {
                // A path ending in a slash yields a double slash, so "/DCIM/" becomes
                // "/DCIM//a.jpg".
                String currentPath = path + "/" + file.getName();
                if (file.isFile()) {
                    mylog("listFilesRecursive 파일 = " + currentPath);
                    if (extCheck.isImageFile(currentPath)) {
                        mylog("listFilesRecursive 추가 = " + currentPath);
                        files.add(currentPath);
                    }
                } else if (file.isDirectory() && !file.getName().equals(".") && !file.getName().equals("..")) {
                    // Skipping "." and ".." keeps the walk from looping back into the same or
                    // parent folder forever; level passes through unchanged, so every depth keeps
                    // recursing.
                    listFilesRecursive(ftpClient, currentPath, files,level);
                }
            }
        }else{
            // Directories are ignored here, so only files directly in path are collected.
            for (FTPFile file : ftpFiles) {
                String currentPath = path + "/" + file.getName();
                if (file.isFile()) {
                    mylog("listFilesRecursive 파일 = " + currentPath);
                    if (extCheck.isImageFile(currentPath)) {
                        mylog("listFilesRecursive 추가 = " + currentPath);
                        files.add(currentPath);
                    }
                }
            }
        }
    }

    //fetch image file names from the given directory
    public String[] ftpGetFileList2(String directory_path, int recursive) {
        // Returns bare names rather than full paths. The first pass counts image files to size the
        // array exactly, and the second applies the same two tests, so num never exceeds fileNum;
        // an exception during listing leaves the result null.
        String[] return_str = null;

        mylog("ftpGetFileList() start directory : " + directory_path);

        ExtCheck extCheck = new ExtCheck("");
        int fileNum = 0;
        try {
            FTPFile[] mFileArray = mFTPClient.listFiles(directory_path);
            mylog("ftpGetFileList listFiles get finish");
            for (FTPFile mFile : mFileArray) {
                if (mFile.isFile()) {
                    String Name = mFile.getName();
                    if(extCheck.isImageFile(Name)){
                        fileNum++;
                    }
                }
            }
            mylog("ftpGetFileList listFiles num finish");
            return_str = new String[fileNum];
            int num=0;
// 배열의 모든 요소에 접근하기 위한 loop
            for (FTPFile mFile : mFileArray) {
                String Name = mFile.getName();
                // 파일이 아니면 패스
                if (!mFile.isFile()) {
                    continue;
                }else{
                    // 이미지가 아닌경우 필요없으니 무시해버리자.
                    if(!extCheck.isImageFile(Name)){
                        continue;
                    }
                }
                // Slots fill in listing order, skipping non-image and non-file entries.
                return_str[num] = Name;
                num++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mylog("ftpGetFileList fileNum : " + fileNum);

        return return_str;
    }

    //fetch folder names from the given directory
    public String[] ftpGetFolderList(String directory_path) {

        // Counts every entry that is not a plain file, so symbolic links and any "." or ".." the
        // server lists appear as folders; an exception returns null.
        String[] return_str = null;

        try {
            FTPFile[] mFileArray = mFTPClient.listFiles(directory_path);
            int folderNum = 0;

            for (FTPFile mFile : mFileArray) {
                if (!mFile.isFile()) {
                    folderNum++;
                }
            }
            return_str = new String[folderNum];
            int num=0;

            for (FTPFile mFile : mFileArray) {
                String Name = mFile.getName();
                // 파일은 패스
                if (mFile.isFile()) {
                    continue;
                }
                return_str[num] = Name;
                num++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return return_str;
    }

    /**
     * 타임아웃 시간을 지정하여 FTP 파일 다운로드를 수행합니다.
     * 
     * @param mFtp_server FTP 서버 주소
     * @param mFtp_user 사용자 이름
     * @param mFtp_pw 비밀번호
     * @param mFtp_port 포트 번호
     * @param mFtp_encoding 인코딩
     * @param remoteFilePath 원격 파일 경로
     * @param localFilePath 로컬 파일 경로
     * @param timeoutMs 타임아웃 시간 (밀리초)
     * @return DOWNLOAD_SUCCESS: 성공, DOWNLOAD_FAILED: 실패, DOWNLOAD_TIMEOUT: 타임아웃
     */
    public int downloadFtpFile(String mFtp_server, String mFtp_user, String mFtp_pw, 
                             int mFtp_port, String mFtp_encoding,
                             String remoteFilePath, String localFilePath, int timeoutMs) {
        // Runs on its own client, so it does not touch mFTPClient's session. The budget counts
        // from before connecting, so connect and login time use up timeoutMs; the check only runs
        // after a chunk arrives, so a stalled read waits on the 30-second data timeout instead.
        // Example: with timeoutMs 30000 and a 5-second login, the first chunk written past 30
        // seconds total returns DOWNLOAD_TIMEOUT and leaves the partial file on disk.
        mylog("downloadFtpFile remoteFilePath : " + remoteFilePath);
        mylog("downloadFtpFile localFilePath : " + localFilePath);
    
        mFtpDownClient = new FTPClient();
        isDownloading = true;
        
        try {
            // 다운로드 타임아웃 시작 시간
            long startTime = System.currentTimeMillis();
            
            mFtpDownClient.setControlEncoding(mFtp_encoding);
            mFtpDownClient.setAutodetectUTF8(true);
            // The connect timeout must precede connect, while the socket and data timeouts below
            // need the open socket.
            mFtpDownClient.setConnectTimeout(15000); // 15초
            mFtpDownClient.connect(mFtp_server, mFtp_port);

            // 소켓 타임아웃 설정
            mFtpDownClient.setSoTimeout(30000);    // 30초
            mFtpDownClient.setDataTimeout(30000);  // 30초

            // This is the server greeting read during connect.
            int replyCode = mFtpDownClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                Log.e(TAG, "FTP 서버 연결 실패: " + mFtpDownClient.getReplyString());
                // Early returns here skip the inner block but still pass through the outer
                // finally, which closes the socket.
                return DOWNLOAD_FAILED;
            }
            
            if (!mFtpDownClient.login(mFtp_user, mFtp_pw)) {
                Log.e(TAG, "FTP 로그인 실패: " + mFtpDownClient.getReplyString());
                return DOWNLOAD_FAILED;
            }

            // 바이너리 전송 모드 설정
            mFtpDownClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            mFtpDownClient.enterLocalPassiveMode();

            // 파일 저장할 위치에 파일 생성
            File downloadFile = new File(localFilePath);
            try {
                // The local file is created or truncated before retrieveFileStream is tried, so a
                // missing remote file still leaves an empty local file; resources close in reverse
                // order, input first.
                try (FileOutputStream fos = new FileOutputStream(downloadFile);
                     InputStream inputStream = mFtpDownClient.retrieveFileStream(remoteFilePath)) {
                    
                    if (inputStream != null) {
                        // 버퍼 용량을 적절히 설정 (4096바이트)
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        
                        // 다운로드 진행
                        while (isDownloading && (bytesRead = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                            mylog("downloading");
                            // 타임아웃 체크
                            if (System.currentTimeMillis() - startTime > timeoutMs) {
                                Log.e(TAG, "FTP 파일 다운로드 타임아웃" + remoteFilePath + " -> " + localFilePath);
                                return DOWNLOAD_TIMEOUT;
                            }
                        }
                        
                        // 다운로드가 성공적으로 완료되었는지 확인
                        boolean success = isDownloading && mFtpDownClient.completePendingCommand();
                        if (success) {
                            mylog("FTP 파일 다운로드 성공: " + remoteFilePath + " -> " + localFilePath);
                            return DOWNLOAD_SUCCESS;
                        } else {
                            Log.e(TAG, "FTP 파일 다운로드 실패 (completePendingCommand): " + 
                                mFtpDownClient.getReplyString());
                            return DOWNLOAD_FAILED;
                        }
                    } else {
                        Log.e(TAG, "FTP 파일 다운로드 실패 (retrieveFileStream): " + 
                            mFtpDownClient.getReplyString());
                        return DOWNLOAD_FAILED;
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "로컬 파일 저장 오류: " + e.getMessage());
                return DOWNLOAD_FAILED;
            } finally {
                // 전송 단계가 끝나면 다운로드 표시 해제 후 로그아웃
                isDownloading = false;
                if (mFtpDownClient.isConnected()) {
                    try {
                        mFtpDownClient.logout();
                    } catch (IOException e) {
                        Log.e(TAG, "FTP 로그아웃 오류: " + e.getMessage());
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // Must precede the IOException catch since it is a subclass. Read timeouts during the
            // copy are taken by the inner IOException handler and reported as DOWNLOAD_FAILED, so
            // only connect, login or mode-setup timeouts reach here.
            isDownloading = false;
            Log.e(TAG, "FTP 연결 타임아웃: " + e.getMessage());
            return DOWNLOAD_TIMEOUT;
        } catch (IOException e) {
            isDownloading = false;
            Log.e(TAG, "FTP 통신 오류: " + e.getMessage());
            return DOWNLOAD_FAILED;
        } finally {
            // 어떤 경우에도 다운로드 표시 해제 후 연결 종료
            isDownloading = false;
            if (mFtpDownClient.isConnected()) {
                try {
                    mFtpDownClient.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "FTP 연결 종료 오류: " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * 다운로드 작업을 중단하도록 표시합니다.
     * 이 메소드는 별도 스레드에서 호출할 수 있습니다.
     */
    public void stopDownload() {
        // Only clears the flag; a read already blocked keeps waiting until data arrives or the
        // socket timeout fires.
        if (mFtpDownClient != null && mFtpDownClient.isConnected() && isDownloading) {
            Log.w(TAG, "stopDownload");
            isDownloading = false;

        }
    }

    /**
     * 서버에 중단 명령을 보내 다운로드를 강제로 중단합니다.
     */
    public void abortDownload() {
        // Unlike stopDownload it does not check isDownloading, and the flag is cleared only if
        // sending ABOR does not throw.
        if (mFtpDownClient != null && mFtpDownClient.isConnected()) {
            try {
                // 서버에 중단 명령을 직접 보냅니다
                mFtpDownClient.abort();
                isDownloading = false;
                Log.w(TAG, "FTP 다운로드 중단 요청");
            } catch (IOException e) {
                Log.e(TAG, "FTP 다운로드 중단 실패: " + e.getMessage());
            }
        } else {
            Log.w(TAG, "다운로드 중단 요청 무시: 연결되지 않았거나 다운로드 중이 아닙니다.");
        }
    }
    
    /**
     * Calls ftpDownloadFile on the shared client from a fresh cached pool, so it must not overlap
     * other use of mFTPClient.
     */
    public boolean ftpDownloadFileTimeout(String srcFilePath, String desFilePath) {
        mylog("ftpDownloadFileTimeout start");

        boolean result= false;
        ExecutorService executor = Executors.newCachedThreadPool();

        FutureTask<Object> futureTask = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return ftpDownloadFile(srcFilePath, desFilePath);
            }
        });

        executor.execute(futureTask);
        // The pool's thread ends with the task.
        executor.shutdown();

        try {
            // The boolean from ftpDownloadFile is boxed into the Object result; ExecutionException
            // or InterruptedException leave result false.
            result= (Boolean) futureTask.get(20L, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            mylog("ftpDownloadFile TimeoutException ");
            // Interrupts the worker thread and gives up waiting; the result is false whether or
            // not the transfer later finishes.
            futureTask.cancel(true);
            result= false;
        } catch (ExecutionException | InterruptedException e) {
        }

        return result;
    }

    //download file from FTP
    public boolean ftpDownloadFile(String srcFilePath, String desFilePath) {
        mylog("ftpDownloadFile start " + srcFilePath);
        boolean status = false;
        try {
            // Binary type keeps image bytes from ASCII line-ending conversion.
            mFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            mFTPClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);
            // Closes the local file even when retrieveFile throws; the file is created or
            // truncated first, so a failed transfer can leave it empty or partial.
            try (FileOutputStream desFileStream = new FileOutputStream(desFilePath)) {
                status = mFTPClient.retrieveFile(srcFilePath, desFileStream);
            }
        } catch (Exception e) {
            mylog("Download failed");
        }

        mylog("ftpDownloadFile finish " + srcFilePath);
        return status;
    }

    /**
     * Sends STAT, costing a round trip; any non-empty reply counts as connected, and the initial
     * value makes an exception read as not connected.
     */
    public boolean ftpIsConnected() {
        String status = "";
        try {
            status = mFTPClient.getStatus();//항상 값이 있는게 좋은데 이것도 pure하지 않다.
            mylog("ftpIsConnected status : " + status);
        } catch (Exception e) {
            mylog("ftpIsConnected");
        }
        // getStatus gives null when the server refuses the command.
        return status != null && !status.equals("");
    }
    // 로그 출력은 비활성화되어 있다
    private void mylog(String msg) {
    }
}
