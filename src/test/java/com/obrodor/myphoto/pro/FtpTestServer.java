package com.obrodor.myphoto.pro;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Apache FtpServer on a loopback port for one test. Its home holds photos/ (a.jpg, b.png,
 * notes.txt and trip/c.jpg) and an empty folder.
 */
final class FtpTestServer {
    static final String USER = "frame";
    static final String PASSWORD = "secret";

    final int port;
    private final FtpServer server;

    FtpTestServer(File home) throws Exception {
        write(new File(home, "photos/a.jpg"), "first photo");
        write(new File(home, "photos/b.png"), "second photo");
        write(new File(home, "photos/notes.txt"), "not a photo");
        write(new File(home, "photos/trip/c.jpg"), "third photo");
        new File(home, "empty").mkdirs();

        FtpServerFactory factory = new FtpServerFactory();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }

    void stop() {
        server.stop();
    }
}
