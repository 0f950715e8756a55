// Stand-in for the site's API server, which can't be had here: the members, tokens, messages,
// interactions and photos it keeps in memory, and the work each /api endpoint does with them.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer.ApiException;

class SiteState {

    static final int SITE_ID = 1;
    static final int MALE = 1;
    static final int FEMALE = 2;

    // Interaction types, by the values of the app's InteractionType
    static final int VIEW = 1;
    static final int MESSAGE = 2;
    static final int FLIRT = 3;
    static final int FAVORITE = 4;
    static final int VOTE_YES = 5;
    static final int PHOTO_LIKE = 6;
    static final int PHOTO_COMMENT = 7;
    static final String[] TYPE_NAMES = {"Unknown", "View", "Message", "Flirt", "AddFavorite", "VoteYes", "PhotoLike", "PhotoComment"};
    /** CommunicationType value (Message, Flirt, PhotoLike, PhotoComment, YesToImInterested) -> interaction type. */
    static final int[] COMMUNICATION_TYPES = {MESSAGE, FLIRT, PHOTO_LIKE, PHOTO_COMMENT, VOTE_YES};
    static final String[] GENDER_NAMES = {"DefaultOrUnknown", "Male", "Female"};
    // A photo's ReviewedId, by the values MemberPhoto reads: a new upload waits for review
    static final int APPROVED = 1;
    static final int PENDING_REVIEW = 2;

    static final Pattern US_ZIP = Pattern.compile("^\\d{5}\\p{Punct}?\\s?(?:\\d{4})?$");
    static final Pattern CA_ZIP = Pattern.compile("^(?i)([A-Z]\\d[A-Z]\\s?\\d[A-Z]\\d)$");

    /** A few places for postal codes and coordinates: zip, city, state, country, lat, long. */
    static final Object[][] PLACES = {
            {"75025", "Plano", "TX", "US", 33.08, -96.73},
            {"75201", "Dallas", "TX", "US", 32.79, -96.80},
            {"10001", "New York", "NY", "US", 40.75, -73.99},
            {"90210", "Beverly Hills", "CA", "US", 34.09, -118.41},
            {"60601", "Chicago", "IL", "US", 41.89, -87.62},
            {"K1A 0B1", "Ottawa", "ON", "CA", 45.42, -75.70},
    };

    private final StubServer server;
    private final Map<String, Function<Call, JsonElement>> endpoints = new HashMap<>();

    private int nextMemberId = 1001;
    private long nextVisitorId = 1;
    private long nextInteractionId = 1;
    private int nextMediaId = 5001;
    private int nextOrderNumber = 70001;

    final Map<String, Member> members = new LinkedHashMap<>();          // by lower-case username
    private final Map<String, Member> byEncodedId = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final Map<String, String> sessionIds = new HashMap<>();         // by token
    private final Set<Long> visitors = new LinkedHashSet<>();
    private final List<Interaction> interactions = new ArrayList<>();
    private final Map<Integer, Photo> photos = new HashMap<>();
    private final Map<String, Member> uploadTickets = new HashMap<>();
    final List<JsonObject> impressions = new ArrayList<>();
    /** The place of the member last seen at each client address; a loopback address names none. */
    private final Map<InetAddress, Object[]> addressPlaces = new HashMap<>();
    /** Bodies received so far, by lower-case endpoint name. */
    final Map<String, List<JsonObject>> received = new HashMap<>();
    JsonObject promotion;

    SiteState(StubServer server) {
        this.server = server;
        // Session
        open("authorize", this::authorize);
        open("authenticate", this::authenticate);
        open("autologin", this::authenticate);
        open("renewtoken", c -> renewToken(c));
        member("expiretoken", c -> {
            tokens.remove(c.tokenValue);
            return new JsonObject();
        });
        open("AbTests", this::abTests);
        open("GetLocationByIp", c -> {
            if (!addressPlaces.containsKey(c.address)) {
                throw new ApiException(404, "No location found for this address.");
            }
            return obj("Location", place(addressPlaces.get(c.address)));
        });
        open("GetLocationByCoordinates", this::locationByCoordinates);
        open("devicetracking", c -> new JsonObject());
        open("event", c -> new JsonObject());
        // Registration
        open("ValidateUsername", this::validateUsername);
        open("ValidateEmail", c -> validation(checkEmail(c.str("Email"))));
        open("ValidatePassword", c -> validation(checkPassword(c.str("Username"), c.str("Password"))));
        open("ValidatePostalCode", this::validatePostalCode);
        open("CreateMember", this::createMember);
        // Profiles
        member("selfprofiledetail", c -> obj("Profile", profile(c.member, c.member, true),
                "Status", c.member.paid ? "PaidRenewal" : "Free", "AutoLoginDetail", obj("SessionId", sessionIds.get(c.tokenValue), "Token", c.member.autologin)));
        member("profiledetail", this::profileDetail);
        member("UpdateProfileDetail", this::updateProfile);
        member("memberCounts", this::memberCounts);
        member("BlockMember", c -> {
            c.member.blocked.add(c.other("MemberProfile").encodedId);
            return success();
        });
        member("ReportConcern", c -> {
            Member other = c.other("MemberProfile");
            if (c.bool("BlockMember")) {
                c.member.blocked.add(other.encodedId);
            }
            return success();
        });
        // Search
        member("DefaultSearchCriteria", this::defaultCriteria);
        member("Search", this::search);
        member("NewMembersInMyArea", this::newMembersInMyArea);
        member("ImInterested", this::imInterested);
        // Communication
        for (String name : new String[]{"SendMessage", "SendFlirt", "SendImInterested", "SendPhotoComment", "SendPhotoLike"}) {
            member(name, this::send);
        }
        member("MessageSummary", this::messageSummary);
        member("MessageDetail", this::messageDetail);
        member("MessageHistory", this::messageHistory);
        member("DeleteMessage", this::deleteMessages);
        member("GetInteractions", this::getInteractions);
        member("AddFavorite", c -> favorite(c, true));
        member("RemoveFavorite", c -> favorite(c, false));
        member("SafetyInfo", c -> obj("Acknowledged", c.member.safetyAcknowledged));
        member("SafetyAcknowledgement", c -> {
            c.member.safetyAcknowledged = true;
            return new JsonObject();
        });
        member("TodaysMatches", this::todaysMatches);
        member("UpdateTodaysMatches", this::updateTodaysMatches);
        // Photos
        member("UploadPhotoInformation", this::uploadPhotoInformation);
        member("EditPhoto", this::editPhoto);
        // Upgrade
        member("GetPromotions", c -> obj("Promotion", promotion, "ShowNotification", promotion != null));
        member("GetUpgradePackages", this::upgradePackages);
        member("UpgradeMember", this::upgradeMember);
        member("ValidateBilling", c -> obj("IsError", !c.member.paymentsAccepted));
        member("LogUpgradeImpression", c -> {
            impressions.add(c.body);
            return obj("ImpressionId", impressions.size());
        });
        member("SetOrderForImpression", c -> {
            impressions.add(c.body);
            return new JsonObject();
        });
        // Notifications
        member("RegisterDeviceForNotifications", c -> {
            c.member.devices.put(c.str("DeviceId"), c.str("NotificationsId"));
            return success();
        });
        member("DeviceNotificationHeartbeat", c -> {
            c.member.lastActive = System.currentTimeMillis();
            return obj("Registered", c.member.devices.containsValue(c.str("NotificationsId")));
        });
        member("expiredevicenotifications", c -> {
            c.member.devices.values().remove(c.str("NotificationsId"));
            return new JsonObject();
        });
    }

    // ------------------------------------------------------------------ dispatch

    /** An endpoint that needs only a context. */
    private void open(String name, Function<Call, JsonElement> endpoint) {
        endpoints.put("/api/" + name.toLowerCase(Locale.US), endpoint);
    }

    /** An endpoint that needs a member's token. */
    private void member(String name, Function<Call, JsonElement> endpoint) {
        open(name, c -> {
            if (c.member == null) {
                throw new ApiException(401, "Authorization has been denied for this request.");
            }
            return endpoint.apply(c);
        });
    }

    synchronized JsonElement call(String path, JsonObject body, InetAddress address) {
        Function<Call, JsonElement> endpoint = endpoints.get(path.toLowerCase(Locale.US));
        if (endpoint == null) {
            throw new ApiException(404, "No such endpoint: " + path);
        }
        received.computeIfAbsent(path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.US), k -> new ArrayList<>()).add(body);
        Call c = new Call(body, address);
        if (!path.equalsIgnoreCase("/api/authorize")) {
            JsonObject context = body.has("Context") && body.get("Context").isJsonObject() ? body.getAsJsonObject("Context") : null;
            if (context == null || !context.has("VisitorId") || !visitors.contains(context.get("VisitorId").getAsLong())) {
                throw new ApiException(401, "A valid Context is required.");
            }
        }
        if (body.has("Token") && body.get("Token").isJsonObject() && body.getAsJsonObject("Token").has("Value")) {
            c.tokenValue = body.getAsJsonObject("Token").get("Value").getAsString();
            c.member = tokens.get(c.tokenValue);
            if (c.member != null) {
                c.member.lastActive = System.currentTimeMillis();
                if (address != null && !address.isLoopbackAddress()) {
                    addressPlaces.put(address, c.member.place);
                }
            }
        }
        return endpoint.apply(c);
    }

    /** One request: its body, the client's address and the member its token names. */
    class Call {
        final JsonObject body;
        final InetAddress address;
        Member member;
        String tokenValue;

        Call(JsonObject body, InetAddress address) {
            this.body = body;
            this.address = address;
        }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int num(String key, int fallback) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        }

        boolean bool(String key) {
            JsonElement e = body.get(key);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }

        /** The member named by {EncodedMemberId} under key, or by EncodedMemberId itself. */
        Member other(String key) {
            JsonObject o = key == null ? body : body.getAsJsonObject(key);
            Member m = o == null || !o.has("EncodedMemberId") ? null : byEncodedId.get(o.get("EncodedMemberId").getAsString());
            if (m == null) {
                throw new ApiException(404, "Member not found.");
            }
            return m;
        }
    }

    // ------------------------------------------------------------------ session

    private JsonElement authorize(Call c) {
        JsonObject context = c.body.has("Context") ? c.body.getAsJsonObject("Context").deepCopy() : new JsonObject();
        long visitorId = nextVisitorId++;
        visitors.add(visitorId);
        context.addProperty("VisitorId", visitorId);
        context.addProperty("MachineId", UUID.randomUUID().toString());
        return obj("Context", context);
    }

    private JsonElement authenticate(Call c) {
        Member m = null;
        String autologin = c.str("Autologin");
        if (autologin != null) {
            for (Member candidate : members.values()) {
                if (candidate.autologin.equalsIgnoreCase(autologin)) {
                    m = candidate;
                }
            }
        } else {
            Member candidate = c.str("Username") == null ? null : members.get(c.str("Username").toLowerCase(Locale.US));
            if (candidate != null && candidate.password.equals(c.str("Password"))) {
                m = candidate;
            }
        }
        if (m == null) {
            throw new ApiException(403, "The username or password you entered is incorrect.");
        }
        return token(m);
    }

    private JsonElement renewToken(Call c) {
        if (c.member == null) {
            throw new ApiException(403, "The token can't be renewed.");
        }
        tokens.remove(c.tokenValue);
        return token(c.member);
    }

    private JsonObject token(Member m) {
        String value = UUID.randomUUID().toString().replace("-", "");
        tokens.put(value, m);
        sessionIds.put(value, UUID.randomUUID().toString());
        return obj("Token", obj("Value", value));
    }

    /** Each test splits visitors in two cohorts by visitor id. */
    private JsonElement abTests(Call c) {
        long visitorId = c.body.getAsJsonObject("Context").get("VisitorId").getAsLong();
        JsonArray cohorts = new JsonArray();
        cohorts.add(obj("TestName", "Android Weekly RateCard (PMWEB-1280)", "CohortType", visitorId % 2));
        return obj("ActiveCohorts", cohorts);
    }

    private JsonElement locationByCoordinates(Call c) {
        double lat = c.body.get("Lat").getAsDouble();
        double lon = c.body.get("Long").getAsDouble();
        Object[] best = PLACES[0];
        for (Object[] p : PLACES) {
            if (distance(p, lat, lon) < distance(best, lat, lon)) {
                best = p;
            }
        }
        return obj("Location", place(best));
    }

    private static double distance(Object[] place, double lat, double lon) {
        return Math.hypot((Double) place[4] - lat, (Double) place[5] - lon);
    }

    private static JsonObject place(Object[] p) {
        return obj("ZipCode", p[0], "City", p[1], "StateProvince", p[2], "CountryCode", p[3]);
    }

    private static Object[] placeFor(String zip) {
        for (Object[] p : PLACES) {
            if (((String) p[0]).equalsIgnoreCase(zip == null ? "" : zip.trim())) {
                return p;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ registration

    private String checkUsername(String username) {
        if (username == null || username.trim().length() < 4 || username.length() > 16) {
            return "Username must be 4 to 16 characters.";
        }
        if (!username.matches("^[A-Za-z0-9_]*$")) {
            return "Username may contain only letters, digits and underscores.";
        }
        if (members.containsKey(username.toLowerCase(Locale.US))) {
            return "That username is already taken.";
        }
        return null;
    }

    private String checkEmail(String email) {
        if (email == null || !email.matches("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$")) {
            return "Please enter a valid email address.";
        }
        for (Member m : members.values()) {
            if (m.email.equalsIgnoreCase(email)) {
                return "That email address is already registered.";
            }
        }
        return null;
    }

    private String checkPassword(String username, String password) {
        if (password == null || password.length() < 4 || password.length() > 16) {
            return "Password must be 4 to 16 characters.";
        }
        if (!password.matches("^[a-z0-9]*$")) {
            return "Password may contain only lower-case letters and digits.";
        }
        if (username != null && username.length() >= 4 && password.contains(username.toLowerCase(Locale.US))) {
            return "The requested password cannot contain username";
        }
        return null;
    }

    private JsonObject validation(String error) {
        return obj("IsValid", error == null, "Message", error);
    }

    private JsonElement validateUsername(Call c) {
        String username = c.str("Username");
        JsonObject result = validation(checkUsername(username));
        if (username != null && members.containsKey(username.toLowerCase(Locale.US))) {
            JsonArray suggestions = new JsonArray();
            for (int n = 1; suggestions.size() < 3; n++) {
                String s = (username.length() > 13 ? username.substring(0, 13) : username) + n;
                if (!members.containsKey(s.toLowerCase(Locale.US))) {
                    suggestions.add(s);
                }
            }
            result.add("Suggestions", suggestions);
        }
        return result;
    }

    private JsonElement validatePostalCode(Call c) {
        String zip = c.str("PostalCode");
        boolean valid = zip != null && (US_ZIP.matcher(zip).matches() || CA_ZIP.matcher(zip).matches());
        return obj("IsValid", valid, "CountryCode", valid && CA_ZIP.matcher(zip).matches() ? "CA" : "US");
    }

    private JsonElement createMember(Call c) {
        String error = checkUsername(c.str("Username"));
        if (error == null) {
            error = checkPassword(c.str("Username"), c.str("Password"));
        }
        if (error == null) {
            error = checkEmail(c.str("EmailAddress"));
        }
        String zip = c.str("ZipCode");
        if (error == null && (zip == null || !(US_ZIP.matcher(zip).matches() || CA_ZIP.matcher(zip).matches()))) {
            error = "Invalid Postal Code.";
        }
        Calendar born = birthdate(c.str("Birthdate"));
        int age = born == null ? 0 : ageOf(born);
        if (error == null && age < 18) {
            error = "You must be 18 or older to join.";
        }
        if (error != null) {
            return obj("Success", false, "Message", error);
        }
        Member m = addMember(c.str("Username"), c.str("Password"), c.str("EmailAddress"),
                gender(c.body.get("Gender")), gender(c.body.get("GenderSeeking")), age, zip);
        m.birthdate = born.getTimeInMillis();
        JsonObject result = token(m);
        result.addProperty("Success", true);
        result.addProperty("MemberId", m.id);
        result.addProperty("SiteId", SITE_ID);
        return result;
    }

    /** A gender sent as its value or, in a whole serialized request, by its name. */
    private static int gender(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            return e.getAsInt();
        }
        return Math.max(0, java.util.Arrays.asList(GENDER_NAMES).indexOf(e.getAsString()));
    }

    /** A birthdate as Gson writes a Date ("Jan 2, 1990 12:00:00 AM") or an ISO date; null if none. */
    private static Calendar birthdate(String birthdate) {
        if (birthdate == null) {
            return null;
        }
        for (String format : new String[]{"MMM d, yyyy h:mm:ss a", "MMM d, yyyy, h:mm:ss a", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            try {
                Calendar born = Calendar.getInstance();
                born.setTime(new SimpleDateFormat(format, Locale.US).parse(birthdate));
                return born;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static int ageOf(Calendar born) {
        int age = Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR);
        Calendar birthday = (Calendar) born.clone();
        birthday.add(Calendar.YEAR, age);
        return birthday.after(Calendar.getInstance()) ? age - 1 : age;
    }

    synchronized Member addMember(String username, String password, String email, int gender, int seeking, int age, String zip) {
        if (members.containsKey(username.toLowerCase(Locale.US))) {
            throw new IllegalArgumentException("Username taken: " + username);
        }
        Member m = new Member();
        m.id = nextMemberId++;
        m.encodedId = "M" + Integer.toString(m.id * 7919, 36).toUpperCase(Locale.US);
        m.autologin = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        m.username = username;
        m.password = password;
        m.email = email == null ? "" : email;
        m.gender = gender;
        m.seeking = seeking;
        m.age = age;
        // born age years and a day ago, so that an age alone makes no birthday today
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -age);
        born.add(Calendar.DATE, -1);
        m.birthdate = born.getTimeInMillis();
        Object[] p = placeFor(zip);
        m.place = p != null ? p : new Object[]{zip, "", "", CA_ZIP.matcher(zip == null ? "" : zip).matches() ? "CA" : "US", 0.0, 0.0};
        m.created = System.currentTimeMillis();
        members.put(username.toLowerCase(Locale.US), m);
        byEncodedId.put(m.encodedId, m);
        return m;
    }

    synchronized Member member(String username) {
        Member m = members.get(username.toLowerCase(Locale.US));
        if (m == null) {
            throw new IllegalArgumentException("No member " + username);
        }
        return m;
    }

    /** Members to meet when the server runs by itself. */
    void seedDemo() {
        addMember("demo", "secret1", "demo@example.com", MALE, FEMALE, 35, "75025");
        String[] names = {"sunny_day", "ann_marie", "kate77", "lisa_tx", "maria_d", "jenny_b", "paula33", "rose_m"};
        for (int i = 0; i < names.length; i++) {
            addMember(names[i], "pass" + i + "word", names[i] + "@example.com", FEMALE, MALE, 26 + i * 3,
                    (String) PLACES[i % 3][0]);
        }
    }

    // ------------------------------------------------------------------ profiles

    private JsonElement profileDetail(Call c) {
        Member other = c.str("EncodedMemberId") == null ? null : byEncodedId.get(c.str("EncodedMemberId"));
        // A member the viewer may not see (blocked either way, unknown): an empty profile, which the app shows as unavailable
        if (other == null || other.blocked.contains(c.member.encodedId) || c.member.blocked.contains(other.encodedId)) {
            return obj("Profile", obj("Age", 0));
        }
        if (!"true".equalsIgnoreCase(c.str("NoTrack")) && other != c.member) {
            interactions.add(new Interaction(VIEW, c.member, other));
        }
        return obj("Profile", profile(other, c.member, !"Basics".equals(c.str("DetailLevel"))));
    }

    /** Answers come as [{Category, Questions: [{Text, Responses: [{Text}]}]}]. */
    private JsonElement updateProfile(Call c) {
        JsonElement groups = c.body.get("ProfileQuestions");
        if (groups != null && groups.isJsonArray()) {
            for (JsonElement g : groups.getAsJsonArray()) {
                String category = g.getAsJsonObject().has("Category") ? g.getAsJsonObject().get("Category").getAsString() : "";
                for (JsonElement q : g.getAsJsonObject().getAsJsonArray("Questions")) {
                    JsonObject question = q.getAsJsonObject();
                    JsonArray responses = question.getAsJsonArray("Responses");
                    String answer = responses == null || responses.size() == 0 ? ""
                            : responses.get(0).getAsJsonObject().get("Text").getAsString();
                    c.member.answers.put(question.get("Text").getAsString(), new String[]{category, answer});
                }
            }
        }
        return new JsonObject();
    }

    /** A member as the viewer sees it (or as itself). */
    JsonObject profile(Member m, Member viewer, boolean full) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(m.birthdate);
        Calendar today = Calendar.getInstance();
        boolean flirted = false;
        for (Interaction i : interactions) {
            flirted |= i.birthdayFlirt && i.from == viewer && i.to == m;
        }
        JsonObject p = obj("EncodedMemberId", m.encodedId, "SiteId", SITE_ID, "Username", m.username, "Age", m.age,
                "Birthdate", iso(m.birthdate), "Gender", GENDER_NAMES[m.gender], "SeekingGender", GENDER_NAMES[m.seeking],
                "ShowBirthdayFlirt", born.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                        && born.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH), "BirthdayFlirtSent", flirted,
                "MemberStatus", m.paid ? "PaidRenewal" : "Free", "Location", place(m.place),
                "Online", System.currentTimeMillis() - m.lastActive < 15 * 60 * 1000L,
                "MessageReadConfirmation", m.addOns.contains("MRC"), "MessageHighlight", m.addOns.contains("PM"),
                "ProfileHighlight", m.addOns.contains("PP"));
        List<Photo> own = photosOf(m);
        p.add("PrimaryPhoto", own.isEmpty() ? obj("IsMissingPhoto", true, "SiteId", SITE_ID) : photo(own.get(0), viewer));
        JsonArray secondary = new JsonArray();
        for (int i = 1; i < own.size(); i++) {
            secondary.add(photo(own.get(i), viewer));
        }
        p.add("SecondaryPhotos", secondary);
        p.addProperty("SecondaryPhotoCount", secondary.size());
        boolean favorite = viewer.favorites.contains(m.encodedId);
        p.addProperty("Favorite", !favorite ? "None" : m.favorites.contains(viewer.encodedId) ? "Mutual" : "Favorite");
        if (full) {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> a : m.answers.entrySet()) {
                JsonArray responses = new JsonArray();
                responses.add(obj("Text", a.getValue()[1]));
                groups.computeIfAbsent(a.getValue()[0], k -> new JsonArray()).add(obj("Text", a.getKey(), "Responses", responses));
            }
            JsonArray questions = new JsonArray();
            groups.forEach((category, list) -> questions.add(obj("Category", category, "Questions", list)));
            p.add("ProfileQuestions", questions);
        }
        return p;
    }

    private JsonObject photo(Photo ph, Member viewer) {
        Interaction like = null;
        for (Interaction i : interactions) {
            like = i.type == PHOTO_LIKE && i.from == viewer && i.mediaId == ph.mediaId ? i : like;
        }
        return obj("MediaId", ph.mediaId, "MemberId", ph.owner.id, "ReviewedId", ph.approved ? APPROVED : PENDING_REVIEW,
                "Caption", ph.caption, "IsPrimary", ph.primary, "IsMissingPhoto", false,
                "RootUrl", "//" + server.getHost() + "/media/", "Full", ph.mediaId + ".jpg", "Small", ph.mediaId + ".jpg",
                "Thumb", ph.mediaId + ".jpg", "SiteId", SITE_ID, "IsLiked", like != null, "LikeId", like == null ? 0 : like.id);
    }

    private List<Photo> photosOf(Member m) {
        List<Photo> list = new ArrayList<>();
        for (Photo ph : photos.values()) {
            if (ph.owner == m) {
                list.add(ph);
            }
        }
        list.sort(Comparator.comparing((Photo ph) -> !ph.primary).thenComparing(ph -> ph.mediaId));
        return list;
    }

    private JsonElement memberCounts(Call c) {
        Member m = c.member;
        JsonArray counts = new JsonArray();
        counts.add(count("Inbox", null, m, i -> i.to == m && (i.type == MESSAGE || i.type == FLIRT) && !i.deletedBy.contains(m)));
        counts.add(count(null, "Views", m, i -> i.to == m && i.type == VIEW));
        counts.add(count(null, "Favorites", m, i -> i.to == m && i.type == FAVORITE));
        counts.add(count(null, "TodaysMatchesYeses", m, i -> i.to == m && i.type == VOTE_YES));
        int pending = 0;
        for (Member other : todaysMatchesOf(m)) {
            pending += m.votes.containsKey(other.encodedId) ? 0 : 1;
        }
        counts.add(obj("CountType", "TodaysMatchesPendingAction", "NewCount", pending, "TotalCount", pending));
        return obj("Counts", counts);
    }

    private JsonObject count(String group, String type, Member m, java.util.function.Predicate<Interaction> filter) {
        int total = 0;
        int fresh = 0;
        for (Interaction i : interactions) {
            if (filter.test(i) && !m.blocked.contains(i.from.encodedId)) {
                total++;
                fresh += i.read ? 0 : 1;
            }
        }
        return obj("CountGroupType", group, "CountType", type, "NewCount", fresh, "TotalCount", total);
    }

    // ------------------------------------------------------------------ search

    private JsonElement defaultCriteria(Call c) {
        Member m = c.member;
        return obj("DefaultSearchRequest", obj("Criteria", new JsonArray(), "Gender", GENDER_NAMES[m.seeking],
                "MinimumAge", Math.max(18, m.age - 10), "MaximumAge", m.age + 10, "Page", 1, "PageSize", 20,
                "PhotosOnly", false, "ZipCode", m.place[0], "CountryCode", m.place[3], "StateCode", m.place[2],
                "SearchSortType", "Default"));
    }

    /** Members the searcher may see: not itself, not blocked either way. */
    private List<Member> candidates(Member searcher) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) {
            if (m != searcher && !searcher.blocked.contains(m.encodedId) && !m.blocked.contains(searcher.encodedId)) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonElement search(Call c) {
        // no gender (0), as the search options send it: the one the searcher seeks
        int gender = c.num("Gender", 0) != 0 ? c.num("Gender", 0) : c.member.seeking;
        int min = c.num("MinimumAge", 18);
        int max = c.num("MaximumAge", 120);
        boolean photosOnly = c.bool("PhotosOnly");
        String country = c.str("CountryCode");
        List<Member> found = new ArrayList<>();
        for (Member m : candidates(c.member)) {
            if ((gender == 0 || m.gender == gender) && m.age >= min && m.age <= max
                    && (!photosOnly || !photosOf(m).isEmpty())
                    && (country == null || country.equalsIgnoreCase((String) m.place[3]))
                    && matchesCriteria(m, c.body.get("Criteria"))) {
                found.add(m);
            }
        }
        switch (c.num("SearchSortType", 0)) {
            case 2: // activity
                found.sort(Comparator.comparingLong((Member m) -> -m.lastActive));
                break;
            case 3: // new members
                found.sort(Comparator.comparingLong((Member m) -> -m.created));
                break;
            case 4: // online first
                found.sort(Comparator.comparing((Member m) -> System.currentTimeMillis() - m.lastActive >= 15 * 60 * 1000L));
                break;
            default:
                nearestFirst(found, c.str("ZipCode"), c.str("StateCode"));
        }
        return page(found, c.member, c.num("Page", 1), c.num("PageSize", 50), c.str("CacheKey"));
    }

    /** By distance: the same zip, then the same state (the zip's own where the server knows it). */
    private static void nearestFirst(List<Member> found, String zip, String state) {
        Object[] near = placeFor(zip);
        String st = near != null ? (String) near[2] : state;
        found.sort(Comparator.comparingInt((Member m) -> (m.place[0].equals(zip) ? 0 : 2) + (m.place[2].equals(st) ? 0 : 1)));
    }

    /** Criteria [{Name, Value}]: for each name the member's answer must be one of its values. */
    private boolean matchesCriteria(Member m, JsonElement criteria) {
        if (criteria == null || !criteria.isJsonArray()) {
            return true;
        }
        Map<String, Set<String>> wanted = new HashMap<>();
        for (JsonElement e : criteria.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Name") && o.has("Value")) {
                wanted.computeIfAbsent(o.get("Name").getAsString(), k -> new LinkedHashSet<>()).add(o.get("Value").getAsString().toLowerCase(Locale.US));
            }
        }
        for (Map.Entry<String, Set<String>> w : wanted.entrySet()) {
            String[] answer = m.answers.get(w.getKey());
            if (answer != null && !w.getValue().contains(answer[1].toLowerCase(Locale.US))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject page(List<Member> found, Member viewer, int page, int pageSize, String cacheKey) {
        JsonArray profiles = new JsonArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
            profiles.add(profile(found.get(i), viewer, false));
        }
        return obj("Members", profiles, "TotalResults", found.size(),
                "CacheKey", cacheKey != null ? cacheKey : UUID.randomUUID().toString());
    }

    private JsonElement newMembersInMyArea(Call c) {
        List<Member> found = new ArrayList<>();
        for (Member m : candidates(c.member)) {
            if ((c.member.seeking == 0 || m.gender == c.member.seeking) && m.place[2].equals(c.member.place[2])) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong((Member m) -> -m.created));
        int max = c.num("MaxNumberOfResults", 20);
        return page(found.subList(0, Math.min(max, found.size())), c.member, c.num("Page", 1), c.num("PageSize", 20), null);
    }

    private JsonElement imInterested(Call c) {
        int gender = c.num("Gender", 0);
        List<Member> found = new ArrayList<>();
        for (Member m : candidates(c.member)) {
            boolean answered = false;
            for (Interaction i : interactions) {
                answered |= i.from == c.member && i.to == m && i.type == VOTE_YES;
            }
            if (!answered && (gender == 0 || m.gender == gender)
                    && m.age >= c.num("MinimumAge", 18) && m.age <= c.num("MaximumAge", 120)) {
                found.add(m);
            }
        }
        nearestFirst(found, c.str("ZipCode"), c.str("StateCode"));
        return page(found, c.member, 1, c.num("PageSize", 100), null);
    }

    // ------------------------------------------------------------------ communication

    private JsonElement send(Call c) {
        Member to = c.other("Recipient");
        if (to.blocked.contains(c.member.encodedId)) {
            return obj("Success", false, "IsError", true);
        }
        Interaction i = new Interaction(COMMUNICATION_TYPES[c.num("CommunicationType", 0)], c.member, to);
        i.text = c.str("Text");
        i.subject = c.str("Subject");
        i.mediaId = c.num("MediaId", 0);
        i.birthdayFlirt = "BirthdayFeature".equals(c.str("Feature"));
        interactions.add(i);
        if (c.num("ReplyToMessageId", 0) != 0) {
            find(c.num("ReplyToMessageId", 0), c.member).replied = true;
        }
        return obj("Success", true);
    }

    /** Folders: Inbox(0) all received, Messages(1), Flirts(2), Sent(3), Trash(4), Drafts(5). */
    private List<Interaction> folder(Member m, int folder, int grouping) {
        List<Interaction> list = new ArrayList<>();
        for (Interaction i : interactions) {
            boolean received = i.to == m && !m.blocked.contains(i.from.encodedId);
            boolean kind = grouping == 1 ? i.type == FLIRT
                    : grouping == 2 ? i.type == PHOTO_LIKE || i.type == PHOTO_COMMENT
                    : i.type == MESSAGE || i.type == FLIRT || i.type == PHOTO_COMMENT;
            boolean in;
            switch (folder) {
                case 1: in = received && i.type == MESSAGE; break;
                case 2: in = received && i.type == FLIRT; break;
                case 3: in = i.from == m; break;
                case 4: in = (received || i.from == m) && i.deletedBy.contains(m); break;
                case 5: in = false; break;
                default: in = received;
            }
            if (in && kind && (folder == 4 || !i.deletedBy.contains(m))) {
                list.add(i);
            }
        }
        return list;
    }

    private JsonElement messageSummary(Call c) {
        Member m = c.member;
        List<Interaction> list = folder(m, c.num("Folder", 0), c.num("Grouping", 0));
        // Ascending (0) or descending (1) by: needs a reply, unread, username, last active; else date sent
        Comparator<Interaction> order;
        switch (c.num("SortType", 0)) {
            case 1: order = Comparator.comparing((Interaction i) -> !i.replied && i.from != m); break;
            case 2: order = Comparator.comparing((Interaction i) -> !i.read); break;
            case 3: order = Comparator.comparing((Interaction i) -> other(i, m).username.toLowerCase(Locale.US)); break;
            case 5: order = Comparator.comparingLong((Interaction i) -> other(i, m).lastActive); break;
            default: order = Comparator.comparingLong((Interaction i) -> i.time);
        }
        order = order.thenComparingLong(i -> i.id);
        list.sort(c.num("SortDirection", 1) == 1 ? order.reversed() : order);
        int page = Math.max(1, c.num("Page", 1));
        int pageSize = c.num("PageSize", 20);
        JsonArray messages = new JsonArray();
        for (int n = (page - 1) * pageSize; n < Math.min(list.size(), page * pageSize); n++) {
            messages.add(interaction(list.get(n), m, false));
        }
        return obj("Messages", messages, "TotalResults", list.size());
    }

    private static Member other(Interaction i, Member m) {
        return i.from == m ? i.to : i.from;
    }

    private JsonElement messageDetail(Call c) {
        Interaction i = find(c.num("MessageId", 0), c.member);
        if (i.to == c.member) {
            i.read = true;
        }
        return obj("Message", interaction(i, c.member, true));
    }

    private JsonElement messageHistory(Call c) {
        Member other = c.other(null);
        JsonArray messages = new JsonArray();
        for (Interaction i : interactions) {
            boolean between = (i.from == c.member && i.to == other) || (i.from == other && i.to == c.member);
            if (between && (i.type == MESSAGE || i.type == FLIRT) && !i.deletedBy.contains(c.member)) {
                messages.add(interaction(i, c.member, true));
            }
        }
        return obj("Messages", messages);
    }

    private JsonElement deleteMessages(Call c) {
        if (c.body.has("MessageIds")) {
            for (JsonElement id : c.body.getAsJsonArray("MessageIds")) {
                find(id.getAsLong(), c.member).deletedBy.add(c.member);
            }
        }
        return new JsonObject();
    }

    private Interaction find(long id, Member m) {
        for (Interaction i : interactions) {
            if (i.id == id && (i.from == m || i.to == m)) {
                return i;
            }
        }
        throw new ApiException(404, "Message not found.");
    }

    /** An interaction as the member sees it: the other member, direction, and the text when asked. */
    private JsonObject interaction(Interaction i, Member m, boolean withText) {
        JsonObject o = obj("Id", i.id, "Type", TYPE_NAMES[i.type], "Direction", i.from == m ? "Outbound" : "Inbound",
                "OtherMemberProfile", profile(other(i, m), m, false), "SentDate", iso(i.time), "Read", i.read,
                "Highlight", i.from.paid && i.type == MESSAGE, "Subject", i.subject);
        if (withText) {
            o.addProperty("Text", i.text);
        }
        Photo ph = photos.get(i.mediaId);
        if (ph != null) {
            o.add("MemberPhoto", photo(ph, m));
        }
        return o;
    }

    private JsonElement getInteractions(Call c) {
        boolean outbound = c.num("Direction", 0) == 1;
        int type = c.num("Type", VIEW);
        List<Interaction> list = new ArrayList<>();
        for (int n = interactions.size() - 1; n >= 0; n--) {
            Interaction i = interactions.get(n);
            if (i.type == type && (outbound ? i.from == c.member : i.to == c.member)
                    && !c.member.blocked.contains(other(i, c.member).encodedId)) {
                list.add(i);
            }
        }
        int page = Math.max(1, c.num("Page", 1));
        int pageSize = c.num("PageSize", 20);
        JsonArray out = new JsonArray();
        for (int n = (page - 1) * pageSize; n < Math.min(list.size(), page * pageSize); n++) {
            Interaction i = list.get(n);
            out.add(interaction(i, c.member, false));
            if (i.to == c.member) {
                i.read = true;
            }
        }
        return obj("Interactions", out);
    }

    private JsonElement favorite(Call c, boolean add) {
        Member other = c.other("Member");
        if (add && c.member.favorites.add(other.encodedId)) {
            interactions.add(new Interaction(FAVORITE, c.member, other));
        } else if (!add && c.member.favorites.remove(other.encodedId)) {
            interactions.removeIf(i -> i.type == FAVORITE && i.from == c.member && i.to == other);
        }
        boolean mine = c.member.favorites.contains(other.encodedId);
        return obj("FavoriteStatus", !mine ? "None" : other.favorites.contains(c.member.encodedId) ? "Mutual" : "Favorite");
    }

    // ------------------------------------------------------------------ today's matches

    /** Up to five members the member seeks, in a fixed order. */
    private List<Member> todaysMatchesOf(Member m) {
        List<Member> list = new ArrayList<>();
        for (Member other : candidates(m)) {
            if ((m.seeking == 0 || other.gender == m.seeking) && list.size() < 5) {
                list.add(other);
            }
        }
        return list;
    }

    private JsonElement todaysMatches(Call c) {
        JsonArray matches = new JsonArray();
        for (Member other : todaysMatchesOf(c.member)) {
            Integer vote = c.member.votes.get(other.encodedId);
            matches.add(obj("DisplayOrder", matches.size() + 1, "EncodedMemberId", other.encodedId,
                    "PreviousMatchAction", vote == null ? "Unknown" : vote == 1 ? "Yes" : "No"));
        }
        return obj("Matches", matches);
    }

    private JsonElement updateTodaysMatches(Call c) {
        Member other = c.other(null);
        int action = c.num("MatchAction", 0);
        c.member.votes.put(other.encodedId, action);
        if (action == 1) {
            interactions.add(new Interaction(VOTE_YES, c.member, other));
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ photos

    private JsonElement uploadPhotoInformation(Call c) {
        String ticket = UUID.randomUUID().toString();
        uploadTickets.put(ticket, c.member);
        return obj("UploadUrl", "http://" + server.getHost() + "/media/upload?ticket=" + ticket);
    }

    /** The media server's multipart upload; answers in its plain-text form. */
    synchronized String mediaUpload(String ticket, byte[] body, String contentType) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Member owner = uploadTickets.get(ticket);
        if (!boundary.find() || owner == null) {
            return "Status: Error ErrorCode=InvalidUpload'";
        }
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        int end = text.indexOf("\r\n--" + boundary.group(1), start);
        if (text.indexOf("filename=") < 0 || start < 0 || end < 0 || end - start - 4 <= 0) {
            return "Status: Error ErrorCode=EmptyFile'";
        }
        uploadTickets.remove(ticket);
        Photo ph = new Photo();
        ph.mediaId = nextMediaId++;
        ph.owner = owner;
        ph.bytes = java.util.Arrays.copyOfRange(body, start + 4, end);
        ph.primary = photosOf(owner).isEmpty();
        photos.put(ph.mediaId, ph);
        return "Status: Success MediaId=" + ph.mediaId + "'";
    }

    synchronized void approvePhotos(Member m) {
        for (Photo ph : photosOf(m)) {
            ph.approved = true;
        }
    }

    synchronized byte[] photoBytes(String name) {
        try {
            Photo ph = photos.get(Integer.parseInt(name.replace(".jpg", "")));
            return ph == null ? null : ph.bytes;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonElement editPhoto(Call c) {
        Photo ph = photos.get(c.num("MediaId", 0));
        if (ph == null || ph.owner != c.member) {
            throw new ApiException(404, "Photo not found.");
        }
        if (c.bool("CaptionChanged")) {
            ph.caption = c.str("Caption");
        }
        if (c.bool("MakePrimaryPhoto")) {
            for (Photo other : photosOf(c.member)) {
                other.primary = other == ph;
            }
        }
        if (c.bool("DeletePhoto")) {
            photos.remove(ph.mediaId);
            List<Photo> left = photosOf(c.member);
            if (ph.primary && !left.isEmpty()) {
                left.get(0).primary = true;
            }
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ upgrade

    /** Months and price in cents of the packages; the last one is offered as the upsell of the first. */
    static final int[][] PACKAGES = {{1, 3499}, {3, 7497}, {6, 11994}};
    /** Add-ons (one month, ADD_ON_PRICE cents): codes as UpgradePremiumFeatureFragment reads them, and names. */
    static final String[] ADD_ON_CODES = {"MRC", "PM", "PP"};
    static final String[] ADD_ON_NAMES = {"Message Read Confirmation", "Message Highlight", "Profile Highlight"};
    static final int ADD_ON_PRICE = 999;

    /** The add-on a requested PackageType (UpgradePackageType name) asks for; -1 for the primary packages. */
    private static int addOn(String packageType) {
        switch (packageType == null ? "" : packageType) {
            case "MessageReadConfirmation":
            case "MRC":
                return 0;
            case "MessageHighlight":
                return 1;
            case "ProfileHighlight":
                return 2;
            default:
                return -1;
        }
    }

    private static JsonObject upgradePackage(int id, String type, String description, int months, int cents, int order, boolean upsell) {
        JsonArray details = new JsonArray();
        details.add(obj("PackageId", id, "PackagePriceId", id + 100, "PackageTermPrice", cents / 100.0,
                "CurrentTermPrice", cents / 100.0, "PackageTermValue", months, "PackageTermBillingType", 2,
                "PackageTermStep", months, "SavingsOverOneMonth", (PACKAGES[0][1] * months - cents) / 100.0));
        return obj("Product", String.valueOf(id), "PackageId", id, "PackageTypeDescription", type,
                "PackageDescription", description, "BaseTitle", "Premium", "DisplayOrder", order, "PackageDetails", details,
                "IsOneMonth", months == 1, "PackageMonthlyTermLength", months, "ShowInRateCard", true, "IsUpsellPackage", upsell);
    }

    private JsonElement upgradePackages(Call c) {
        JsonArray packages = new JsonArray();
        int addOn = addOn(c.str("PackageType"));
        if (addOn >= 0) {
            packages.add(upgradePackage(300 + addOn, ADD_ON_CODES[addOn], ADD_ON_NAMES[addOn], 1, ADD_ON_PRICE, 1, false));
        } else {
            for (int n = 0; n < PACKAGES.length; n++) {
                int months = PACKAGES[n][0];
                packages.add(upgradePackage(100 + n, "PrimaryPackage", months + (months > 1 ? " Months" : " Month"),
                        months, PACKAGES[n][1], n + 1, n == PACKAGES.length - 1));
            }
        }
        return obj("UpgradePackages", packages, "UpgradeDetails", obj("ChargeServiceFee", false, "ChargeSalesTax", false, "SalesTaxRate", 0),
                "LastPayment", c.member.lastPayment);
    }

    /**
     * An unknown Product is an error. Declines unless a test has called acceptPayments for the member;
     * one-click also needs an earlier accepted card. A package makes the member paid, an add-on
     * (300 + index) adds that add-on; each order has its own number.
     */
    private JsonElement upgradeMember(Call c) {
        Member m = c.member;
        String requested = c.str("Product");
        int product = requested != null && requested.matches("\\d{3}") ? Integer.parseInt(requested) : 0;
        boolean addOn = product >= 300 && product < 300 + ADD_ON_CODES.length;
        if (!addOn && (product < 100 || product >= 100 + PACKAGES.length)) {
            return obj("IsError", true, "Upgraded", false);
        }
        boolean oneClick = c.bool("AttemptOneClickPurchase");
        if (!m.paymentsAccepted || (oneClick && m.lastPayment == null)) {
            return obj("Upgraded", false, "DeclineMessage", "Your payment was declined.");
        }
        int cents;
        String description;
        if (addOn) {
            m.addOns.add(ADD_ON_CODES[product - 300]);
            cents = ADD_ON_PRICE;
            description = "1 month " + ADD_ON_NAMES[product - 300];
        } else {
            int n = product - 100;
            m.paid = true;
            cents = PACKAGES[n][1];
            description = PACKAGES[n][0] + " month membership";
        }
        if (!oneClick) {
            String card = c.str("CreditCardNumber") == null ? "" : c.str("CreditCardNumber");
            m.lastPayment = obj("BillingName", c.str("CardholderName"), "AccountNumber", card.replaceAll(".(?=.{4})", "*"),
                    "ExpirationDate", String.format(Locale.US, "%02d/%d", c.num("ExpirationMonth", 0), c.num("ExpirationYear", 0)),
                    "CreditCardType", card.startsWith("4") ? "VISA" : card.matches("^(5[1-5]|2[2-7]).*") ? "MC"
                            : card.matches("^3[47].*") ? "AMEX" : card.startsWith("6") ? "DISC" : "NONE");
        }
        double total = cents / 100.0;
        int order = nextOrderNumber++;
        return obj("Upgraded", true, "ReceiptDetails", obj("OrderNumber", order, "OrderTotal", total,
                "OrderTotalWithSalesTax", total, "SalesTaxAmount", 0, "ReferenceNumber", "R" + order,
                "Description", description, "PaymentType", "CreditCard", "PaymentDate", iso(System.currentTimeMillis())));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject success() {
        return obj("Success", true);
    }

    /** An object from key, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time)) + "Z";
    }

    static class Member {
        int id;
        String encodedId;
        String autologin;
        String username;
        String password;
        String email;
        int gender;
        int seeking;
        int age;
        long birthdate;
        Object[] place;
        long created;
        long lastActive;
        boolean paid;
        boolean paymentsAccepted;
        boolean safetyAcknowledged;
        /** The card of the last accepted payment, as LastPayment answers it for one-click (null: none). */
        JsonObject lastPayment;
        /** Add-ons bought, by their PackageTypeDescription code (MRC, PM, PP). */
        final Set<String> addOns = new LinkedHashSet<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        final Map<String, Integer> votes = new HashMap<>();
        final Map<String, String> devices = new HashMap<>();
        final Map<String, String[]> answers = new LinkedHashMap<>();   // question -> {category, response}
    }

    class Interaction {
        final long id = nextInteractionId++;
        final long time = System.currentTimeMillis();
        final int type;
        final Member from;
        final Member to;
        String text;
        String subject;
        int mediaId;
        boolean read;
        boolean replied;
        boolean birthdayFlirt;
        final Set<Member> deletedBy = new LinkedHashSet<>();

        Interaction(int type, Member from, Member to) {
            this.type = type;
            this.from = from;
            this.to = to;
        }
    }

    static class Photo {
        int mediaId;
        Member owner;
        byte[] bytes;
        String caption;
        boolean primary;
        boolean approved;
    }
}
