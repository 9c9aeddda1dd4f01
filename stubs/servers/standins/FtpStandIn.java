/*
 * Stand-in for the app's FTP server, which can't be had here: Apache FtpServer on 127.0.0.1 port 21
 * (the app reaches it through the ftp.host setting), with the two logins the app uses, Aclogin's
 * and Acmain's, serving N.db, the database built from src/main/sql/mydb.sql, under both folders
 * that the app lists and reads.
 */
package standins;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class FtpStandIn {
    public static final String[] FOLDERS = {"www/appfiles/android", "www/ornektarim/android"};
    public static File root;
    static FtpServer server;
    /** A test's own Ftplet, which start() hands to the server; none unless a test sets it. */
    public static Ftplet ftplet;

    /** Serves 170.db, the SQL's own version, and leaves the server running for the JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        if (root == null) {
            root = Files.createTempDirectory("ftp").toFile();
            publish(170);
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        for (String name : new String[] {"FTP_USERNAME", "FTP_USER"}) {
            BaseUser user = new BaseUser();
            user.setName(name);
            user.setPassword("FTP_PASSWORD");
            user.setHomeDirectory(root.getPath());
            factory.getUserManager().save(user);
        }
        if (ftplet != null) {
            factory.getFtplets().put("test", ftplet);
        }
        server = factory.createServer();
        server.start();
    }

    public static synchronized void stop() {
        server.stop();
        server = null;
    }

    /** Builds the database from the SQL with the given version and serves it as version.db. */
    public static File publish(int version) throws Exception {
        File file = new File(root, version + ".db");
        file.delete();
        String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/mydb.sql")), StandardCharsets.UTF_8);
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file); Statement statement = connection.createStatement()) {
            for (String command : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!command.trim().isEmpty()) {
                    statement.executeUpdate(command);
                }
            }
            try (PreparedStatement update = connection.prepareStatement("UPDATE tblSystem SET DatabaseVersion = ?")) {
                update.setInt(1, version);
                update.executeUpdate();
            }
        }
        for (String folder : FOLDERS) {
            new File(root, folder).mkdirs();
            Files.copy(file.toPath(), new File(root, folder + "/" + file.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
