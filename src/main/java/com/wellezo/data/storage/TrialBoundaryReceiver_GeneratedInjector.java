/*
 * Declares the method a Dagger component implements to inject an existing TrialBoundaryReceiver.
 */
package com.wellezo.data.storage;

public interface TrialBoundaryReceiver_GeneratedInjector {
  void injectTrialBoundaryReceiver(TrialBoundaryReceiver trialBoundaryReceiver);
}
