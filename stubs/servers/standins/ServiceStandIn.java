/*
 * Stand-in for the sign-in and licence service, wsAddUser.asmx, which the app calls under four
 * host names and which can't be had here: a small HTTP server on 127.0.0.1 at the port that
 * http.proxyPort names, so that the app's URLs reach it through the JVM's proxy settings. It reads
 * the SOAP 1.1 and 1.2 requests, keeps the members in memory and answers
 * myisUserExistMobil: "0", or the id of the member with that e-mail;
 * myAddUser: stores the member and answers its new id;
 * mygetUserInfoXML: the member as the <tblUser> row that Aclogin.decodeXML reads, or nothing for a
 * wrong e-mail or password;
 * myupdateCounter: records the member's usage, licence flag and date, which the next
 * mygetUserInfoXML returns;
 * mycheckmobilelicence: always an empty answer, no licence, whoever asks.
 * It also serves the pictures in stubs/imagedata under /imagedata/.
 */
package standins;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServiceStandIn {
    /** The members, each by the property names of myAddUser, with ID and Tarih added. */
    public static final List<Map<String, String>> members = new ArrayList<Map<String, String>>();
    static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", ServiceStandIn::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if (path.startsWith("/imagedata/")) {
                body = Files.readAllBytes(new File("stubs/imagedata", path.substring("/imagedata/".length())).toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                String env = request.getDocumentElement().getNamespaceURI();
                Element call = firstElement(request.getElementsByTagNameNS(env, "Body").item(0));
                Map<String, String> args = new HashMap<String, String>();
                for (Element arg = firstElement(call); arg != null; arg = nextElement(arg)) {
                    args.put(arg.getLocalName(), arg.getTextContent());
                }
                String method = call.getLocalName();
                String result = answer(method, args);
                body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + env + "\"><soap:Body>"
                        + "<" + method + "Response xmlns=\"http://tempuri.org/\">"
                        + (result == null ? "" : "<" + method + "Result>" + escape(result) + "</" + method + "Result>")
                        + "</" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Exception e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The result of a service method for its arguments; null is an answer with no result. */
    public static synchronized String answer(String method, Map<String, String> args) {
        Map<String, String> member = null;
        for (Map<String, String> each : members) {
            if (each.get("email").equals(args.get("email")) || each.get("ID").equals(args.get("ID"))) {
                member = each;
            }
        }
        switch (method) {
            case "myisUserExistMobil":
                return member == null ? "0" : member.get("ID");
            case "myAddUser":
                args.put("ID", String.valueOf(members.size() + 1));
                args.put("Tarih", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).substring(0, 19));
                members.add(args);
                return args.get("ID");
            case "mygetUserInfoXML":
                if (member == null || !member.get("sifre").equals(args.get("sifre"))) {
                    return null;
                }
                return "<tblUser><ID>" + member.get("ID") + "</ID><Email>" + member.get("email") + "</Email><Şifre>"
                        + member.get("sifre") + "</Şifre><AdıSoyadı>" + member.get("AdiSoyadi") + "</AdıSoyadı><İlçeID>"
                        + member.get("IlceID") + "</İlçeID><FirmaAdı>" + member.get("FirmaAdi") + "</FirmaAdı><Telefon>"
                        + member.get("Telefon") + "</Telefon><Cep>" + member.get("Cep") + "</Cep><Kullanım>"
                        + member.get("Kullanim") + "</Kullanım><Lisanslı>" + member.get("Lisansli") + "</Lisanslı><Program>"
                        + member.get("Program") + "</Program><Tarih>" + member.get("Tarih") + "</Tarih><Başlangıç>"
                        + member.get("Baslangic").substring(0, 19) + "</Başlangıç></tblUser>";
            case "myupdateCounter":
                if (member == null) {
                    return "0";
                }
                member.put("Kullanim", args.get("Kullanim"));
                member.put("Lisansli", args.get("Lisansli"));
                member.put("Baslangic", args.get("Baslangic"));
                return "1";
            case "mycheckmobilelicence":
                return "";
            default:
                throw new IllegalArgumentException("No such method: " + method);
        }
    }

    static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    static Element nextElement(Node node) {
        do {
            node = node.getNextSibling();
        } while (node != null && node.getNodeType() != Node.ELEMENT_NODE);
        return (Element) node;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
