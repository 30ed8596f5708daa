/*
 * Holds one section's name and its start and end times in milliseconds; the start is taken at
 * construction unless it is overwritten, and the end stays 0 until finish is called.
 */
package com.torverex.performance;

/**
 * Trace section record
 */
class TraceSection {
  private String traceName;
  private long startTime;
  private long endTime;

  TraceSection(String traceName) {
    this.traceName = traceName;
    this.startTime = System.currentTimeMillis();
  }

  void finish() {
    this.endTime = System.currentTimeMillis();
  }

  public String getTraceName() {
    return traceName;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }
}
