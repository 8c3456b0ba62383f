// Socket.IO's Emitter under the name the app calls.
package b.a.c;

public class a_2 {
    public interface a_3 { void a(Object... args); }
}
