package b.d.a;

/** Stand-in for the ad SDK's error-code type of a failed ad request (no ad server here). */
public enum a_2 {
}
