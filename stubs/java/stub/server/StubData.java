package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import stub.server.StubServer.Req;

/** The stand-in server's state (loaded from the data file) and its endpoints. */
class StubData {

    static class Company {
        int id;
        String companyName = "", description = "", averagePrice = "", barPhone = "", address = "", lat = "", lng = "",
                fullName = "", tel = "", outAccount = "", outFullName = "", approve = "1", logo = "", license = "", idCard = "";
        int totalFavorites;
        transient List<Room> rooms = new ArrayList<>();
        transient List<Settlement> settlements = new ArrayList<>();
        transient List<Order> orders = new ArrayList<>();
        transient List<Comment> comments = new ArrayList<>();
        transient List<Message> messages = new ArrayList<>();
        transient List<Photo> photos = new ArrayList<>();
        transient List<String> feedback = new ArrayList<>();
    }

    static class Account {
        int id;
        String fullName, loginName, loginPwd;
        boolean manager;
        transient Company company;
    }

    static class Room {
        int id;
        String roomName, description;
        List<String> photos = new ArrayList<>();
        List<Slot> slots = new ArrayList<>();
    }

    static class Slot {
        int id, state;
        String beginTime, endTime;
        BigDecimal offlinePrice, onlinePrice;
    }

    static class Settlement {
        int id, state;
        String stateName;
    }

    static class Order {
        int id, day, roomId, sex, state, accountId;
        String beginTime, endTime, createTime, fullName, tel, face, companyUser;
        BigDecimal amount, tip;
    }

    static class Comment {
        int id, tradeId, star, day;
        String nickName, face, content, time;
        List<String> photos = new ArrayList<>();
    }

    static class Message {
        int id, type, refId, day, view;
        String content, body, time;
    }

    static class Photo {
        int id;
        String image;
    }

    static class Version {
        String version, description, apk;
    }

    static class DataFile {
        Company company;
        List<Account> accounts;
        List<Room> rooms;
        List<Settlement> settlements;
        List<Order> orders;
        List<Comment> comments;
        List<Message> messages;
        List<Photo> photos;
        Version version;
    }

    static final String[] STATE_NAMES = {"", "待付款", "待签到", "已签到", "已取消", "退款中", "已退款", "已完成", "已评价"};
    static final String[] TYPE_NAMES = {"", "系统公告", "订单处理", "技师评价"};
    static final List<String> PATHS = Arrays.asList("chgtel1", "chgtel2", "home", "info", "editInfo", "feedback",
            "approve", "photo", "addPhoto", "delPhoto", "room", "roomInfo", "addRoom", "editRoom", "delRoom", "lock", "open",
            "trade", "checkin", "comment", "week", "history", "user", "addUser", "delUser", "editUser", "userInfo", "msg",
            "delMsg");
    static final List<String> MANAGER_ONLY = Arrays.asList("approve", "user", "addUser", "delUser", "editInfo",
            "addPhoto", "delPhoto", "chgtel1", "chgtel2");

    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<Company> companies = new ArrayList<>();
    private final List<Account> accounts;
    private final Map<String, Account> tokens = new HashMap<>();
    private final Version version;
    private final Path dir;
    private final LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
    private final Random random = new Random();
    private int nextId = 1000;

    StubData(String dataFile) throws IOException {
        Path file = Paths.get(dataFile).toAbsolutePath();
        dir = file.getParent();
        DataFile f = new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), DataFile.class);
        Company c = f.company;
        c.rooms = f.rooms;
        c.settlements = f.settlements;
        c.orders = f.orders;
        c.comments = f.comments;
        c.messages = f.messages;
        c.photos = f.photos;
        companies.add(c);
        accounts = f.accounts;
        for (Account a : accounts) {
            a.company = c;
        }
        version = f.version;
    }

    synchronized Map<String, Object> handle(String path, Req r) throws Exception {
        switch (path) {
            case "/api/code":
                return code(r);
            case "/api/company/register":
                return register(r);
            case "/api/company/login":
                return login(r);
            case "/api/company/forget":
                return forget(r);
            case "/api/version":
                return ok(map("version", version.version, "description", version.description,
                        "url", "http://" + r.host + "/files/ddservice.apk"));
        }
        String name = path.startsWith("/api/company/") ? path.substring(13) : "";
        if (!PATHS.contains(name)) {
            return fail("接口不存在");
        }
        Account a = r.token == null ? null : tokens.get(r.token);
        if (a == null) {
            return reply(1, "请先登录", null);
        }
        Company c = a.company;
        if (MANAGER_ONLY.contains(name) && !a.manager) {
            return fail("没有权限");
        }
        switch (name) {
            case "chgtel1":
                return codeOk(c.tel, str(r, "code")) ? ok(null) : fail("验证码错误");
            case "chgtel2":
                return chgtel2(r, c);
            case "home":
                return home(r, c);
            case "info":
                return ok(map("approve", c.approve, "logoUrl", url(r, c.logo), "licenseUrl", url(r, c.license),
                        "companyName", c.companyName, "averagePrice", c.averagePrice, "barPhone", c.barPhone,
                        "description", c.description, "address", c.address, "idCardUrl", url(r, c.idCard),
                        "fullName", c.fullName, "tel", c.tel, "outAccount", c.outAccount, "outFullName", c.outFullName));
            case "editInfo":
                return editInfo(r, c);
            case "feedback":
                c.feedback.add(str(r, "content"));
                return ok(null);
            case "approve":
                if (!"1".equals(c.approve)) {
                    return fail("已提交审核");
                }
                c.approve = "2";
                return ok(null);
            case "photo": {
                List<Object> rows = new ArrayList<>();
                for (Photo p : c.photos) {
                    rows.add(map("id", p.id, "imgUrl", url(r, p.image)));
                }
                return ok(rows);
            }
            case "addPhoto": {
                byte[] b = r.files.get("addPhoto");
                if (b == null) {
                    return fail("请选择图片");
                }
                Photo p = new Photo();
                p.id = nextId++;
                p.image = upload(b);
                c.photos.add(p);
                return ok(map("id", p.id, "imgUrl", url(r, p.image)));
            }
            case "delPhoto": {
                int id = num(r, "id");
                return c.photos.removeIf(p -> p.id == id) ? ok(null) : fail("照片不存在");
            }
            case "room":
                return room(r, c);
            case "roomInfo": {
                int id = num(r, "id");
                Room room = find(c.rooms, x -> x.id == id);
                return room == null ? fail("包间不存在") : ok(roomMap(r, room, room.slots));
            }
            case "addRoom":
                return saveRoom(r, c, false);
            case "editRoom":
                return saveRoom(r, c, true);
            case "delRoom": {
                int id = num(r, "id");
                return c.rooms.removeIf(x -> x.id == id) ? ok(null) : fail("包间不存在");
            }
            case "lock":
                return slotState(r, c, 1, 3);
            case "open":
                return slotState(r, c, 3, 1);
            case "trade":
                return trade(r, c);
            case "checkin": {
                int id = num(r, "id");
                Order o = find(c.orders, x -> x.id == id && x.state == 2);
                if (o == null) {
                    return fail("该订单不能签到");
                }
                o.state = 3;
                return ok(null);
            }
            case "comment":
                return comment(r, c);
            case "week":
                return week(c);
            case "history":
                return history(r, c);
            case "user": {
                List<Object> rows = new ArrayList<>();
                for (Account u : accounts) {
                    if (u.company == c && !u.manager) {
                        rows.add(map("id", u.id, "fullName", u.fullName, "loginName", u.loginName));
                    }
                }
                return ok(rows);
            }
            case "addUser": {
                if (account(str(r, "loginName")) != null) {
                    return fail("该手机号已被使用");
                }
                Account u = new Account();
                u.id = nextId++;
                u.fullName = str(r, "fullName");
                u.loginName = str(r, "loginName");
                u.loginPwd = str(r, "loginPwd");
                u.company = c;
                accounts.add(u);
                return ok(map("id", u.id));
            }
            case "delUser": {
                int id = num(r, "id");
                Account u = find(accounts, x -> x.id == id && x.company == c && !x.manager);
                if (u == null) {
                    return fail("员工不存在");
                }
                accounts.remove(u);
                tokens.values().removeIf(x -> x == u);
                return ok(null);
            }
            case "editUser":
                return editUser(r, a);
            case "userInfo":
                return ok(map("fullName", a.fullName, "loginName", a.loginName));
            case "msg":
                return msg(r, c);
            case "delMsg": {
                int id = num(r, "id");
                return c.messages.removeIf(m -> m.id == id) ? ok(null) : fail("消息不存在");
            }
            default:
                return fail("接口不存在");
        }
    }

    private Map<String, Object> code(Req r) {
        String tel = str(r, "tel");
        if (!tel.matches("\\d{11}")) {
            return fail("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel, code);
        // The code is only printed to standard output; no text message is sent to the number.
        System.out.println("[sms] " + tel + " " + code);
        return ok(null);
    }

    private boolean codeOk(String tel, String code) {
        return !code.isEmpty() && code.equals(codes.get(tel));
    }

    private Map<String, Object> register(Req r) {
        String tel = str(r, "loginName");
        if (!codeOk(tel, str(r, "code"))) {
            return fail("验证码错误");
        }
        if (account(tel) != null) {
            return fail("该手机号已注册");
        }
        codes.remove(tel);
        Company c = new Company();
        c.id = nextId++;
        c.fullName = str(r, "fullName");
        c.tel = tel;
        companies.add(c);
        Account a = new Account();
        a.id = nextId++;
        a.fullName = c.fullName;
        a.loginName = tel;
        a.loginPwd = str(r, "loginPwd");
        a.manager = true;
        a.company = c;
        accounts.add(a);
        return ok(null);
    }

    private Map<String, Object> login(Req r) {
        Account a = account(str(r, "loginName"));
        if (a == null || !a.loginPwd.equals(str(r, "loginPwd"))) {
            return fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return ok(map("id", a.id, "token", token, "companyUser", a.manager ? "" : String.valueOf(a.id)));
    }

    private Map<String, Object> forget(Req r) {
        String tel = str(r, "loginName");
        if (!codeOk(tel, str(r, "code"))) {
            return fail("验证码错误");
        }
        Account a = account(tel);
        if (a == null) {
            return fail("该手机号未注册");
        }
        codes.remove(tel);
        a.loginPwd = str(r, "loginPwd");
        return ok(null);
    }

    private Map<String, Object> chgtel2(Req r, Company c) {
        String tel = str(r, "tel");
        if (!codeOk(c.tel, str(r, "code1")) || !codeOk(tel, str(r, "code2"))) {
            return fail("验证码错误");
        }
        codes.remove(c.tel);
        codes.remove(tel);
        c.tel = tel;
        return ok(null);
    }

    private Map<String, Object> home(Req r, Company c) {
        String today = LocalDate.now().toString();
        List<Order> done = filter(c.orders, o -> in(o.state, 7, 8));
        List<Order> day = filter(c.orders, o -> date(o.day).equals(today) && in(o.state, 2, 3, 7, 8));
        int star = c.comments.isEmpty() ? 0
                : (int) Math.round(c.comments.stream().mapToInt(x -> x.star).average().getAsDouble());
        return ok(map("logoUrl", url(r, c.logo), "companyName", c.companyName, "description", c.description,
                "averagePrice", c.averagePrice, "averageStar", star, "totalComment", c.comments.size(),
                "totalFavorites", c.totalFavorites, "outAmount", money(sum(done, o -> o.amount.subtract(o.tip))),
                "dayAmount", money(sum(day, o -> o.amount)), "dayTrade", day.size(),
                "msg", filter(c.messages, m -> m.view == 0).size()));
    }

    private Map<String, Object> editInfo(Req r, Company c) throws ReflectiveOperationException {
        for (String k : new String[] {"logo", "license", "idCard"}) {
            byte[] b = r.files.get(k + "Byte");
            if (b != null) {
                String name = upload(b);
                Company.class.getDeclaredField(k).set(c, name);
                return ok(map(k + "Url", url(r, name)));
            }
        }
        boolean any = false;
        for (String k : new String[] {"companyName", "barPhone", "averagePrice", "description", "address", "lat", "lng",
                "fullName", "outAccount", "outFullName"}) {
            if (r.p.containsKey(k)) {
                Company.class.getDeclaredField(k).set(c, r.p.get(k));
                any = true;
            }
        }
        return any ? ok(null) : fail("没有要修改的内容");
    }

    private Map<String, Object> room(Req r, Company c) {
        int state = r.p.containsKey("state") ? num(r, "state") : 0;
        List<Object> rows = new ArrayList<>();
        for (Room room : c.rooms) {
            List<Slot> slots = filter(room.slots, s -> state == 0 || s.state == state);
            if (state == 0 || !slots.isEmpty()) {
                Map<String, Object> m = map("id", room.id);
                m.putAll(roomMap(r, room, slots));
                rows.add(m);
            }
        }
        return ok(rows);
    }

    private Map<String, Object> roomMap(Req r, Room room, List<Slot> slots) {
        List<Object> price = new ArrayList<>();
        for (Slot s : slots) {
            price.add(map("id", s.id, "beginTime", s.beginTime, "endTime", s.endTime, "onlinePrice", money(s.onlinePrice),
                    "offlinePrice", money(s.offlinePrice), "state", s.state));
        }
        List<Object> photo = new ArrayList<>();
        for (String p : room.photos) {
            photo.add(map("imgUrl", p, "imgFullUrl", url(r, p)));
        }
        return map("imgUrl", room.photos.isEmpty() ? "" : url(r, room.photos.get(0)), "roomName", room.roomName,
                "description", room.description, "price", price, "photo", photo);
    }

    private Map<String, Object> saveRoom(Req r, Company c, boolean edit) {
        JsonObject j = r.json;
        Room room = edit ? find(c.rooms, x -> x.id == j.get("id").getAsInt()) : new Room();
        if (room == null) {
            return fail("包间不存在");
        }
        List<String> photos = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("photo")) {
            String s = e.getAsString();
            photos.add(s.startsWith("url:") ? s.substring(4)
                    : upload(Base64.getMimeDecoder().decode(s.substring(s.indexOf(':') + 1))));
        }
        List<Slot> slots = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("price")) {
            JsonObject o = e.getAsJsonObject();
            Slot s = new Slot();
            s.beginTime = o.get("beginTime").getAsString();
            s.endTime = o.get("endTime").getAsString();
            s.offlinePrice = o.get("offlinePrice").getAsBigDecimal();
            s.onlinePrice = o.get("onlinePrice").getAsBigDecimal();
            Slot old = find(room.slots, x -> x.beginTime.equals(s.beginTime) && x.endTime.equals(s.endTime));
            s.id = old != null ? old.id : nextId++;
            s.state = old != null ? old.state : 1;
            slots.add(s);
        }
        slots.sort(Comparator.comparing(s -> s.beginTime));
        room.roomName = j.get("roomName").getAsString();
        room.description = j.get("description").getAsString();
        room.photos = photos;
        room.slots = slots;
        if (!edit) {
            room.id = nextId++;
            c.rooms.add(room);
        }
        return ok(null);
    }

    private Map<String, Object> slotState(Req r, Company c, int from, int to) {
        int id = num(r, "id");
        for (Room room : c.rooms) {
            for (Slot s : room.slots) {
                if (s.id == id && s.state == from) {
                    s.state = to;
                    return ok(null);
                }
            }
        }
        return fail(to == 3 ? "该时段不能锁定" : "该时段不能解锁");
    }

    private Map<String, Object> trade(Req r, Company c) {
        String st = r.p.containsKey("state[]") ? r.p.get("state[]") : r.p.get("state");
        List<String> states = st == null ? null : Arrays.asList(st.split(","));
        String date = str(r, "date");
        String acc = str(r, "accountId");
        List<Order> list = filter(c.orders, o -> (states == null || states.contains(String.valueOf(o.state)))
                && (date.isEmpty() || date(o.day).equals(date))
                && (acc.isEmpty() || String.valueOf(o.accountId).equals(acc)));
        list.sort(Comparator.comparing((Order o) -> date(o.day) + o.createTime).thenComparing(o -> o.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Order o : page(list, r)) {
            Room room = find(c.rooms, x -> x.id == o.roomId);
            String d = date(o.day);
            rows.add(map("id", o.id, "roomName", room == null ? "" : room.roomName, "beginTime", d + " " + o.beginTime,
                    "endTime", d + " " + o.endTime, "tip", money(o.tip), "amount", money(o.amount),
                    "faceUrl", url(r, o.face), "fullName", o.fullName, "sex", o.sex, "sexName", o.sex == 1 ? "男" : "女",
                    "tel", o.tel, "createTime", d + " " + o.createTime, "companyUser", o.companyUser,
                    "state", o.state, "stateName", STATE_NAMES[o.state]));
        }
        return ok(rows);
    }

    private Map<String, Object> comment(Req r, Company c) {
        String t = str(r, "tradeId");
        List<Comment> list = filter(c.comments, x -> t.isEmpty() || String.valueOf(x.tradeId).equals(t));
        list.sort(Comparator.comparing((Comment x) -> date(x.day) + x.time).thenComparing(x -> x.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Comment x : page(list, r)) {
            List<String> photo = new ArrayList<>();
            for (String p : x.photos) {
                photo.add(url(r, p));
            }
            rows.add(map("id", x.id, "faceUrl", url(r, x.face), "nickName", x.nickName, "star", x.star,
                    "content", x.content, "createTime", date(x.day) + " " + x.time, "photo", photo));
        }
        return ok(rows);
    }

    private Map<String, Object> week(Company c) {
        List<Object> rows = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            int day = d;
            List<Order> done = filter(c.orders, o -> o.day == day && in(o.state, 7, 8));
            rows.add(map("date", date(d), "amount", money(sum(done, o -> o.amount)), "finishedTrade", done.size(),
                    "refundTrade", filter(c.orders, o -> o.day == day && in(o.state, 4, 5, 6)).size()));
        }
        return ok(rows);
    }

    private Map<String, Object> history(Req r, Company c) {
        List<Settlement> list = new ArrayList<>(c.settlements);
        list.sort(Comparator.comparing((Settlement s) -> s.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Settlement s : page(list, r)) {
            List<Order> done = filter(c.orders, o -> o.accountId == s.id && in(o.state, 7, 8));
            List<Order> refund = filter(c.orders, o -> o.accountId == s.id && in(o.state, 4, 5, 6));
            List<String> dates = c.orders.stream().filter(o -> o.accountId == s.id).map(o -> date(o.day)).sorted()
                    .collect(Collectors.toList());
            BigDecimal amount = sum(done, o -> o.amount);
            BigDecimal tip = sum(done, o -> o.tip);
            rows.add(map("id", s.id, "state", s.state, "stateName", s.stateName, "amount", money(amount),
                    "refundAmount", money(sum(refund, o -> o.amount)), "tip", money(tip),
                    "outAmount", money(amount.subtract(tip)), "finishedTrade", done.size(), "refundTrade", refund.size(),
                    "startTime", dates.isEmpty() ? "" : dates.get(0),
                    "endTime", dates.isEmpty() ? "" : dates.get(dates.size() - 1)));
        }
        return ok(rows);
    }

    private Map<String, Object> editUser(Req r, Account a) {
        int id = num(r, "id");
        Account u = find(accounts, x -> x.id == id && x.company == a.company);
        if (u == null || !a.manager && u != a) {
            return fail("没有权限");
        }
        if (!r.p.containsKey("fullName") && !r.p.containsKey("loginName") && !r.p.containsKey("loginPwd")) {
            return fail("没有要修改的内容");
        }
        if (r.p.containsKey("loginName")) {
            Account other = account(r.p.get("loginName"));
            if (other != null && other != u) {
                return fail("该手机号已被使用");
            }
            u.loginName = r.p.get("loginName");
        }
        if (r.p.containsKey("fullName")) {
            u.fullName = r.p.get("fullName");
        }
        if (r.p.containsKey("loginPwd")) {
            u.loginPwd = r.p.get("loginPwd");
        }
        return ok(null);
    }

    private Map<String, Object> msg(Req r, Company c) {
        List<Message> list = new ArrayList<>(c.messages);
        list.sort(Comparator.comparing((Message m) -> date(m.day) + m.time).thenComparing(m -> m.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Message m : page(list, r)) {
            rows.add(map("id", m.id, "type", m.type, "typeName", TYPE_NAMES[m.type], "content", m.content,
                    "refId", m.refId, "createTime", date(m.day) + " " + m.time, "view", m.view));
        }
        return ok(rows);
    }

    synchronized String msgContent(Req r) {
        String id = str(r, "id");
        for (Company c : companies) {
            for (Message m : c.messages) {
                if (String.valueOf(m.id).equals(id)) {
                    m.view = 1;
                    String body = m.body == null || m.body.isEmpty() ? "<p>" + m.content + "</p>" : m.body;
                    return "<html><head><meta charset=\"utf-8\"><title>" + TYPE_NAMES[m.type] + "</title></head><body><h3>"
                            + TYPE_NAMES[m.type] + "</h3><p>" + date(m.day) + " " + m.time + "</p>" + body + "</body></html>";
                }
            }
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><p>消息不存在</p></body></html>";
    }

    /** A small one-colour PNG, the colour taken from the name. */
    byte[] image(String name) throws IOException {
        int[] rgb = new int[64 * 64];
        Arrays.fill(rgb, name.hashCode() & 0xffffff);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 64, 64, rgb, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The version record's apk file, or a small zip in its place. */
    byte[] apk() throws IOException {
        if (version.apk != null && !version.apk.isEmpty()) {
            return Files.readAllBytes(dir.resolve(version.apk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in".getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private String upload(byte[] b) {
        String name = "upload/" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, b);
        return name;
    }

    private Account account(String loginName) {
        return find(accounts, x -> x.loginName.equals(loginName));
    }

    private String date(int day) {
        return monday.plusDays(day - 1).toString();
    }

    private static String url(Req r, String name) {
        return name == null || name.isEmpty() ? "" : "http://" + r.host + "/images/" + name;
    }

    private static String str(Req r, String k) {
        String v = r.p.get(k);
        return v == null ? "" : v;
    }

    private static int num(Req r, String k) {
        return Integer.parseInt(str(r, k));
    }

    private static <T> List<T> page(List<T> rows, Req r) {
        int i = r.p.containsKey("i") ? num(r, "i") : 0;
        return new ArrayList<>(rows.subList(Math.min(i, rows.size()), Math.min(i + 10, rows.size())));
    }

    private static <T> List<T> filter(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static <T> T find(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).findFirst().orElse(null);
    }

    private static boolean in(int state, int... states) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal sum(List<Order> l, Function<Order, BigDecimal> f) {
        return l.stream().map(f).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return reply(0, "成功", data);
    }

    static Map<String, Object> fail(String msg) {
        return reply(2, msg, null);
    }
}
