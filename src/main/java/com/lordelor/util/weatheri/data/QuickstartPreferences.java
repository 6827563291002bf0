/*
 * Defines string keys naming three registration states: complete, generating and ready.
 */
package com.lordelor.util.weatheri.data;

public class QuickstartPreferences {
  public static final String REGISTRATION_COMPLETE = "registrationComplete";
  public static final String REGISTRATION_GENERATING = "registrationGenerating";
  public static final String REGISTRATION_READY = "registrationReady";
}
