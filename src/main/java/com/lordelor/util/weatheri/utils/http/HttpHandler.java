/*
 * Pairs the WeatherDBHandler passed to the constructor with a new WeatherXMLParser created at the
 * same time.
 */
package com.lordelor.util.weatheri.utils.http;

import com.lordelor.util.weatheri.db.WeatherDBHandler;
import com.lordelor.util.weatheri.utils.WeatherXMLParser;

public class HttpHandler {
    private WeatherXMLParser xmlparse;
    private WeatherDBHandler db;
    public HttpHandler(WeatherDBHandler db) {
        this.xmlparse = new WeatherXMLParser();
        this.db = db;
    }
}
