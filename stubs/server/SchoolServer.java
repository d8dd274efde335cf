/*
 * Stand-in for the school server that the conductor app calls (it can't be had here). Only the JDK.
 * Start it from the project root: java stubs/server/SchoolServer.java [port]
 * Without a port it listens on the port of BaseUrl in src/main/res/values/strings.xml.
 * It reads the users, classes, students and master cards from the .tsv files beside it, keeps
 * changed passwords and trip records in memory while it runs, serves photos/ over HTTP and appends
 * error reports to errors.log beside it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    static final Path DIR = Paths.get("stubs", "server");
    static final String[] TAG_COLUMNS = {"FatherTagID", "MotherTagID", "Guardian1TagID", "Guardian2TagID"};

    static String apiKey;
    static List<Map<String, String>> users, classes, students, masterCards;
    static final List<Map<String, String>> records = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : baseUrlPort();
        apiKey = read("settings.tsv", false).get(0).get("api_key");
        users = read("users.tsv", true);
        classes = read("classes.tsv", true);
        students = read("students.tsv", true);
        masterCards = read("mastercards.tsv", true);

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/photos/", SchoolServer::photo);
        server.createContext("/", SchoolServer::call);
        server.start();
        System.out.println("School server stand-in on http://localhost:" + port + "/");
    }

    static int baseUrlPort() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"BaseUrl\">https?://[^:/]+:(\\d+)/").matcher(strings);
        if (!m.find()) {
            throw new IllegalStateException("BaseUrl in strings.xml names no port");
        }
        return Integer.parseInt(m.group(1));
    }

    /** A .tsv file as rows of column name to value; without a header, each line is one name and value. */
    static List<Map<String, String>> read(String name, boolean header) throws IOException {
        List<String> lines = Files.readAllLines(DIR.resolve(name), StandardCharsets.UTF_8);
        List<Map<String, String>> rows = new ArrayList<>();
        if (!header) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String line : lines) {
                String[] kv = line.split("\t", 2);
                row.put(kv[0], kv[1]);
            }
            rows.add(row);
            return rows;
        }
        String[] columns = lines.get(0).split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    static void photo(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("photos").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    static void call(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String photoUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/photos/";
        Object answer;
        synchronized (records) {
            if (name.equals("Error")) {
                answer = error(p);
            } else if (!apiKey.equals(p.get("api_key"))) {
                answer = status("Failed", "Invalid api key");
            } else {
                switch (name) {
                    case "Login_V1": answer = login(p); break;
                    case "Change_Password_V1": answer = changePassword(p); break;
                    case "Get_Classlist": answer = classList(); break;
                    case "C_Get_StudentAvailability_V1": answer = availability(p); break;
                    case "C_Get_RouteStudents_V1": answer = routeStudents(p, photoUrl); break;
                    case "Student_Pickup_V1": answer = pickup(p); break;
                    case "G_Get_StudentTracking_V1": answer = tracking(p, photoUrl); break;
                    default:
                        send(exchange, 404, "text/plain", ("no call " + name).getBytes(StandardCharsets.UTF_8));
                        return;
                }
            }
        }
        // No charset: the app reads the class list as ISO-8859-1 bytes, which is Volley's default.
        send(exchange, 200, "application/json", json(answer).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static Map<String, Object> status(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", status);
        m.put("Message", message);
        return m;
    }

    static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    static Object login(Map<String, String> p) {
        Map<String, String> user = find(users, "UserName", p.getOrDefault("UserName", ""));
        if (user == null || !user.get("Password").equals(p.get("password"))) {
            return status("Failed", "Invalid user name or password");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", "Success");
        for (String key : new String[]{"UserID", "Username", "LoginId", "RouteNo", "UserType", "Start", "End", "TotalRoute", "BusRouteID"}) {
            m.put(key, user.get(key));
        }
        m.put("password", user.get("Password"));
        return m;
    }

    static Object changePassword(Map<String, String> p) {
        Map<String, String> user = find(users, "UserID", p.getOrDefault("userid", ""));
        if (user == null || !user.get("Password").equals(p.get("oldpass"))) {
            return status("Failed", "Old password is not correct");
        }
        String newpass = p.getOrDefault("newpass", "");
        if (newpass.isEmpty() || !newpass.equals(p.get("confirmpass"))) {
            return status("Failed", "New password and confirm password do not match");
        }
        user.put("Password", newpass);
        return status("Success", "Password changed");
    }

    static Object classList() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> c : classes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", c.get("Id"));
            m.put("Classes", c.get("Classes"));
            data.add(m);
        }
        return data("Data", data);
    }

    static Map<String, Object> data(String key, List<Object> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", "Success");
        m.put(key, rows);
        return m;
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /** The steps recorded today for a student. */
    static List<String> stepsToday(String studentId) {
        List<String> steps = new ArrayList<>();
        for (Map<String, String> r : records) {
            if (r.get("StudID").equals(studentId) && r.get("date").startsWith(today())) {
                steps.add(r.get("stepno"));
            }
        }
        return steps;
    }

    static String photoBase64(String file) {
        try {
            return file.isEmpty() ? "" : Base64.getEncoder().encodeToString(Files.readAllBytes(DIR.resolve("photos").resolve(file)));
        } catch (IOException e) {
            return "";
        }
    }

    static String className(String classId) {
        Map<String, String> c = find(classes, "Id", classId);
        return c == null ? "" : c.get("Classes");
    }

    static Object availability(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : students) {
            if (!s.get("ClassId").equals(p.get("Class"))) {
                continue;
            }
            List<String> steps = stepsToday(s.get("ID"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ID", s.get("ID"));
            m.put("StudentPhoto1", photoBase64(s.get("Photo")));
            m.put("FirstName", s.get("FirstName"));
            m.put("LastName", s.get("LastName"));
            m.put("Scholar_No", s.get("Scholar_No"));
            m.put("class", className(s.get("ClassId")));
            m.put("StatusVal", steps.isEmpty() ? "0" : "1");
            m.put("IsDrop", steps.contains("3") || steps.contains("4") ? "1" : "0");
            data.add(m);
        }
        return data("Data", data);
    }

    static String url(String photoUrl, String file) {
        return file.isEmpty() ? "" : photoUrl + file;
    }

    static String base64(String text) {
        return text.isEmpty() ? "" : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static Object routeStudents(Map<String, String> p, String photoUrl) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> s : students) {
            if (!s.get("BusRouteID").equals(p.get("busrouteid"))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ID", s.get("ID"));
            m.put("StudentPhoto", photoBase64(s.get("Photo")));
            m.put("Name", s.get("FirstName") + " " + s.get("LastName"));
            m.put("Scholar_No", s.get("Scholar_No"));
            m.put("Class", className(s.get("ClassId")));
            m.put("FatherName", s.get("FatherName"));
            m.put("Address", s.get("Address"));
            m.put("FatherPhone", base64(s.get("FatherPhone")));
            m.put("MotherPhone", base64(s.get("MotherPhone")));
            m.put("GuardianContact1", base64(s.get("Guardian1Phone")));
            m.put("GuardianContact2", base64(s.get("Guardian2Phone")));
            m.put("FatherPhoto", url(photoUrl, s.get("FatherPhoto")));
            m.put("MotherPhoto", url(photoUrl, s.get("MotherPhoto")));
            m.put("GuardianPhoto1", url(photoUrl, s.get("Guardian1Photo")));
            m.put("GuardianPhoto2", url(photoUrl, s.get("Guardian2Photo")));
            for (String column : TAG_COLUMNS) {
                m.put(column, s.get(column));
            }
            m.put("InOut", stepsToday(s.get("ID")).isEmpty() ? "1" : "0");
            m.put("BusNo", s.get("BusNo"));
            data.add(m);
        }
        Map<String, Object> answer = data("Data", data);
        List<Object> cards = new ArrayList<>();
        for (Map<String, String> c : masterCards) {
            cards.add(new LinkedHashMap<String, Object>(c));
        }
        answer.put("MasterCard", cards);
        return answer;
    }

    static Object pickup(Map<String, String> p) {
        String studentId = p.getOrDefault("StudID", "");
        String tag = p.getOrDefault("tagid", "").trim();
        Map<String, String> student = find(students, "ID", studentId);
        boolean valid = !tag.isEmpty() && find(masterCards, "TagID", tag) != null;
        for (int i = 0; student != null && i < TAG_COLUMNS.length; i++) {
            valid |= !tag.isEmpty() && tag.equalsIgnoreCase(student.get(TAG_COLUMNS[i]));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        if (student == null || !valid) {
            m.put("Status", "Unsuccessfull");
            m.put("Message", student == null ? "Unknown student" : "This card does not belong to the student");
            m.put("Studentid", studentId);
            return m;
        }
        records.add(new LinkedHashMap<>(p));
        m.put("Status", "Successfull");
        m.put("Studentid", studentId);
        return m;
    }

    static Object tracking(Map<String, String> p, String photoUrl) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> r : records) {
            Map<String, String> s = find(students, "ID", r.get("StudID"));
            if (!r.get("UserID").equals(p.get("userid")) || !r.get("stepno").equals(p.get("Trantype"))) {
                continue;
            }
            String[] dateTime = r.get("date").split(" ", 2);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("StudentPhoto", url(photoUrl, s.get("Photo")));
            m.put("Name", s.get("FirstName") + " " + s.get("LastName"));
            m.put("Scholar_No", s.get("Scholar_No"));
            m.put("Class", className(s.get("ClassId")));
            m.put("FatherName", s.get("FatherName"));
            m.put("Date1", dateTime[0]);
            m.put("Time1", dateTime.length > 1 ? dateTime[1] : "");
            data.add(m);
        }
        if (data.isEmpty()) {
            return status("Failed", "No records");
        }
        return data("data", data);
    }

    static Object error(Map<String, String> p) {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            line.append(line.length() == 0 ? "" : "\t").append(e.getKey()).append('=').append(e.getValue().replace('\n', ' '));
        }
        try {
            Files.write(DIR.resolve("errors.log"), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
