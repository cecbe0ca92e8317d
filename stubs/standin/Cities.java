// Stand-in for the maker's cloud: a small table of cities, each account's saved cities, and weather
// made up from the nearest city of the table (the same place always gets the same weather).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cities {

    /** Name, latitude, longitude. */
    public static final String[][] TABLE = {
            {"New York", "40.712776", "-74.005974"}, {"Washington", "38.895111", "-77.036369"},
            {"San Francisco", "37.774929", "-122.419418"}, {"Los Angeles", "34.052235", "-118.243683"},
            {"Chicago", "41.878113", "-87.629799"}, {"Seattle", "47.606209", "-122.332069"},
            {"Miami", "25.761681", "-80.191788"}, {"Denver", "39.739235", "-104.990250"},
            {"Boston", "42.360081", "-71.058884"}, {"Toronto", "43.653225", "-79.383186"},
            {"London", "51.507351", "-0.127758"}, {"Paris", "48.856613", "2.352222"},
            {"Berlin", "52.520008", "13.404954"}, {"Tokyo", "35.676192", "139.650311"},
            {"Sydney", "-33.868820", "151.209290"}, {"Shenzhen", "22.543096", "114.057865"},
            {"Beijing", "39.904200", "116.407396"}};

    public static class City {
        public long id;
        public String name;
        public String lat;
        public String lon;
    }

    public final Map<CloudServer.User, List<City>> saved = new LinkedHashMap<>();
    private final CloudServer cloud;

    public Cities(CloudServer cloud) {
        this.cloud = cloud;
        cloud.routes.put("GET /api/cities", call -> {
            List<Object> list = new ArrayList<>();
            for (City city : of(call.user)) {
                list.add(CloudServer.map("id", city.id, "name", city.name, "lat", city.lat, "lon", city.lon));
            }
            return CloudServer.ok("success", list);
        });
        // Cities of the table whose name holds the search (any case), paged by page and pageSize.
        cloud.routes.put("GET /api/cities/search", call -> {
            String name = call.param("name") != null ? call.param("name").toLowerCase() : "";
            long page = Math.max(1, call.id("page"));
            long size = call.id("pageSize") > 0 ? call.id("pageSize") : 10;
            List<Object> found = new ArrayList<>();
            for (String[] city : TABLE) {
                if (city[0].toLowerCase().contains(name)) {
                    found.add(CloudServer.map("name", city[0], "lat", city[1], "lon", city[2]));
                }
            }
            List<Object> list = found.subList((int) Math.min(found.size(), (page - 1) * size), (int) Math.min(found.size(), page * size));
            return CloudServer.ok("success", CloudServer.map("list", list, "total", found.size(), "isLastPage", page * size >= found.size()));
        });
        cloud.routes.put("POST /api/cities", call -> {
            String name = call.value("cityName");
            if (name == null || name.trim().isEmpty() || call.value("lat") == null || call.value("lon") == null) {
                return CloudServer.fail("City name and location are required");
            }
            for (City city : of(call.user)) {
                if (city.name.equalsIgnoreCase(name)) {
                    return CloudServer.fail("The city has already been added");
                }
            }
            addCity(call.user, name, call.value("lat"), call.value("lon"));
            return CloudServer.ok("Added successfully", null);
        });
        cloud.routes.put("DELETE /api/cities/{cityId}", call -> {
            City city = find(call.user, call.id("cityId"));
            if (city == null) {
                return CloudServer.fail("City not found");
            }
            of(call.user).remove(city);
            return CloudServer.ok("Deleted successfully", null);
        });
        cloud.routes.put("GET /api/weather", call -> {
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(call.param("lat"));
                lon = Double.parseDouble(call.param("lon"));
            } catch (RuntimeException notANumber) {
                return CloudServer.fail("Invalid location");
            }
            return CloudServer.ok("success", weather(lat, lon));
        });
    }

    /** Seed helper: a city saved by the account. */
    public City addCity(CloudServer.User user, String name, String lat, String lon) {
        City city = new City();
        city.id = cloud.nextId++;
        city.name = name;
        city.lat = lat;
        city.lon = lon;
        of(user).add(city);
        return city;
    }

    public List<City> of(CloudServer.User user) {
        return saved.computeIfAbsent(user, nobody -> new ArrayList<>());
    }

    public City find(CloudServer.User user, long id) {
        for (City city : of(user)) {
            if (city.id == id) {
                return city;
            }
        }
        return null;
    }

    /** The table's city nearest to a place. */
    public static String[] nearest(double lat, double lon) {
        String[] best = TABLE[0];
        double bestDistance = Double.MAX_VALUE;
        for (String[] city : TABLE) {
            double dLat = Double.parseDouble(city[1]) - lat;
            double dLon = (Double.parseDouble(city[2]) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = city;
            }
        }
        return best;
    }

    /**
     * Weather in ℃ from the nearest city: colder away from the equator, a few degrees set by the
     * name; the sky (id/main) likewise chosen by the name.
     */
    public static Map<String, Object> weather(double lat, double lon) {
        String[] city = nearest(lat, lon);
        int seed = Math.abs(city[0].hashCode());
        double temp = Math.round((28 - 0.45 * Math.abs(Double.parseDouble(city[1])) + seed % 7 - 3) * 10) / 10.0;
        int[] ids = {800, 801, 500, 803, 800};
        int id = ids[seed % ids.length];
        if (id == 500 && temp < 2) {
            id = 600;
        }
        String main = id == 800 ? "Clear" : id == 500 ? "Rain" : id == 600 ? "Snow" : "Clouds";
        List<Object> daily = new ArrayList<>();
        for (int day = 0; day < 3; day++) {
            daily.add(CloudServer.map("temp", CloudServer.map("max", Math.round((temp + 4 + day) * 10) / 10.0, "min", Math.round((temp - 5 + day) * 10) / 10.0)));
        }
        List<Object> sky = new ArrayList<>();
        sky.add(CloudServer.map("id", id, "main", main));
        return CloudServer.map("city", city[0], "unitCode", "℃", "current", CloudServer.map("temp", temp, "weather", sky), "daily", daily);
    }
}
