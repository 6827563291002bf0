/*
 * Reuses all WidgetProvider behaviour unchanged under a separate class name.
 */
package com.lordelor.util.weatheri.ui.widgets;

public class WidgetDProvider extends WidgetProvider {
}
