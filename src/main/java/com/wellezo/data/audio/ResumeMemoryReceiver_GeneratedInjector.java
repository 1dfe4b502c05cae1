/*
 * Declares the hook through which the dependency component fills the resume receiver's fields.
 */
package com.wellezo.data.audio;

public interface ResumeMemoryReceiver_GeneratedInjector {
  void injectResumeMemoryReceiver(ResumeMemoryReceiver resumeMemoryReceiver);
}
