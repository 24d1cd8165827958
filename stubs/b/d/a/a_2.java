/* Stand-in for the ad SDK's error-code type of a failed ad request (no ad server here). */
package b.d.a;

public enum a_2 {
}
