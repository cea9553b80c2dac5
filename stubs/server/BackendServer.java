// Stand-in for the app's own backend: the server behind HttpRequester's two fixed addresses, which
// can't be had. JDK only. Start it with `java stubs/server/BackendServer.java PORT [DATA_DIR]`, or in a
// test with BackendServer.start(port, dataDir) (port 0 picks a free one) and stop() it afterwards.
// It undoes the app's request scramble (MIME Base64, then each block of n%3+2 bytes reversed) and
// answers {"ret":int,"msg":...} in the same scramble, with Base64 of no line breaks (the app reads the
// answer line by line). It keeps users, devices (ticks, remarks, expiry), feedback, events and
// play-time reports in memory and as JSON files in DATA_DIR, uploaded logs in DATA_DIR/log/, and
// serves DATA_DIR/download/ under GET /download/. Billing always refuses; expiry answers expired
// unless a test called setExpireTime.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer
{
    static final String[] COLLECTIONS = {"users", "devices", "feedback", "event", "playTime"};
    // The keys of a device that /userList shows.
    static final String[] USER_KEYS = {"uid", "mark", "userName", "lastTickTime", "expireTime", "lastLoginTime",
            "lastOffTime", "accTime", "firstTime", "frontState", "versionName", "BRAND", "apiVersion",
            "resumeDayCnt", "resumeTotalCnt", "vip"};
    // Files a user may download a day (the app's download tip names 10).
    static final int DAILY_DOWNLOADS = 10;

    private final HttpServer http;
    private final File dir;
    private final Map<String, Object> db = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException
    {
        File dir = new File(args.length > 1 ? args[1] : "target/backend-data");
        BackendServer server = start(Integer.parseInt(args[0]), dir);
        System.out.println("backend stand-in on port " + server.getPort() + ", data in " + dir.getAbsolutePath());
    }

    public static BackendServer start(int port, File dataDir) throws IOException
    {
        return new BackendServer(port, dataDir);
    }

    private BackendServer(int port, File dataDir) throws IOException
    {
        dir = dataDir;
        dir.mkdirs();
        for (String name : COLLECTIONS)
        {
            File file = new File(dir, name + ".json");
            db.put(name, file.exists() ? parse(Files.readString(file.toPath()))
                    : name.equals("devices") ? new LinkedHashMap<String, Object>() : new ArrayList<Object>());
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort()
    {
        return http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
    }

    // A test's own call: the uid's expiry (unix seconds) and VIP days. Nothing else sets them.
    public synchronized void setExpireTime(String uid, long expireTime, int vipDays)
    {
        Map<String, Object> device = device(uid);
        device.put("expireTime", expireTime);
        device.put("vip", vipDays);
        save();
    }

    // A test's own call: the uid's next tick answer carries "needLog":1.
    public synchronized void requestLog(String uid)
    {
        device(uid).put("needLog", 1);
        save();
    }

    public synchronized boolean hasUser(String email)
    {
        return user(email) != null;
    }

    public synchronized long tickCount(String uid)
    {
        return number(devices().getOrDefault(uid, Map.of()), "tickCnt");
    }

    // The last log the uid uploaded, or null.
    public synchronized String uploadedLog(String uid) throws IOException
    {
        File file = logFile(uid);
        return file.exists() ? Files.readString(file.toPath()) : null;
    }

    // What was received as "feedback", "event" or "playTime", each with its "time".
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> records(String kind)
    {
        return new ArrayList<>((List<Map<String, Object>>) db.get(kind));
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        try
        {
            if (path.startsWith("/download/"))
            {
                serveFile(exchange, path.substring("/download/".length()));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, Object> answer;
            try
            {
                String text = body.length == 0 ? "{}"
                        : new String(Base64.getMimeDecoder().decode(reverseBlocks(body)), StandardCharsets.UTF_8);
                @SuppressWarnings("unchecked")
                Map<String, Object> request = (Map<String, Object>) parse(text);
                answer = answer(path, request);
            }
            catch (RuntimeException e)
            {
                System.out.println("backend stand-in: " + path + ": " + e);
                answer = result(1, "bad request: " + e);
            }
            byte[] data = reverseBlocks(Base64.getEncoder().encode(toJson(answer).getBytes(StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
        }
        finally
        {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException
    {
        File root = new File(dir, "download").getCanonicalFile();
        File file = new File(root, name).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile())
        {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        Files.copy(file.toPath(), exchange.getResponseBody());
    }

    private synchronized Map<String, Object> answer(String path, Map<String, Object> request)
    {
        Map<String, Object> answer = answerFor(path, request);
        save();
        return answer;
    }

    private Map<String, Object> answerFor(String path, Map<String, Object> request)
    {
        String uid = text(request, "uid");
        String userName = text(request, "userName");
        long now = System.currentTimeMillis() / 1000;
        String today = LocalDate.now().toString();
        switch (path)
        {
            case "/register":
            {
                String email = text(request, "email");
                if (email.isEmpty() || text(request, "password").isEmpty()) return result(1, "邮箱或密码为空");
                if (user(email) != null) return result(1, "该邮箱已注册");
                users().add(map("email", email, "password", text(request, "password"), "uid", uid));
                signIn(uid, email, now);
                return result(0, "注册成功");
            }
            case "/login":
            {
                String email = text(request, "email");
                Map<String, Object> user = user(email);
                if (user == null) return result(1, "用户不存在");
                if (!text(user, "password").equals(text(request, "password"))) return result(1, "密码错误");
                signIn(uid, email, now);
                return result(0, "登录成功");
            }
            case "/cancelUser":
            {
                String email = text(request, "email");
                Map<String, Object> user = user(email);
                if (user == null) return result(1, "用户不存在");
                users().remove(user);
                for (Map<String, Object> device : devices().values())
                {
                    if (email.equals(device.get("userName"))) device.remove("userName");
                }
                return result(0, "账号已注销");
            }
            case "/getExpireTime":
            {
                // A name that is no (longer a) registered user answers ret 1: the app logs it out.
                int ret = !userName.isEmpty() && user(userName) == null ? 1 : 0;
                Map<String, Object> device = devices().getOrDefault(uid, Map.of());
                return result(ret, map("expireTime", number(device, "expireTime"), "vip", number(device, "vip")));
            }
            case "/tick":
            {
                if (uid.isEmpty()) return result(1, "缺少uid");
                Map<String, Object> device = device(uid);
                long last = number(device, "lastTickTime");
                // Ticks come a minute apart while the app is open; a longer gap is time away.
                if (last > 0 && now - last <= 180) device.put("accTime", number(device, "accTime") + now - last);
                device.put("lastTickTime", String.valueOf(now));
                device.put("tickCnt", number(device, "tickCnt") + 1);
                if (text(request, "type").equals("resume"))
                {
                    if (!today.equals(device.get("resumeDay"))) device.put("resumeDayCnt", 0);
                    device.put("resumeDay", today);
                    device.put("resumeDayCnt", number(device, "resumeDayCnt") + 1);
                    device.put("resumeTotalCnt", number(device, "resumeTotalCnt") + 1);
                }
                for (String key : new String[] {"userName", "versionName", "BRAND", "apiVersion", "frontState"})
                {
                    if (request.containsKey(key)) device.put(key, request.get(key));
                }
                Map<String, Object> msg = map("expireTime", number(device, "expireTime"));
                if (device.remove("needLog") != null) msg.put("needLog", 1);
                return result(0, msg);
            }
            case "/logTrack":
            {
                try
                {
                    File file = logFile(uid);
                    file.getParentFile().mkdirs();
                    Files.writeString(file.toPath(), text(request, "content"));
                }
                catch (IOException e)
                {
                    return result(1, "保存日志失败: " + e);
                }
                return result(0, "ok");
            }
            case "/feedback":
                if (text(request, "content").isEmpty()) return result(1, "内容为空");
                return record("feedback", request, now, "提交成功");
            case "/event":
                return record("event", request, now, "ok");
            case "/playTime":
                return record("playTime", request, now, "ok");
            case "/getVersion":
            {
                String version = readFile("version.txt");
                return result(0, map("version", version == null ? "1.0" : version.trim()));
            }
            case "/activity":
            {
                String activity = readFile("activity.json");
                return result(0, activity == null ? map() : parse(activity));
            }
            case "/getUpdateProChoice":
            {
                String choices = readFile("choices.json");
                return result(0, choices != null ? parse(choices) : map("choice", map("disable", 0, "detail", List.of(
                        map("id", "month", "title", "月度会员", "desc", "30天Pro功能", "fee", 1800, "feeShow", "18元", "feeDesc", "每月", "disable", 0),
                        map("id", "year", "title", "年度会员", "desc", "365天Pro功能", "fee", 12800, "feeShow", "128元", "feeDesc", "每年", "disable", 0),
                        map("id", "life", "title", "终身会员", "desc", "永久Pro功能", "fee", 29800, "feeShow", "298元", "feeDesc", "一次", "disable", 0)))));
            }
            case "/payReq":
                return result(1, "暂不支持支付");
            case "/payQuery":
                return result(1, "未支付");
            case "/chargeVip":
                return result(1, "暂不支持充值");
            case "/getOnlineFile":
                return result(0, onlineList());
            case "/getDownScore":
            {
                Map<String, Object> user = user(userName);
                if (user == null) return result(1, "请先登录");
                return result(0, map("downScore", downloadsLeft(user, today)));
            }
            case "/fileDetail":
            {
                Map<String, Object> entry = onlineEntry(text(request, "id"));
                if (entry == null) return result(1, "没有该资源");
                Map<String, Object> user = user(userName);
                if (!request.containsKey("file"))
                {
                    // The entry, with the downloads the user has left today.
                    Map<String, Object> detail = new LinkedHashMap<>(entry);
                    detail.put("downScore", user == null ? 0 : downloadsLeft(user, today));
                    return result(0, detail);
                }
                // With "file": one download of that file, counted against the user's day.
                if (!list(entry.get("content")).contains(text(request, "file"))) return result(1, "没有该文件");
                if (user == null) return result(1, "请先登录");
                long left = downloadsLeft(user, today);
                if (left <= 0) return result(1, "今天的下载次数已用完");
                user.put("downDay", today);
                user.put("downCnt", DAILY_DOWNLOADS - left + 1);
                return result(0, map("downScore", left - 1));
            }
            case "/markUser":
                device(uid).put("mark", text(request, "msg"));
                return result(0, "备注成功");
            case "/userList":
            {
                List<Object> rows = new ArrayList<>();
                int online = 0;
                for (Map<String, Object> device : devices().values())
                {
                    Map<String, Object> row = map();
                    for (String key : USER_KEYS)
                    {
                        if (device.containsKey(key)) row.put(key, device.get(key));
                    }
                    rows.add(row);
                    if (now - number(device, "lastTickTime") <= 24 * 3600) online++;
                }
                return result(online, rows);
            }
            case "/delUid":
                if (!uid.contains("_N")) return result(1, "只能删除含_N的uid");
                if (devices().remove(uid) == null) return result(1, "没有该uid");
                return result(0, "已删除");
            default:
                System.out.println("backend stand-in: unknown request " + path + " " + toJson(request));
                return result(1, "unknown request " + path);
        }
    }

    private void signIn(String uid, String email, long now)
    {
        Map<String, Object> device = device(uid);
        device.put("userName", email);
        device.put("lastLoginTime", now);
    }

    private Map<String, Object> record(String kind, Map<String, Object> request, long now, String msg)
    {
        Map<String, Object> entry = new LinkedHashMap<>(request);
        entry.put("time", now);
        list(db.get(kind)).add(entry);
        return result(0, msg);
    }

    private long downloadsLeft(Map<String, Object> user, String today)
    {
        return today.equals(user.get("downDay")) ? DAILY_DOWNLOADS - number(user, "downCnt") : DAILY_DOWNLOADS;
    }

    // DATA_DIR/online/list.json when present; otherwise one group per folder of DATA_DIR/download/online/,
    // one entry per folder in it, whose files are its content (paths under /download/); a .jpg/.png in
    // a group or entry folder is its picture.
    private Map<String, Object> onlineList()
    {
        String list = readFile("online/list.json");
        if (list != null) return asMap(parse(list));
        Map<String, Object> groups = map();
        for (File group : folders(new File(dir, "download/online")))
        {
            List<Object> detail = new ArrayList<>();
            for (File entry : folders(group))
            {
                String id = group.getName() + "/" + entry.getName();
                List<Object> content = new ArrayList<>();
                String pic = "_default_";
                File[] files = entry.listFiles(File::isFile);
                Arrays.sort(files);
                for (File file : files)
                {
                    String path = "online/" + id + "/" + file.getName();
                    if (file.getName().matches("(?i).*\\.(jpg|png)")) pic = path;
                    else content.add(path);
                }
                detail.add(map("id", id, "name", entry.getName(), "desc", content.size() + "个文件", "pic", pic, "disable", 0, "content", content));
            }
            // A picture in the group folder is the tab's; without one the app shows its own icon for
            // the group keys it knows.
            String pic = "_default_";
            for (File file : group.listFiles(File::isFile))
            {
                if (file.getName().matches("(?i).*\\.(jpg|png)")) pic = "online/" + group.getName() + "/" + file.getName();
            }
            groups.put(group.getName(), map("title", group.getName(), "pic", pic, "disable", 0, "detail", detail));
        }
        return groups;
    }

    private Map<String, Object> onlineEntry(String id)
    {
        for (Object group : onlineList().values())
        {
            for (Object entry : list(asMap(group).get("detail")))
            {
                if (id.equals(text(asMap(entry), "id"))) return asMap(entry);
            }
        }
        return null;
    }

    private static File[] folders(File parent)
    {
        File[] folders = parent.listFiles(File::isDirectory);
        if (folders == null) return new File[0];
        Arrays.sort(folders);
        return folders;
    }

    private String readFile(String name)
    {
        try
        {
            File file = new File(dir, name);
            return file.exists() ? Files.readString(file.toPath()) : null;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private File logFile(String uid)
    {
        return new File(dir, "log/" + uid.replaceAll("[^\\w.-]", "_") + ".log");
    }

    private void save()
    {
        try
        {
            for (String name : COLLECTIONS)
            {
                Files.writeString(new File(dir, name + ".json").toPath(), toJson(db.get(name)));
            }
        }
        catch (IOException e)
        {
            System.out.println("backend stand-in: cannot save: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> users()
    {
        return (List<Map<String, Object>>) db.get("users");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> devices()
    {
        return (Map<String, Map<String, Object>>) db.get("devices");
    }

    private Map<String, Object> user(String email)
    {
        for (Map<String, Object> user : users())
        {
            if (email.equals(user.get("email"))) return user;
        }
        return null;
    }

    private Map<String, Object> device(String uid)
    {
        return devices().computeIfAbsent(uid, key -> map("uid", key, "firstTime", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private static Map<String, Object> result(int ret, Object msg)
    {
        return map("ret", ret, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value)
    {
        return (Map<String, Object>) (value instanceof String ? parse((String) value) : value);
    }

    // A JSON array, or JSON text of one (the app accepts both in the online list).
    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value)
    {
        return (List<Object>) (value instanceof String ? parse((String) value) : value);
    }

    private static String text(Map<String, ?> map, String key)
    {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static long number(Map<String, ?> map, String key)
    {
        Object value = map.get(key);
        if (value instanceof Number) return ((Number) value).longValue();
        return value == null || value.toString().isEmpty() ? 0 : Long.parseLong(value.toString());
    }

    // The scramble both ways: each complete block of n%3+2 bytes reversed, the rest left as it is.
    static byte[] reverseBlocks(byte[] data)
    {
        int width = data.length % 3 + 2;
        for (int start = 0; start + width <= data.length; start += width)
        {
            for (int i = 0; i < width / 2; i++)
            {
                byte value = data[start + i];
                data[start + i] = data[start + width - 1 - i];
                data[start + width - 1 - i] = value;
            }
        }
        return data;
    }

    // Compact JSON (no spaces), objects as LinkedHashMap, arrays as List, integers as Long.
    static String toJson(Object value)
    {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value)
    {
        if (value instanceof Map)
        {
            String separator = "{";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            {
                out.append(separator);
                write(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append(separator.equals("{") ? "{}" : "}");
        }
        else if (value instanceof List)
        {
            String separator = "[";
            for (Object item : (List<?>) value)
            {
                out.append(separator);
                write(out, item);
                separator = ",";
            }
            out.append(separator.equals("[") ? "[]" : "]");
        }
        else if (value instanceof String)
        {
            out.append('"');
            for (char c : ((String) value).toCharArray())
            {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
        else
        {
            out.append(value);
        }
    }

    static Object parse(String text)
    {
        int[] at = {0};
        Object value = parseValue(text, at);
        if (skipSpace(text, at) < text.length()) throw new IllegalArgumentException("JSON: text after the end at " + at[0]);
        return value;
    }

    private static int skipSpace(String text, int[] at)
    {
        while (at[0] < text.length() && Character.isWhitespace(text.charAt(at[0]))) at[0]++;
        return at[0];
    }

    private static Object parseValue(String text, int[] at)
    {
        char c = text.charAt(skipSpace(text, at));
        if (c == '{')
        {
            Map<String, Object> map = new LinkedHashMap<>();
            at[0]++;
            if (text.charAt(skipSpace(text, at)) == '}')
            {
                at[0]++;
                return map;
            }
            do
            {
                String key = parseString(text, at);
                if (text.charAt(skipSpace(text, at)) != ':') throw new IllegalArgumentException("JSON: ':' expected at " + at[0]);
                at[0]++;
                map.put(key, parseValue(text, at));
            }
            while (more(text, at, '}'));
            return map;
        }
        if (c == '[')
        {
            List<Object> list = new ArrayList<>();
            at[0]++;
            if (text.charAt(skipSpace(text, at)) == ']')
            {
                at[0]++;
                return list;
            }
            do
            {
                list.add(parseValue(text, at));
            }
            while (more(text, at, ']'));
            return list;
        }
        if (c == '"') return parseString(text, at);
        int start = at[0];
        while (at[0] < text.length() && "{}[],:\" \t\r\n".indexOf(text.charAt(at[0])) < 0) at[0]++;
        String word = text.substring(start, at[0]);
        switch (word)
        {
            case "true": return true;
            case "false": return false;
            case "null": return null;
            default: return word.matches("-?\\d{1,18}") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
        }
    }

    // After an item: a ',' means another follows, the closing bracket ends the list.
    private static boolean more(String text, int[] at, char end)
    {
        char c = text.charAt(skipSpace(text, at));
        at[0]++;
        if (c == ',') return true;
        if (c == end) return false;
        throw new IllegalArgumentException("JSON: ',' or '" + end + "' expected at " + (at[0] - 1));
    }

    private static String parseString(String text, int[] at)
    {
        if (text.charAt(skipSpace(text, at)) != '"') throw new IllegalArgumentException("JSON: string expected at " + at[0]);
        StringBuilder out = new StringBuilder();
        at[0]++;
        for (char c = text.charAt(at[0]++); c != '"'; c = text.charAt(at[0]++))
        {
            if (c != '\\')
            {
                out.append(c);
                continue;
            }
            char escaped = text.charAt(at[0]++);
            switch (escaped)
            {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(text.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                default: out.append(escaped);
            }
        }
        return out.toString();
    }
}
