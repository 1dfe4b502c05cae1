/*
 * Members-injection contract for WelleZoApplication, implemented here by SingletonC.
 */
package com.wellezo;

public interface WelleZoApplication_GeneratedInjector {
  void injectWelleZoApplication(WelleZoApplication welleZoApplication);
}
