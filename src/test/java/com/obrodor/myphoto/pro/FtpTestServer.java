/*
 * Starts an Apache FtpServer on loopback for one test, after writing a small tree of photos, a
 * text file, a subfolder and an empty folder under the start folder. There is one user whose home
 * is the given folder. Each session's file view first changes into start, so paths resolve from
 * the folder the tree was written to. The listening port is known only after start, so it is read
 * back last. Pair each instance with stop, as ftpSourceShowsADownloadedPhoto does in a finally
 * block.
 */
package com.obrodor.myphoto.pro;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Apache FtpServer on a loopback port for one test. Its start folder, "/" or another that the
 * user's sessions begin in, holds photos/ (a.jpg, b.png, notes.txt and trip/c.jpg) and an empty
 * folder.
 */
final class FtpTestServer {
    static final String USER = "frame";
    static final String PASSWORD = "secret";

    final int port;
    private final FtpServer server;

    FtpTestServer(File home) throws Exception {
        this(home, "/");
    }

    FtpTestServer(File home, String start) throws Exception {
        // With start "/" this is home itself; a start such as "/pics" resolves to home/pics, the
        // same folder the view changes into below.
        File folder = new File(home, start);
        write(new File(folder, "photos/a.jpg"), "first photo");
        write(new File(folder, "photos/b.png"), "second photo");
        write(new File(folder, "photos/notes.txt"), "not a photo");
        write(new File(folder, "photos/trip/c.jpg"), "third photo");
        new File(folder, "empty").mkdirs();

        FtpServerFactory factory = new FtpServerFactory();
        factory.setFileSystem(new NativeFileSystemFactory() {
            @Override
            public FileSystemView createFileSystemView(User user) throws FtpException {
                // The view begins at the user's home; changing into start here makes each login
                // begin where the tree was written.
                FileSystemView view = super.createFileSystemView(user);
                view.changeWorkingDirectory(start);
                return view;
            }
        });
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port, so the real one can only be read after
        // server.start.
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        // Passive data connections are offered on loopback too, so listings and downloads stay on
        // 127.0.0.1.
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    static void write(File file, String content) throws IOException {
        // Parent folders are made first so nested paths such as photos/trip/c.jpg can be written;
        // getBytes uses the platform's default charset.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }

    void stop() {
        server.stop();
    }
}
