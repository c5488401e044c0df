/*
 * Stand-in cloud server (not part of the app), see CloudServer: the IR blaster's appliances (0x1531 list, 0x1532 add,
 * 0x1533 add with a learned code set, 0x1534 rename, 0x1535 new code set, 0x1536 delete), kept per account and
 * blaster, and a small infrared code library of its own (IRAPI api/InfraredBusinessService/...): two made-up brands
 * for each appliance type, two code sets for each, whose codes are made-up text; GetInfraredCodeSetDetailInfo also
 * serves the code sets the app uploaded. One-key match takes a learned waveform and answers the brand's code sets.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;
import standin.Frames;
import standin.Frames.Frame;

final class CloudInfrared extends CloudPart {
    private static final String API = "api/InfraredBusinessService/";
    private static final String[] BRANDS = {"Aldera", "Brisk"};
    private static final String[] TV_KEYS = {"power", "poweroff", "up", "down", "left", "right", "ok", "menu", "mute",
            "back", "vol+", "vol-", "ch+", "ch-", "sleep", "favourite", "recall", "track", "audio_model",
            "tv_normal/radio", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "--/-"};
    /** The keys the fan screens send (appliance type 6). */
    private static final String[] FAN_KEYS = {"power", "poweroff", "fanspeed1", "fanspeed2", "fanspeed3", "fanspeed4",
            "fanspeed5", "fanspeed", "fanspeed+", "fanspeed-", "boost", "sleep", "mode", "oscillation"};
    private static final String[] AC_MODES = {"a", "r", "h", "d", "w"};

    /** One appliance as the app sends it. */
    static final class Appliance {
        int id;
        int type;
        String name;
        String brand;
        String model;
        int codeSetId;
        String codeSetVersion;
    }

    /** Appliances by uid and blaster. */
    private final Map<Integer, Map<Integer, List<Appliance>>> appliances = new LinkedHashMap<>();
    /** Code sets the app uploaded (learned), by ID. */
    private final Map<Integer, Map<String, Object>> uploaded = new LinkedHashMap<>();
    /** One-key match tasks: the brand's code sets by serial. */
    private final List<List<Map<String, Object>>> matches = new ArrayList<>();
    private int nextApplianceId = 1;
    private int nextCodeSetId = 90001;

    CloudInfrared(CloudServer cloud) {
        super(cloud);
    }

    @Override
    byte[] request(CloudServer.Session session, Frame frame, ByteReader body) {
        int code = frame.code();
        if (code < 0x1531 || code > 0x1536) {
            return null;
        }
        body.readInt();
        int deviceId = body.readInt();
        if (!session.account.devices.containsKey(deviceId)) {
            return session.reply(frame, CloudServer.ERROR_NO_DEVICE_ACCESS, new byte[0]);
        }
        List<Appliance> own = appliances.computeIfAbsent(session.account.uid, uid -> new LinkedHashMap<>())
                .computeIfAbsent(deviceId, id -> new ArrayList<>());
        if (code == 0x1531) {
            Frames.Out out = new Frames.Out().num(own.size(), 2);
            for (Appliance a : own) {
                out.num(a.id, 4).num(a.type, 2).str(a.model, 32).str(a.brand, 32).str(a.name, 32).num(a.codeSetId, 4)
                        .str(a.codeSetVersion, 14);
            }
            return session.reply(frame, 0, out.toBytes());
        }
        int applianceId = body.readInt();
        Appliance appliance = own.stream().filter(a -> a.id == applianceId).findFirst().orElse(null);
        if (code == 0x1532 || code == 0x1533) {
            appliance = new Appliance();
            appliance.id = nextApplianceId++;
            appliance.type = body.readShort();
            appliance.name = body.readString(32);
            appliance.brand = body.readString(32);
            appliance.model = body.readString(32);
            body.readString(32);
            if (code == 0x1532) {
                appliance.codeSetId = body.readInt();
                appliance.codeSetVersion = body.readString(14);
            } else {
                appliance.codeSetId = upload(appliance.type, body);
                appliance.codeSetVersion = "1";
            }
            own.add(appliance);
            return session.reply(frame, 0, new Frames.Out().num(appliance.id, 4).num(appliance.codeSetId, 4).toBytes());
        }
        if (appliance == null) {
            return session.reply(frame, CloudServer.ERROR_PARAMETER, new byte[0]);
        }
        if (code == 0x1534) {
            appliance.name = body.readString(32);
            appliance.brand = body.readString(32);
            appliance.model = body.readString(32);
        } else if (code == 0x1535) {
            body.readInt();
            appliance.codeSetId = upload(appliance.type, body);
        } else {
            own.remove(appliance);
        }
        return simpleOk(session, frame);
    }

    /** A learned code set (combination, reverse, key count, length, its JSON): kept under a new ID. */
    private int upload(int type, ByteReader body) {
        body.readBytes(6);
        String codes = new String(body.readBytes(body.readUnsignedShort()), StandardCharsets.UTF_8);
        Map<String, Object> set = codeSet(nextCodeSetId++, type, 0, codes);
        uploaded.put((Integer) set.get("codeSetID"), set);
        return (Integer) set.get("codeSetID");
    }

    @Override
    Map<String, Object> http(String path, JsonObject json) {
        if (!path.startsWith(API)) {
            return null;
        }
        String uid = CloudHttp.text(json, "uid");
        String token = CloudHttp.text(json, "tokenId");
        if (cloud.accounts.values().stream().noneMatch(a -> String.valueOf(a.uid).equals(uid) && token.equals(a.token))) {
            return CloudHttp.envelope(CloudServer.ERROR_NOT_LOGGED_IN, null);
        }
        int type = number(json, "applianceType");
        switch (path.substring(API.length())) {
            case "GetHotBrandList": {
                List<Map<String, Object>> brands = new ArrayList<>();
                for (int i = 0; i < BRANDS.length; i++) {
                    Map<String, Object> brand = new LinkedHashMap<>();
                    brand.put("brandID", i + 1);
                    brand.put("englishName", BRANDS[i]);
                    brand.put("chineseName", BRANDS[i]);
                    brand.put("indexTag", BRANDS[i].substring(0, 1));
                    brands.add(brand);
                }
                Map<String, Object> answer = CloudHttp.envelope(0, brands);
                answer.put("hot", new ArrayList<>());
                return answer;
            }
            case "GetCodeSetByBrand": {
                List<Map<String, Object>> sets = library(type, number(json, "brandId"));
                Map<String, Object> answer = CloudHttp.envelope(0, sets);
                answer.put("total", sets.size());
                return answer;
            }
            case "GetInfraredCodeSetDetailInfo": {
                int id = number(json, "codeSetID");
                if (uploaded.containsKey(id)) {
                    return CloudHttp.envelope(0, uploaded.get(id));
                }
                int libraryType = id / 1000;
                List<Map<String, Object>> sets = library(libraryType, id / 10 % 100);
                return sets.stream().filter(set -> set.get("codeSetID").equals(id)).findFirst()
                        .map(set -> CloudHttp.envelope(0, set)).orElse(CloudHttp.envelope(CloudServer.ERROR_PARAMETER, null));
            }
            case "OneKeyMatchCode": {
                if (CloudHttp.text(json, "originalCode").isEmpty()) {
                    return CloudHttp.envelope(CloudServer.ERROR_PARAMETER, null);
                }
                matches.add(library(type, Math.max(1, number(json, "brandId"))));
                return CloudHttp.envelope(0, matches.size());
            }
            case "GetOneKeyMatchCodeResult": {
                int serial = number(json, "serialNumber");
                return serial < 1 || serial > matches.size() ? CloudHttp.envelope(CloudServer.ERROR_PARAMETER, null)
                        : CloudHttp.envelope(0, matches.get(serial - 1));
            }
            default:
                return CloudHttp.envelope(CloudServer.ERROR_PARAMETER, null);
        }
    }

    /** The library's code sets of a brand: IDs type*1000 + brand*10 + 1..2, each with its own made-up codes. */
    private static List<Map<String, Object>> library(int type, int brand) {
        List<Map<String, Object>> sets = new ArrayList<>();
        if (brand < 1 || brand > BRANDS.length) {
            return sets;
        }
        for (int n = 1; n <= 2; n++) {
            int id = type * 1000 + brand * 10 + n;
            Map<String, String> codes = new LinkedHashMap<>();
            if (type == 7) {
                for (String key : new String[]{"on", "off", "power", "poweroff"}) {
                    codes.put(key, made(id, key));
                }
                for (int t = 16; t <= 30; t++) {
                    codes.put("ar" + t, made(id, "ar" + t));
                    codes.put("ah" + t, made(id, "ah" + t));
                    for (String mode : AC_MODES) {
                        codes.put(mode + "_s0_" + t + "_u0_l0_p0", made(id, mode + t));
                    }
                }
            } else {
                for (String key : type == 6 ? FAN_KEYS : TV_KEYS) {
                    codes.put(key, made(id, key));
                }
            }
            sets.add(codeSet(id, type, 2, new Gson().toJson(codes)));
        }
        return sets;
    }

    private static String made(int codeSetId, String key) {
        return String.format("%05d%s", codeSetId, key.toUpperCase());
    }

    private static Map<String, Object> codeSet(int id, int type, int compressType, String codes) {
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("codeSetID", id);
        set.put("applianceType", type);
        set.put("codeSetVersion", "1");
        set.put("codeSetType", 2);
        set.put("keyCodeType", 3);
        set.put("compressType", compressType);
        set.put("isReverseCode", 0);
        set.put("isCombinationCode", 1);
        set.put("compressCodeSet", codes);
        set.put("originalCodeSet", codes);
        return set;
    }
}
