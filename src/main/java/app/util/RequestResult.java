/*
 * Outcome values for a request; TimeoutTask sends TIME_OUT when its timer fires.
 */
package app.util;

public enum RequestResult {
  SUCCESS, TIME_OUT;
}
