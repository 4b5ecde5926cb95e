/*
 * Debug log methods whose bodies are empty, so calls do nothing.
 */
package common.widget.calendar;

final class Logr {
  public static void d(String msg) {
  }

  public static void d(String msgPattern, Object... args) {
  }
}
