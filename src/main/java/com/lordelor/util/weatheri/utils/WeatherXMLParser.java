package com.lordelor.util.weatheri.utils;

import android.util.Log;
import android.util.Xml;

import com.lordelor.util.weatheri.data.DateWeatherItem;
import com.lordelor.util.weatheri.data.EarthquakeClass;
import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.data.PM10Class;
import com.lordelor.util.weatheri.data.SandClass;
import com.lordelor.util.weatheri.data.TimeWeather;
import com.lordelor.util.weatheri.data.TyphoonClass;
import com.lordelor.util.weatheri.data.UVClass;
import com.lordelor.util.weatheri.data.WarnInfoClass;
import com.lordelor.util.weatheri.data.WxClass;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the weather feeds. A feed is one root element whose child elements are named after the
 * fields of the data class, for example {@code <now><region>1111000000</region>...</now>}; list
 * feeds hold one {@code <item>} per entry with the same kind of children. Each value goes to the
 * setter of that name (case ignored). An empty or malformed document gives an empty object or an
 * empty list, never null.
 */
public class WeatherXMLParser {

    public NowWeather getNowWeather(String xml) {
        return fill(new NowWeather(), read(xml).get(0));
    }

    public ArrayList<TimeWeather> getTimeWeather(String xml) {
        ArrayList<TimeWeather> list = new ArrayList<>();
        for (Map<String, String> item : items(xml)) list.add(fill(new TimeWeather(), item));
        return list;
    }

    public ArrayList<DateWeatherItem> getDateWeather(String xml) {
        ArrayList<DateWeatherItem> list = new ArrayList<>();
        for (Map<String, String> item : items(xml)) list.add(fill(new DateWeatherItem(), item));
        return list;
    }

    public ArrayList<WxClass> getWx(String xml) {
        ArrayList<WxClass> list = new ArrayList<>();
        for (Map<String, String> item : items(xml)) list.add(fill(new WxClass(), item));
        return list;
    }

    public ArrayList<TyphoonClass> getTyphoon(String xml) {
        ArrayList<TyphoonClass> list = new ArrayList<>();
        for (Map<String, String> item : items(xml)) list.add(fill(new TyphoonClass(), item));
        return list;
    }

    public UVClass getUV(String xml) {
        return fill(new UVClass(), read(xml).get(0));
    }

    public WarnInfoClass getWarn(String xml) {
        return fill(new WarnInfoClass(), read(xml).get(0));
    }

    public EarthquakeClass getEarthquakeClass(String xml) {
        return fill(new EarthquakeClass(), read(xml).get(0));
    }

    /**
     * Image feeds with img and date (yyyy-MM-dd HH:mm:ss): the yellow-dust map, satellite and radar.
     */
    public SandClass getSand(String xml) {
        return fill(new SandClass(), read(xml).get(0));
    }

    public PM10Class getPm10(String xml) {
        return fill(new PM10Class(), read(xml).get(0));
    }

    private List<Map<String, String>> items(String xml) {
        List<Map<String, String>> records = read(xml);
        return records.subList(1, records.size());
    }

    /**
     * Record 0 holds the root's own value elements; each item element adds a record. Whatever
     * fails to parse leaves only an empty record 0.
     */
    private List<Map<String, String>> read(String xml) {
        List<Map<String, String>> records = new ArrayList<>();
        Map<String, String> top = new HashMap<>();
        records.add(top);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Map<String, String> current = top;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    if ("item".equals(parser.getName())) {
                        current = new HashMap<>();
                        records.add(current);
                    } else {
                        current.put(parser.getName().toLowerCase(), parser.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    current = top;
                }
            }
        } catch (Exception e) {
            Log.e("WeatherXMLParser", "cannot parse: " + e.getMessage());
            records.clear();
            records.add(new HashMap<String, String>());
        }
        return records;
    }

    private <T> T fill(T target, Map<String, String> values) {
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().startsWith("set") || method.getParameterTypes().length != 1) continue;
            String value = values.get(method.getName().substring(3).toLowerCase());
            if (value == null) continue;
            Class<?> type = method.getParameterTypes()[0];
            try {
                if (type == String.class) {
                    method.invoke(target, value);
                } else if (type == int.class) {
                    method.invoke(target, Integer.parseInt(value));
                } else if (type == double.class || type == Double.class) {
                    method.invoke(target, Double.parseDouble(value));
                }
            } catch (Exception e) {
                Log.e("WeatherXMLParser", method.getName() + ": " + value);
            }
        }
        return target;
    }
}
