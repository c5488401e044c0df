/*
 * Stand-in cloud server (not part of the app), see CloudServer: the cooker's recipes and records (HTTP
 * CookerApi/CookerRecipe/Home, Search, Detail, RecipeListByCategoryID, RecipeImgs; CookerApi/Cooker/CookerRecord),
 * for a logged-in account. The recipes are a small plain set of its own (whole degrees, minutes): Home
 * {HotRecipeCount, CategoryRecipeCount} answers {HotRecipeList, RecipeCategoryList (each with its RecipeList)};
 * Search {Key, PageSize, PageNumber (from 1)} and RecipeListByCategoryID {CookerRecipeCategoryID, PageSize,
 * PageNumber} answer {TotalCount, CurrentCount, Rows}; Detail {CookerRecipeID} the recipe; RecipeImgs
 * {CookerRecipeID} its image links. The records come from the cooker's reports (0x0402 sub-command 1 and the
 * 0x0301 answers, work status as standin.device.CookerKind keeps it): a row from each time it started heating,
 * {DID, CookerSerial, CookerRecipeID and CookerRecipeName (the held recipe's, else empty), Temperature (tenths),
 * Duration (min), StartTime, EndTime (s; 0 while it heats), KeepWarmEndTime, IsKeepWarm (1 while it keeps warm),
 * CookerState (1 heating, 2 ended), CookerType (1 heating, 3 heating then keeping warm), NickName and CreateBy (who
 * started it)}, newest first, for a device the asking account holds.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.ByteReader;
import standin.Frames.Frame;

final class CloudRecipes extends CloudPart {
    private static final String PREFIX = "CookerApi/CookerRecipe/";
    private static final String RECORD_PATH = "CookerApi/Cooker/CookerRecord";
    private static final String[] CATEGORIES = {"Eggs", "Fish", "Meat", "Vegetables"};
    /** Recipes: ID, category (1..), name, ingredients, steps, degrees, minutes, hot. */
    private static final Object[][] RECIPES = {
            {1, 1, "Soft-boiled eggs", "4 eggs", "Put the eggs in the water bath.", 63, 45, true},
            {2, 1, "Egg bites", "4 eggs, 50 g cheese", "Whisk, fill the jars, close them.", 77, 60, false},
            {3, 2, "Salmon fillet", "2 salmon fillets, salt, dill", "Season, seal in a bag.", 50, 30, true},
            {4, 2, "Cod loin", "2 cod loins, butter", "Seal with the butter.", 55, 30, false},
            {5, 3, "Chicken breast", "2 chicken breasts, thyme", "Season, seal in a bag.", 64, 90, true},
            {6, 3, "Pork chop", "2 pork chops, garlic", "Season, seal, sear after cooking.", 62, 120, false},
            {7, 4, "Carrots", "500 g carrots, butter", "Slice, seal with the butter.", 85, 60, false},
    };

    /** Per cooker: its records, oldest first, and its last heating status. */
    private final Map<Integer, List<Map<String, Object>>> records = new HashMap<>();
    private final Map<Integer, Integer> lastStatus = new HashMap<>();

    CloudRecipes(CloudServer cloud) {
        super(cloud);
    }

    @Override
    Map<String, Object> http(String path, JsonObject json) {
        if (!path.startsWith(PREFIX) && !path.equals(RECORD_PATH)) {
            return null;
        }
        CloudServer.Account account = cloud.http.accountOf(json);
        if (account == null) {
            return CloudHttp.envelope(CloudServer.ERROR_NOT_LOGGED_IN, null);
        }
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "Home": {
                List<Object> hot = new ArrayList<>();
                for (Object[] recipe : RECIPES) {
                    if ((boolean) recipe[7] && hot.size() < number(json, "HotRecipeCount", RECIPES.length)) {
                        hot.add(recipe(recipe));
                    }
                }
                List<Object> categories = new ArrayList<>();
                for (int id = 1; id <= CATEGORIES.length; id++) {
                    Map<String, Object> category = category(id);
                    List<Map<String, Object>> inIt = inCategory(id);
                    category.put("RecipeList", inIt.subList(0, Math.min(inIt.size(), number(json, "CategoryRecipeCount", inIt.size()))));
                    categories.add(category);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("HotRecipeList", hot);
                data.put("RecipeCategoryList", categories);
                return CloudHttp.envelope(0, data);
            }
            case "Search": {
                String key = text(json, "Key").toLowerCase(Locale.ROOT);
                List<Map<String, Object>> found = new ArrayList<>();
                for (Object[] recipe : RECIPES) {
                    if ((recipe[2] + " " + recipe[3]).toLowerCase(Locale.ROOT).contains(key)) {
                        found.add(recipe(recipe));
                    }
                }
                return page(found, json, found.size(), "Rows");
            }
            case "RecipeListByCategoryID":
                List<Map<String, Object>> inIt = inCategory(number(json, "CookerRecipeCategoryID"));
                return page(inIt, json, inIt.size(), "Rows");
            case "Detail":
            case "RecipeImgs": {
                Object[] recipe = find(number(json, "CookerRecipeID", 0));
                if (recipe == null) {
                    return CloudHttp.envelope(CloudServer.ERROR_NO_DEVICE_ACCESS, null);
                }
                return CloudHttp.envelope(0, path.endsWith("Detail") ? recipe(recipe) : List.of(recipe(recipe).get("ImageUrl")));
            }
            case "CookerRecord": {
                int deviceId = number(json, "DID", 0);
                if (!account.devices.containsKey(deviceId)) {
                    return CloudHttp.envelope(CloudServer.ERROR_NO_DEVICE_ACCESS, null);
                }
                List<Map<String, Object>> rows = new ArrayList<>(records.getOrDefault(deviceId, List.of()));
                Collections.reverse(rows);
                return page(rows, json, rows.size(), "Rows");
            }
            default:
                return null;
        }
    }

    /** A cooker's state, reported or answered: a record opens when it starts heating and ends when it stops. */
    @Override
    void fromDevice(CloudServer.Device device, Frame frame) {
        boolean report = frame.header.isRequest() && frame.code() == 0x0402 && frame.body.length > 7 && frame.body[0] == 1;
        boolean state = !frame.header.isRequest() && frame.code() == 0x0301 && frame.header.getErrcode() == 0;
        if (device.mainType != 0x05 || !(report || state) || device.workStatus.length < 17) {
            return;
        }
        ByteReader status = new ByteReader(device.workStatus);
        status.readByte();
        int heating = status.readUnsignedByte();
        int recipeId = status.readInt();
        int temperature = status.readUnsignedShort();
        int duration = status.readUnsignedShort();
        status.readBytes(5);
        int keepWarm = status.readUnsignedByte();
        Integer last = lastStatus.put(device.id, heating);
        List<Map<String, Object>> rows = records.computeIfAbsent(device.id, id -> new ArrayList<>());
        Map<String, Object> open = rows.isEmpty() || (int) rows.get(rows.size() - 1).get("CookerState") == 2
                ? null : rows.get(rows.size() - 1);
        long now = System.currentTimeMillis() / 1000;
        if (heating == 1 && (last == null || last == 0 || last == 3)) {
            if (open != null) {
                end(open, now);
            }
            CloudServer.Account by = report ? cloud.accounts.get(userOf(frame.body)) : null;
            Object[] recipe = find(recipeId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DID", device.id);
            row.put("CookerSerial", rows.size() + 1);
            row.put("CookerRecipeID", recipeId);
            row.put("CookerRecipeName", recipe == null ? "" : recipe[2]);
            row.put("Temperature", temperature);
            row.put("Duration", duration);
            row.put("StartTime", now);
            row.put("EndTime", 0L);
            row.put("KeepWarmEndTime", 0L);
            row.put("IsKeepWarm", 0);
            row.put("CookerState", 1);
            row.put("CookerType", keepWarm == 1 ? 3 : 1);
            row.put("NickName", by == null ? "" : by.nickName);
            row.put("CreateBy", by == null ? "" : by.name);
            row.put("Remark", "");
            rows.add(row);
        } else if (open != null && heating == 3 && (int) open.get("IsKeepWarm") == 0) {
            open.put("IsKeepWarm", 1);
            open.put("EndTime", now);
        } else if (open != null && heating == 0) {
            end(open, now);
        }
    }

    /** The user in a report body [sub-command, user (4), ...]. */
    private static int userOf(byte[] body) {
        ByteReader reader = new ByteReader(body);
        reader.readByte();
        return reader.readInt();
    }

    private static void end(Map<String, Object> row, long now) {
        if ((int) row.get("IsKeepWarm") == 1) {
            row.put("IsKeepWarm", 0);
            row.put("KeepWarmEndTime", now);
        } else {
            row.put("EndTime", now);
        }
        row.put("CookerState", 2);
    }

    private static List<Map<String, Object>> inCategory(int categoryId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object[] recipe : RECIPES) {
            if ((int) recipe[1] == categoryId) {
                found.add(recipe(recipe));
            }
        }
        return found;
    }

    private static Object[] find(int recipeId) {
        for (Object[] recipe : RECIPES) {
            if ((int) recipe[0] == recipeId) {
                return recipe;
            }
        }
        return null;
    }

    private static Map<String, Object> category(int id) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("CookerRecipeCategoryID", id);
        category.put("CookerRecipeCategoryName", CATEGORIES[id - 1]);
        category.put("IconUrl", "");
        return category;
    }

    private static Map<String, Object> recipe(Object[] fields) {
        Map<String, Object> recipe = new LinkedHashMap<>();
        recipe.put("CookerRecipeID", fields[0]);
        recipe.put("CookerRecipeCategoryID", fields[1]);
        recipe.put("CookerRecipeCategoryName", CATEGORIES[(int) fields[1] - 1]);
        recipe.put("CookerRecipeName", fields[2]);
        recipe.put("Ingredients", fields[3]);
        recipe.put("Step", fields[4]);
        recipe.put("Temperature", fields[5]);
        recipe.put("Duration", fields[6]);
        recipe.put("IsHot", (boolean) fields[7] ? 1 : 0);
        recipe.put("IsCustom", 0);
        recipe.put("Tags", "");
        recipe.put("ImageUrl", "");
        recipe.put("Description", "");
        recipe.put("Remark", "");
        recipe.put("cookType", 1);
        return recipe;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }
}
