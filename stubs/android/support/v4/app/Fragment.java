// Compile-only stand-in: Glide 3.7.0's with(...) overloads name this support-library class.
package android.support.v4.app;

public class Fragment {
}
