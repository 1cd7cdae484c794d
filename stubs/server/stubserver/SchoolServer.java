package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the school's web service ("DataServicewcf.svc" on the host names the app calls), which cannot be
 * reached. Answers come from stubs/server/school-data.json and from what earlier calls stored. Paths are relative to
 * the project root (run from there; binding port 443 needs root). Tests call start() once and reset() between tests;
 * main() runs it alone.
 */
public class SchoolServer {
    static final Path DIR = Paths.get("stubs/server");
    static final String FILES = "https://www.schoolapp.example/android/files/";
    static final Pattern CALL = Pattern.compile("/[Aa]ndroid/DataServicewcf\\.svc/mobile/(\\w+)");
    static final Random RND = new Random();
    static final Gson GSON = new Gson();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Map<String, String> otps = new HashMap<>();
    static JsonObject data;
    static boolean started;

    public static synchronized void start() {
        if (started) return;
        reset();
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pw = "stubpass".toCharArray();
            try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", SchoolServer::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    public static synchronized void reset() {
        try {
            data = GSON.fromJson(new String(Files.readAllBytes(DIR.resolve("school-data.json")), StandardCharsets.UTF_8), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        uploads.clear();
        otps.clear();
    }

    public static synchronized JsonObject data() { return data; }

    /** The OTP the last PreLogin made for this mobile number. */
    public static synchronized String otp(String mobile) { return otps.get(mobile); }

    public static void main(String[] args) {
        start();
        System.out.println("School server stand-in on 127.0.0.1:443");
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            String type = "application/json; charset=utf-8";
            int code = 200;
            Matcher m = CALL.matcher(path);
            if ("GET".equals(ex.getRequestMethod()) && path.matches("/[Aa]ndroid/files/[\\w.-]+")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                synchronized (SchoolServer.class) { out = uploads.get(name); }
                if (out == null && Files.exists(DIR.resolve("files").resolve(name))) out = Files.readAllBytes(DIR.resolve("files").resolve(name));
                type = "image/png";
                if (out == null) { out = new byte[0]; code = 404; }
            } else if ("POST".equals(ex.getRequestMethod()) && m.matches()) {
                JsonElement body = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
                JsonElement r;
                synchronized (SchoolServer.class) { r = call(m.group(1), body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject()); }
                if (r == null) { r = o("message", "Unknown call"); code = 404; }
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                out = "{\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
                code = 404;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static JsonElement call(String name, JsonObject b) {
        JsonObject sc = data.getAsJsonObject("school");
        JsonObject st, sf;
        switch (name) {
            case "PreLogin": {
                String mob = s(b, "mobile");
                st = find("students", "mobile", mob);
                sf = find("staff", "staffmobile_no", mob);
                if (mob.isEmpty() || st == null && sf == null) return o("msg", "Mobile number not found", "status", "0");
                String otp = String.format("%04d", RND.nextInt(10000));
                otps.put(mob, otp);
                JsonObject r = o("msg", "DataFound", "status", "1", "otp", otp, "schoolid", s(sc, "id"), "schoolname", s(sc, "name"),
                        "schoollogo", FILES + s(sc, "logo"), "schooladd", s(sc, "address"), "mobile", mob);
                return st != null ? put(r, "isstudent", "True", "studid", s(st, "id"), "stud_name", s(st, "name"), "std", s(st, "std"),
                        "div", s(st, "div"), "grno", s(st, "grno"), "cardid", s(st, "rfid"))
                        : put(r, "isstudent", "False", "staffid", s(sf, "staff_id"), "staff_name", s(sf, "staff_name"), "empid", s(sf, "empid"));
            }
            case "logindetails":
                return stu(b, "student_id") != null || staff(b, "student_id") != null ? o("msg", "DataFound", "status", "1")
                        : o("msg", "Student not found", "status", "0");
            case "getSiblingsFromContact": {
                JsonArray sib = new JsonArray();
                st = stu(b, "studid");
                if (st != null) for (JsonObject x : list("students"))
                    if (s(x, "mobile").equals(s(st, "mobile")) && x != st)
                        sib.add(o("studentid", s(x, "id"), "std", s(x, "std"), "div", s(x, "div"), "name", s(x, "name"), "grno", s(x, "grno")));
                return o("getSiblingsFromContactResult", o("msg", st == null ? "Student not found" : "DataFound", "siblings", sib));
            }
            case "studentProfile":
                if ((st = stu(b, "student_id")) == null) return o("msg", "Student not found", "status", "0");
                return put(copy(st), "msg", "DataFound", "status", "1", "photo", FILES + s(st, "photo"), "schoolname", s(sc, "name"),
                        "schoollogo", FILES + s(sc, "logo"), "schoolcontact", s(sc, "contact"), "schooladd", s(sc, "address"),
                        "latitude", s(sc, "latitude"), "longtitude", s(sc, "longtitude"));
            case "staffProfile":
                if ((sf = staff(b, "staff_id")) == null) return o("msg", "Staff not found", "status", "0");
                return put(copy(sf), "msg", "DataFound", "status", "1", "staffphotopath", FILES + s(sf, "staffphotopath"),
                        "staffschool_name", s(sc, "name"), "latitude", s(sc, "latitude"), "longtitude", s(sc, "longtitude"));
            case "getVersionInfo":
                return o("getVersionInfoResult", schoolOk(b) ? s(sc, "version") : "");
            case "getNotifications": {
                JsonArray notes = new JsonArray();
                if ((st = stu(b, "student_id")) != null) for (JsonObject h : sorted("homework"))
                    if (inClass(h, st, false)) notes.add(o("date", s(h, "date"), "homeworkmsg", s(h, "homeworkmsg"),
                            "filesize", size(s(h, "homeworkmsg")), "subjects", s(h, "subjects")));
                return o("getNotificationsResult", result("msg", st == null ? "Student not found" : "No Homework Found", notes));
            }
            case "getHomeworkStaff": {
                JsonArray notes = new JsonArray();
                if ((sf = staff(b, "staffid")) != null) for (JsonObject h : sorted("homework"))
                    if (s(h, "staffid").equals(s(sf, "staff_id"))) notes.add(o("date", s(h, "date"), "homeworkmsg", s(h, "homeworkmsg"),
                            "div", s(h, "div"), "std", s(h, "std"), "subjects", s(h, "subjects")));
                return o("getNotificationsResult", result("msg", sf == null ? "Staff not found" : "No Homework Found", notes));
            }
            case "getAttNotifications": {
                JsonArray notes = new JsonArray();
                st = stu(b, "student_id");
                sf = staff(b, "student_id");
                for (JsonObject n : sorted("notices"))
                    if (st != null ? inClass(n, st, true) : sf != null && (s(n, "std").isEmpty() || s(n, "staffid").equals(s(sf, "staff_id"))))
                        notes.add(o("date", s(n, "date"), "homeworkmsg", s(n, "homeworkmsg"), "filesize", size(s(n, "homeworkmsg"))));
                return o("attNotificationResult", result("message", st == null && sf == null ? "Not found" : "No Notices Found", notes));
            }
            case "marksheet": {
                if ((st = stu(b, "student_id")) == null || !data.getAsJsonObject("marks").has(s(st, "id")))
                    return o("marksheetResult", o("msg", "No Marks Found", "status", "0"));
                JsonObject names = new JsonObject();
                JsonArray details = new JsonArray(), exams = data.getAsJsonArray("exams"),
                        marks = data.getAsJsonObject("marks").getAsJsonArray(s(st, "id"));
                for (int i = 0; i < 7; i++) names.addProperty("exam" + (i + 1), i < exams.size() && i < marks.size() ? s(exams.get(i).getAsJsonObject(), "name") : "NA");
                for (int e = 0; e < exams.size() && e < marks.size(); e++) {
                    JsonObject ex = exams.get(e).getAsJsonObject();
                    int min = Integer.parseInt(s(ex, "min")), max = Integer.parseInt(s(ex, "max"));
                    JsonArray subs = data.getAsJsonObject("subjects").getAsJsonArray(s(st, "std")), ob = marks.get(e).getAsJsonArray();
                    JsonArray sn = new JsonArray(), mn = new JsonArray(), mx = new JsonArray(), om = new JsonArray(), gr = new JsonArray(), rm = new JsonArray();
                    boolean pass = true;
                    for (int i = 0; i < subs.size(); i++) {
                        int v = ob.get(i).getAsInt(), pc = v * 100 / max;
                        pass &= v >= min;
                        sn.add(subs.get(i));
                        mn.add(new JsonPrimitive(String.valueOf(min)));
                        mx.add(new JsonPrimitive(String.valueOf(max)));
                        om.add(new JsonPrimitive(String.valueOf(v)));
                        gr.add(new JsonPrimitive(v < min ? "F" : pc >= 90 ? "A+" : pc >= 75 ? "A" : pc >= 60 ? "B" : "C"));
                        rm.add(new JsonPrimitive(v < min ? "Needs Improvement" : pc >= 90 ? "Excellent" : pc >= 75 ? "Very Good" : pc >= 60 ? "Good" : "Fair"));
                    }
                    details.add(o("examname", s(ex, "name"), "subjectname", sn, "minmarks", mn, "maxmarks", mx, "obtainedmarks", om,
                            "grade", gr, "remarks", rm, "result", pass ? "Pass" : "Fail"));
                }
                return o("marksheetResult", o("msg", "DataFound", "status", "1", "examname", names, "examdetails", details));
            }
            case "feesrecords": {
                JsonArray out = new JsonArray();
                JsonObject f = (st = stu(b, "student_id")) == null ? null : data.getAsJsonObject("fees").getAsJsonObject(s(st, "id"));
                if (f == null) { out.add(o("msg", "No Fees Record Found", "status", "0")); return o("feedataval", out); }
                JsonArray recs = new JsonArray();
                int paid = 0;
                for (JsonElement e : f.getAsJsonArray("receipts")) {
                    JsonObject r = copy(e.getAsJsonObject());
                    int sum = 0;
                    for (JsonElement v : r.getAsJsonArray("fees")) sum += Integer.parseInt(v.getAsString());
                    paid += sum;
                    recs.add(put(r, "paidamt", String.valueOf(sum), "feehead", data.get("feeheads")));
                }
                int bal = Integer.parseInt(s(f, "total")) - Integer.parseInt(s(f, "concession")) + Integer.parseInt(s(f, "fine")) - paid;
                out.add(o("msg", "DataFound", "status", "1", "totalfee", s(f, "total"), "paidamt", String.valueOf(paid), "balfee", String.valueOf(bal),
                        "totalconcession", s(f, "concession"), "totalfine", s(f, "fine"), "feedata1", recs));
                return o("feedataval", out);
            }
            case "attendanceRecord": {
                JsonArray rec = new JsonArray();
                JsonObject p = (st = stu(b, "student_id")) == null ? null : data.getAsJsonObject("punches").getAsJsonObject(s(st, "id"));
                if (p != null) for (Map.Entry<String, JsonElement> d : new TreeMap<>(map(p)).entrySet())
                    if (d.getKey().compareTo(s(b, "fromdate")) >= 0 && d.getKey().compareTo(s(b, "todate")) <= 0) {
                        JsonArray in = new JsonArray();
                        in.add(o("Key", d.getKey(), "Value", d.getValue()));
                        rec.add(o("IsPresent", d.getValue().getAsJsonArray().size() > 0 ? "P" : "A", "InTimes", in));
                    }
                return o("msg", st == null ? "Student not found" : rec.size() > 0 ? "Data Found" : "No Attendance Found", "attrec", rec);
            }
            case "imageupload":
            case "imageuploadstaff": {
                boolean isSt = name.equals("imageupload");
                JsonObject who = isSt ? stu(b, "student_id") : staff(b, "staffid");
                if (who == null) return o(name + "Result", isSt ? "Student not found" : "Staff not found");
                String file = s(b, "filename").replaceAll("[^\\w.-]", "_");
                try {
                    uploads.put(file, Base64.getMimeDecoder().decode(s(b, "imgbyte")));
                } catch (IllegalArgumentException e) {
                    return o(name + "Result", "Invalid image");
                }
                who.addProperty(isSt ? "photo" : "staffphotopath", file);
                return o(name + "Result", "OK");
            }
            case "getStdDivList": {
                JsonArray std = new JsonArray(), div = new JsonArray();
                for (JsonObject x : list("students")) {
                    if (!std.contains(x.get("std"))) std.add(x.get("std"));
                    if (!div.contains(x.get("div"))) div.add(x.get("div"));
                }
                return o("getStdDivListResult", schoolOk(b) ? o("message", "OK", "std", std, "div", div) : o("message", "School not found"));
            }
            case "getSubjectlist": {
                JsonArray subs = schoolOk(b) ? data.getAsJsonObject("subjects").getAsJsonArray(s(b, "std")) : null;
                return o("getSubjectlistResult", o("message", subs == null ? "No Subjects Found" : "OK", "subjects", subs == null ? new JsonArray() : subs));
            }
            case "writetous":
                if ((st = stu(b, "student_id")) == null) return o("writetousResult", "Student not found");
                data.getAsJsonArray("queries").add(o("date", s(b, "date"), "studentid", s(st, "id"), "std", s(st, "std"), "div", s(st, "div"),
                        "fullname", s(st, "name"), "message", s(b, "message"), "group1", s(b, "group1"), "group2", s(b, "group2")));
                return o("writetousResult", "Message Saved");
            case "getSuggessionsList": {
                JsonArray open = new JsonArray();
                if (schoolOk(b)) for (JsonObject q : list("queries"))
                    if (!q.has("responsemsg") && s(q, "std").equals(s(b, "std")) && s(q, "div").equals(s(b, "div"))) open.add(q);
                return o("getSuggessionsListResult", o("status", "1", "suggesstions", open));
            }
            case "saveSuggestionResponse":
                if (staff(b, "staffid") != null) for (JsonObject q : list("queries"))
                    if (!q.has("responsemsg") && s(q, "studentid").equals(s(b, "studid")) && s(q, "message").equals(s(b, "message"))
                            && s(q, "date").equals(s(b, "date"))) {
                        put(q, "responsemsg", s(b, "responsemsg"), "staffid", s(b, "staffid"));
                        return o("saveSuggestionResponseResult", "OK");
                    }
                return o("saveSuggestionResponseResult", "Query not found");
            case "getStudentList": {
                JsonArray out = new JsonArray();
                List<JsonObject> cls = new ArrayList<>();
                if (schoolOk(b)) for (JsonObject x : list("students"))
                    if (s(x, "std").equals(s(b, "std")) && s(x, "div").equals(s(b, "div"))) cls.add(x);
                cls.sort((x, y) -> Integer.parseInt(s(x, "rollno")) - Integer.parseInt(s(y, "rollno")));
                for (JsonObject x : cls) out.add(o("rollno", s(x, "rollno"), "studentname", s(x, "name")));
                return o("getStudentListResult", o("msg", out.size() > 0 ? "DataFound" : "No Students Found", "students", out));
            }
            case "saveStudentAttendance": {
                if ((sf = staff(b, "staff_id")) == null) return o("saveStudentAttendanceResult", "Staff not found");
                JsonArray rows = new JsonArray();
                for (JsonElement e : GSON.fromJson(s(b, "attendancedata"), JsonObject.class).getAsJsonArray("students")) {
                    JsonObject x = e.getAsJsonObject();
                    rows.add(o("rollno", s(x, "rollno"), "studentname", s(x, "studentname"), "status", s(x, "status")));
                }
                String today = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
                JsonArray all = data.getAsJsonArray("onlineattendance");
                for (int i = all.size() - 1; i >= 0; i--)
                    if (sameDay(all.get(i).getAsJsonObject(), b, today, true)) all.remove(i);
                all.add(o("date", today, "std", s(b, "std"), "div", s(b, "div"), "subject", s(b, "subject"), "staffid", s(sf, "staff_id"), "students", rows));
                return o("saveStudentAttendanceResult", "NoError");
            }
            case "getAttendanceData":
                if (schoolOk(b)) for (JsonObject a : list("onlineattendance"))
                    if (sameDay(a, b, s(b, "date"), true)) return o("getAttendanceDataResult", o("msg", "Data Found", "students", a.get("students")));
                return o("getAttendanceDataResult", o("msg", "No Attendance Found", "students", new JsonArray()));
            case "getStudentOnlineAttendance": {
                JsonArray out = new JsonArray();
                if ((st = stu(b, "studentid")) != null) for (JsonObject a : list("onlineattendance"))
                    if (sameDay(a, st, s(b, "date"), false)) for (JsonElement e : a.getAsJsonArray("students"))
                        if (s(e.getAsJsonObject(), "rollno").equals(s(st, "rollno")))
                            out.add(o("studentname", s(st, "name"), "subject", s(a, "subject"), "status", s(e.getAsJsonObject(), "status")));
                return o("getStudentOnlineAttendanceResult", o("msg", out.size() > 0 ? "Data Found" : "No Attendance Found", "students", out));
            }
            case "getStudentMeetingList": {
                JsonArray out = new JsonArray();
                String day = s(b, "currentdate");
                Date d = parse("yyyy/MM/dd", day);
                if ((st = stu(b, "studentid")) != null && d != null) {
                    String dow = new SimpleDateFormat("EEE", Locale.US).format(d), shown = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(d);
                    for (JsonObject t : list("timetable"))
                        if (inClass(t, st, false) && s(t, "days").contains(dow))
                            out.add(o("subject", s(t, "subject"), "date", shown + " 00:00", "message", "Online class - " + s(t, "link"),
                                    "lecdate", day, "lectime", s(t, "lectime"), "link", s(t, "link")));
                    for (JsonObject mt : list("meetings"))
                        if (inClass(mt, st, false) && s(mt, "lecdate").equals(day))
                            out.add(o("subject", s(mt, "subject"), "date", s(mt, "date"), "message", s(mt, "tool") + " - " + s(mt, "link"),
                                    "lecdate", day, "lectime", s(mt, "lectime"), "link", s(mt, "link")));
                }
                return o("getStudentMeetingListResult", o("msg", out.size() > 0 ? "Data Found" : "No Meetings Found", "meetinglist", out));
            }
            case "getStaffMeetingList": {
                JsonArray out = new JsonArray();
                if ((sf = staff(b, "staffid")) != null) for (JsonObject mt : list("meetings"))
                    if (s(mt, "staffid").equals(s(sf, "staff_id"))) out.add(o("std", s(mt, "std"), "div", s(mt, "div"), "subject", s(mt, "subject"),
                            "lecdate", s(mt, "lecdate"), "lectime", s(mt, "lectime"), "link", s(mt, "link"), "date", s(mt, "date")));
                return o("getStaffMeetingListResult", o("msg", out.size() > 0 ? "Data Found" : "No Meetings Found", "meetinglist", out));
            }
            case "sendMeetingNotification":
                if ((sf = staff(b, "staffid")) == null) return o("sendMeetingNotificationResult", "Staff not found");
                data.getAsJsonArray("meetings").add(o("std", s(b, "std"), "div", s(b, "div"), "subject", s(b, "subject"), "lecdate", s(b, "lecdate"),
                        "lectime", s(b, "lectime"), "link", s(b, "link"), "tool", s(b, "tool"), "title", s(b, "title"), "staffid", s(sf, "staff_id"), "date", now()));
                return o("sendMeetingNotificationResult", "No error");
            case "sendHomework": {
                if ((sf = staff(b, "staffid")) == null) return o("sendHomeworkResult", "Staff not found");
                boolean general = s(b, "type").equals("General");
                JsonObject n = o("date", now(), "std", s(b, "std"), "div", s(b, "div"), "homeworkmsg", s(b, "message"), "staffid", s(sf, "staff_id"));
                data.getAsJsonArray(general ? "notices" : "homework").add(general ? n : put(n, "subjects", s(b, "subject")));
                return o("sendHomeworkResult", "OK");
            }
            default:
                return null;
        }
    }

    static boolean schoolOk(JsonObject b) {
        String id = s(data.getAsJsonObject("school"), "id");
        return id.equals(s(b, "school_id")) || id.equals(s(b, "schoolid"));
    }

    static JsonObject stu(JsonObject b, String key) { return schoolOk(b) ? find("students", "id", s(b, key)) : null; }

    static JsonObject staff(JsonObject b, String key) { return schoolOk(b) ? find("staff", "staff_id", s(b, key)) : null; }

    static JsonObject find(String list, String key, String value) {
        for (JsonObject x : list(list)) if (!value.isEmpty() && s(x, key).equals(value)) return x;
        return null;
    }

    static List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Newest first, so that one day's entries stay together. */
    static List<JsonObject> sorted(String name) {
        List<JsonObject> l = list(name);
        l.sort((x, y) -> key(s(y, "date")).compareTo(key(s(x, "date"))));
        return l;
    }

    static String key(String ddMMyyyyHHmm) {
        Date d = parse("dd/MM/yyyy HH:mm", ddMMyyyyHHmm);
        return d == null ? "" : new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(d);
    }

    /** An entry with an empty std (or div, when allowed) is for everyone. */
    static boolean inClass(JsonObject e, JsonObject st, boolean blankIsAll) {
        return blankIsAll && s(e, "std").isEmpty() || s(e, "std").equals(s(st, "std"))
                && (s(e, "div").equals(s(st, "div")) || blankIsAll && s(e, "div").isEmpty());
    }

    static boolean sameDay(JsonObject a, JsonObject q, String date, boolean subject) {
        return s(a, "date").equals(date) && s(a, "std").equals(s(q, "std")) && s(a, "div").equals(s(q, "div"))
                && (!subject || s(a, "subject").equals(s(q, "subject")));
    }

    /** Size in MB of a file this server serves, for a message that links one. */
    static String size(String msg) {
        if (!msg.startsWith(FILES)) return "";
        String n = msg.substring(FILES.length());
        long len = uploads.containsKey(n) ? uploads.get(n).length : DIR.resolve("files").resolve(n).toFile().length();
        return String.format(Locale.US, "%.4f", len / 1048576.0);
    }

    static Date parse(String fmt, String s) {
        try {
            return new SimpleDateFormat(fmt, Locale.US).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    static String now() { return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()); }

    static JsonObject result(String msgKey, String none, JsonArray notes) {
        boolean found = notes.size() > 0;
        return o(msgKey, found ? "DataFound" : none, "status", found ? "1" : "0", "notes", notes);
    }

    static Map<String, JsonElement> map(JsonObject x) {
        Map<String, JsonElement> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : x.entrySet()) m.put(e.getKey(), e.getValue());
        return m;
    }

    static JsonObject copy(JsonObject x) { return GSON.fromJson(x, JsonObject.class); }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new JsonPrimitive(String.valueOf(kv[i + 1])));
        return o;
    }
}
